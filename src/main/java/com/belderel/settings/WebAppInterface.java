package com.belderel.settings;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebAppInterface {

	Context mContext;

	/** Instantiate the interface and set the context */
	WebAppInterface(Context c) {
		mContext = c;
	}

	/** Show a toast from the web page */
	@JavascriptInterface
	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();

	}

	@JavascriptInterface
	public String getLocalizedString(String mekbStringId) {
	
        // Looks up a string resource by name in this package. An unknown name gives resId 0 and an
        // empty result.
        int resId = mContext.getResources().getIdentifier(mekbStringId, "string", mContext.getPackageName());
        if(resId > 0) {
        	return mContext.getString(resId);    		
        }
        return "";
    }
}
