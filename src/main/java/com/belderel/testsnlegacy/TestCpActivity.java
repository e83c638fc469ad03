/*
 * Activity that checks whether a content provider answers one fixed authority and then reads from
 * it. Each click of the probe button first reports whether a provider client could be acquired. It
 * then queries one of three URIs in rotation and shows the first row's first three columns in the
 * text view.
 */
package com.belderel.testsnlegacy;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belderel.mekb.R;

public class TestCpActivity extends Activity {
	TextView textView1;
	Button button1;
	
	/**
	 * Chooses the URI for the next query. The modulo below keeps it in 0..2, and a new activity
	 * instance starts again at 0.
	 */
	int indexToUri = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.test_cp);
		textView1 = (TextView) findViewById(R.id.textView1);
	}
	
	void toastit(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 150);
		toast.show();
	}

	public void ButtonClicked1(View v) {  
		textView1.setText("button clicked ok");
	}
	public void ButtonClicked(View v) {  
		String strTxt;
		Uri baseUri = Uri.parse("content://com.belderel.cp.macro.manager");
		ContentResolver resolver = getContentResolver();
		
		// Acquiring the client and releasing it straight away only tests whether some provider
		// serves this authority; null means none was found.
		ContentProviderClient client = resolver.acquireContentProviderClient(baseUri);
		if (client == null) {
			strTxt = "did not contact";
		} else {
			strTxt = "Success!";
			client.release();
		}
        textView1.setText(strTxt);
        
        Uri uriToUse = null;
        
        // cycles through item1, item2 and the base uri on successive clicks
        switch (indexToUri) {
        case 0:
        	uriToUse = Uri.withAppendedPath(baseUri, "item1");
			break;

        case 1:
        	uriToUse = Uri.withAppendedPath(baseUri, "item2");
			break;
			
        default:
        	uriToUse = baseUri;
        	break;
        }
        // Advances the rotation, e.g. index 2 becomes (2+1)%3 = 0, so the fourth click queries
        // item1 again.
        indexToUri = (indexToUri+1) % 3;
        
        // The query runs even when no client was acquired; a null cursor leaves the status text
        // set above on screen.
        Cursor c = resolver.query(uriToUse, new String[] {""}, null, null, null);
		if(c != null)
		{
			// Only the first row is displayed; an empty cursor shows a placeholder message
			// instead.
			if (c.moveToFirst()) {
				textView1.setText("inside");
		        textView1.setText(c.getString(0) + " and " + c.getString(1) + " and " + c.getString(2));
			}
			else
				textView1.setText("what??");
			c.close();
		}
	}
}
