/*
 * Pairs a display name with a typeface that is either built at once from a given Typeface or
 * loaded later from an asset path.
 */
package com.belderel.recs;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceRec {
	public String typefaceDisplayName;
	public String typefacePath;
	public Typeface typeface;
	public boolean isLoaded;

	public TypefaceRec(String typefaceDisplayName, String typefacePath) {
		this.typefaceDisplayName = typefaceDisplayName;
		this.typefacePath = typefacePath;
		this.typeface = null;
		this.isLoaded = false;
	}

	public TypefaceRec(String typefaceDisplayName, Typeface tf,
			int additionalFlags) {
		this.typefaceDisplayName = typefaceDisplayName;
		this.typefacePath = "";
		// additionalFlags is passed as the style to Typeface.create, which derives a styled
		// variant of tf.
		this.typeface = Typeface.create(tf, additionalFlags);
		this.isLoaded = true;
	}

	public TypefaceRec(String typefaceDisplayName, Typeface tf) {
		this.typefaceDisplayName = typefaceDisplayName;
		this.typefacePath = "";
		this.typeface = tf;
		this.isLoaded = true;
	}

	public Typeface getTypeface(Context con) {
		// Records built from a path read the font from the app's assets here. The other
		// constructors set isLoaded, so for them the stored typeface is returned.
		if (!this.isLoaded) {
			typeface = Typeface.createFromAsset(con.getAssets(), typefacePath);
		}
		return typeface;
	}

	public String getNameOfTypeFace() {
		return this.typefaceDisplayName;
	}
}
