/*
 * A standard Button that also carries a language name string, read and written through plain
 * accessors or the public field.
 */
package com.belderel.recs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonForLanguageName extends Button {
	public String languageName;

	public ButtonForLanguageName(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getLanguageName() {
		return languageName;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

}
