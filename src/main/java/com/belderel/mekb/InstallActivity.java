package com.belderel.mekb;

import android.app.Activity;
import android.os.Bundle;

/**
 * TabHolder shows this as the Install tab while keyboardIsLoaded is false.
 */
public class InstallActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install);
    }
}
