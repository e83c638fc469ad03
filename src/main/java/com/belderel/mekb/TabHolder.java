package com.belderel.mekb;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TextView;

import com.belderel.settings.FAQActivity;
import com.belderel.settings.HowToActivity;
import com.belderel.settings.HtmlActivity;
import com.belderel.settings.SettingsListActivity;

import java.util.Random;

/**
 * The tabs are rebuilt on every onResume, so a change to keyboardIsLoaded takes effect when the
 * user returns.
 */
public class TabHolder extends TabActivity {
	
	/**
	 * These indices follow the order of the addTab calls. Index 0 is either Set Up or Install.
	 */
	public static final int kMEInstallSetupTab = 0;
	public static final int kMEHowtoTab = 1;
	public static final int kMEFaqTab = 2;
	public static final int kMEABOUTTAB = 3;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

	}
	
	@Override
	public void onResume(){
		super.onResume();

		fillBannertTop();
		// A missing key reads as false, so the installer tab is shown.
		SharedPreferences mSettings = getSharedPreferences("mekbPrefs", 0); // 0 = Context.MODE_PRIVATE

		final boolean keyboardIsLoaded = mSettings.getBoolean("keyboardIsLoaded", false);
		
		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Resusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab
	    // Resetting to tab 0 before clearing keeps the host's current index in range while the
	    // tabs are added again.
	    tabHost.setCurrentTab(0); // Reset to first tab 
	    tabHost.clearAllTabs(); // Remove all tabs previously added

	    // Use settings if keyboard is installed, use installer otherwise 
		if(keyboardIsLoaded){

		    // Create an Intent to launch an Activity for the tab (to be reused)
		    intent = new Intent().setClass(this, SettingsListActivity.class);

		    // Initialize a TabSpec for each tab and add it to the TabHost
		    spec = tabHost.newTabSpec("settings").setIndicator("Set Up",
		                      res.getDrawable(R.drawable.ic_tab_settings))
		                  .setContent(intent);
		    tabHost.addTab(spec);
		}else{
		    // Create an Intent to launch an Activity for the tab (to be reused)
		    intent = new Intent().setClass(this, InstallActivity.class);

		    // Initialize a TabSpec for each tab and add it to the TabHost
		    spec = tabHost.newTabSpec("Install").setIndicator("Install",
		                      res.getDrawable(R.drawable.ic_tab_install))
		                  .setContent(intent);
		    tabHost.addTab(spec);			
		}
		
		// How To
	    intent = new Intent().setClass(this, HowToActivity.class);
	    spec = tabHost.newTabSpec("howTo").setIndicator("How To",
	                      res.getDrawable(R.drawable.ic_tab_howto))
	                  .setContent(intent);
	    tabHost.addTab(spec);

	    // FAQ
	    intent = new Intent().setClass(this, FAQActivity.class);
	    spec = tabHost.newTabSpec("faq").setIndicator("FAQ",
	                      res.getDrawable(R.drawable.ic_tab_faq))
	                  .setContent(intent);
	    tabHost.addTab(spec);
	    
	    // About
	    intent = new Intent().setClass(this, HtmlActivity.class).putExtra("title", "About").putExtra("html_content", "about");
	    spec = tabHost.newTabSpec("about").setIndicator("About",
	                      res.getDrawable(R.drawable.ic_tab_about))
	                  .setContent(intent);
	    tabHost.addTab(spec);
	    
	    // These indices are valid only while the Install or Set Up tab is added first.
	    if(keyboardIsLoaded)            
	    	tabHost.setCurrentTab(kMEHowtoTab); // How To tab
	    else
	    	tabHost.setCurrentTab(kMEInstallSetupTab); // Install tab
	}
	
	static int bannerIndex = 0;
	private void fillBannertTop(){

		String bannerSlogans[] = {"The Fastest Keyboard for Any Touchscreen","The Best Keyboard for Any Tablet Computer","The Keyboard Designed for Your Finger","The Biggest Keyboard for Small Devices","The Optimal Touchscreen Keyboard","The Frienliest Finger Keyboard","The Faster, Finger-Frienler Keyboard","The Fastest, Smartest Way to Enter Text"};
	    // A new generator is made on each call, so the same slogan can appear twice in a row.
	    Random r = new Random(System.currentTimeMillis());

		// Needs R.layout.main, set in onCreate, to contain bannerTop.
		TextView t = (TextView)findViewById(R.id.bannerTop);	
		
		// nextInt(length) returns 0 to length-1, so the index always fits; with 8 slogans that is
		// 0 to 7.
		t.setText(bannerSlogans[r.nextInt(bannerSlogans.length)]);
	
	}
	
	
}
