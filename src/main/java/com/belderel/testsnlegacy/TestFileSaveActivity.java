/*
 * Activity whose click handler shows the absolute path the app's database directory gives for a
 * fixed file name. It also holds a helper that copies one file's bytes into another in 1 KB
 * chunks.
 */
package com.belderel.testsnlegacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belderel.mekb.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestFileSaveActivity extends Activity {
	TextView textView1;
	Button button1;
	
	int indexToUri = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.file_save);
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
		toastit("button Was clicked");
		// getDatabasePath only builds a path under the app's database directory, so the path is
		// shown whether or not the file exists yet.
		File myFile = getDatabasePath("mekbPrefs.xml");
        if (myFile != null) {
        	String absolutePath = myFile.getAbsolutePath();
        	textView1.setText("file pat is: "+ absolutePath);
        }
        else
        	textView1.setText("file was not found");
	}
	
 
    /**
     * Opening dst with FileOutputStream creates it or truncates it, so its old content is replaced
     * by src's bytes.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at end of stream. For example, a 2500-byte file is written in chunks of
        // 1024, 1024 and 452 bytes.
        while((read = in.read(buffer)) > 0){
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }
}
