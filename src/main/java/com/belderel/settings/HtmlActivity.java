/*
 * Displays, inside a WebView, a bundled HTML page named by the launching intent. onCreate reads
 * the title, icon, page name and version flag from the intent. It builds an asset URL, swaps in a
 * language-specific copy when the assets hold one, and loads the page while the view is hidden.
 * The WebViewClient fades the view in once loading finishes. The top button reloads the same URL,
 * and opening the sponsor page increments a counter in shared preferences.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderel.mekb.R;
import com.belderel.recs.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class HtmlActivity extends Activity implements View.OnClickListener, Constants
{
	Button topButton;
	WebView genericWebview;
	String htmlFilename;
	static final String DEFAULT_HTML_SUFFIX=".html";
	static final String DEFAULT_PREFIX="htmls/htmls/";
	static final String DEFAULT_ASSET_DIR="file:///android_asset/";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic);
		topButton = (Button) findViewById(R.id.topButton);
		topButton.setOnClickListener(this);
		Intent intent =getIntent();
		String topButtonText=intent.getStringExtra("title");
		topButton.setText(topButtonText);
		ImageView image = (ImageView) findViewById(R.id.icon);
		image.setImageResource(intent.getIntExtra("icon_resource",R.drawable.icon_about));
		
		genericWebview=(WebView)findViewById(R.id.genericWebview);
		
		// The match ignores case and is made against the title passed in the intent, so the
		// background turns black only when the caller sends one of these exact titles.
		if (topButtonText.equalsIgnoreCase("Version History") || topButtonText.equalsIgnoreCase("about MessagEase") || topButtonText.equalsIgnoreCase("your feedback")) {
			genericWebview.setBackgroundColor(0xFF000000); // make web view background black for these 3.
		}
		
		WebSettings mWebSettings=genericWebview.getSettings();
		mWebSettings.setSaveFormData(false);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSupportZoom(false);
		String specialLanguageFilename=intent.getStringExtra("html_content");
		// Example: html_content "whatIs" gives htmls/htmls/whatIs.html under the asset URL prefix.
		htmlFilename=DEFAULT_ASSET_DIR+DEFAULT_PREFIX+specialLanguageFilename+DEFAULT_HTML_SUFFIX;
		
		Locale l = Locale.getDefault();
		String defaultLanguage = l.getLanguage();
		// English keeps the default folder. For another language such as "fr",
		// htmls/htmls-fr/whatIs.html is tried, and the default path stays if opening it throws
		// IOException; opening and closing the stream only tests whether the asset exists.
		if (!defaultLanguage.equals("en")) {
			// use a localized page if the assets contain one
			String potentialNewFileName="htmls/htmls-"+defaultLanguage+"/"+specialLanguageFilename+DEFAULT_HTML_SUFFIX;
			Resources resources = getResources();
			AssetManager assetManager = resources.getAssets();
			try {
				InputStream inputStream = assetManager.open(potentialNewFileName);
				inputStream.close();
				htmlFilename=DEFAULT_ASSET_DIR+potentialNewFileName;
			} catch (IOException e) {
			}
		}
		genericWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		genericWebview.loadUrl(htmlFilename);

		setVersionInformation(intent);		
		genericWebview.addJavascriptInterface(new WebAppInterface(this),	"Android");
		checkForAskingToSponsor(specialLanguageFilename);
        // Starting fully transparent hides the page until onPageFinished runs.
        genericWebview.setAlpha(0);
         
        genericWebview.setWebViewClient(new WebViewClient(){
        	public void onPageFinished(WebView view, String url)
        	{
        		// The view alpha is raised to 1 before animating, because the animation's alpha is
        		// applied on top of the view's own alpha, and a view left at 0 would stay
        		// invisible.
        		AlphaAnimation animation1 = new AlphaAnimation(0, 1); 	
        		animation1.setDuration(500);
        		genericWebview.setAlpha(1);
        		genericWebview.startAnimation(animation1);
        	}
        });
	}

	void checkForAskingToSponsor(String htmlContent) {
		// Only the sponsor page is counted. A missing key reads as 0, so the first visit stores 1,
		// and a stored 2 becomes 3; commit writes synchronously before it returns.
		if ("sponsorsAndroidApp".equals(htmlContent)) {
			SharedPreferences mekbPrefs = this.getSharedPreferences("mekbPrefs", 0); // private mode, cannot be read by other apps
			int timesAsked=mekbPrefs.getInt("numberOfTimesAskedToSponsor", 0);
		    SharedPreferences.Editor editor = mekbPrefs.edit();
		    editor.putInt("numberOfTimesAskedToSponsor", 1+timesAsked);
		    editor.commit();
		} 
		
	}

	void setVersionInformation(Intent intent) {
		Boolean includeVersionFlag=intent.getBooleanExtra("includeVersionFlag",false);
		
		TextView versionInfo=(TextView)findViewById(R.id.MenuVersionText);
		TextView copyrightInfo=(TextView)findViewById(R.id.copyRightTextView);
		if (includeVersionFlag)
		{
			versionInfo.setVisibility(View.VISIBLE);
			copyrightInfo.setVisibility(View.VISIBLE);
			copyrightInfo.setText(R.string.copyright);
			// The version text is the fixed version label followed by the localized versionDate
			// string.
			versionInfo.setText("V. 14.04.00"+", "+this.getString(R.string.versionDate));
		}
		else
		{
			versionInfo.setVisibility(View.GONE);
			copyrightInfo.setVisibility(View.GONE);
		}
	}

	
	public void onClick(View v) {
		// Reloads the current URL, including a localized one chosen in onCreate; the fade-in plays
		// again when loading finishes.
		if (v==topButton)
		{	
			genericWebview.loadUrl(htmlFilename);
		}
	}

	public void goBack(View v)
	{
		this.finish();
	}
	
}
