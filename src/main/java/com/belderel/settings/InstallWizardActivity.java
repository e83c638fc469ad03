/*
 * Walks the user through making this app's keyboard the default input method. Each resume checks
 * whether the keyboard is already the default, only enabled, or neither, and the screen changes to
 * match. From the first state the button opens the system input-method settings through a dialog.
 * From the second it opens the system keyboard picker and polls every 400 ms until the keyboard is
 * the default. Once it is the default, StartListActivity is started and this activity finishes.
 */
package com.belderel.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belderel.mekb.R;
import com.belderel.mekb.StartListActivity;
import com.belderel.recs.Constants;

import java.util.List;

public class InstallWizardActivity extends Activity implements Constants{
    public TextView install_subtitle_textview, install_lowertitle_textview;
    public ImageView install_imageview;   
    public Button install_button;
    /**
     * Created in onCreate on the main thread, so repeatLoop always runs on the UI thread.
     */
    private Handler handler;
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.install_wizard);
        
        install_subtitle_textview = (TextView) findViewById(R.id.install_subtitle_textview);
        install_lowertitle_textview=(TextView) findViewById(R.id.install_lowertitle_textview);        
        install_imageview =(ImageView) findViewById(R.id.install_imageview);  
        install_button=(Button) findViewById(R.id.install_button);
        handler = new Handler();
    }
    @Override
    public void onResume(){
    	super.onResume();
    	// Runs on every resume because the user leaves for system screens and comes back, and the
    	// new keyboard state is only seen here.
    	evaluateScreen();
    }
    private void evaluateScreen(){
    	InstallState kbstatus = getKeyboardInstallState();
		
    	switch (kbstatus) {
		case NEITHER_CHECKED_NOR_SELECTED:
			install_subtitle_textview.setText(getString(R.string.Part_1_of_2));			
			install_imageview.setImageResource(R.drawable.messagease_check_tablet);	
			install_button.setText(getString(R.string.Go_to_Part_1));				
			install_lowertitle_textview.setText(getString(R.string.Then_Return_for_Part_2));						
			break; 
		// The keyboard is enabled but not the default; the lower title is cleared because no
		// return trip is needed after part 2.
		case CHECKED_BUT_NOT_SELECTED:	
			install_subtitle_textview.setText(getString(R.string.Part_2_of_2));			
			install_imageview.setImageResource(R.drawable.select_input);	
			install_button.setText(getString(R.string.Go_to_Part_2));				
			install_lowertitle_textview.setText("");	
			break; 
		// The keyboard is already the default, so the wizard is skipped; finish() keeps Back from
		// landing on this screen again.
		case SELECTED_AS_DEFAULT:
			Intent intent=new Intent(this, StartListActivity.class);
			startActivity(intent);
			
			this.finish();						
			break; 
		default:
			break; 
		}
    }
    
    private InstallState getKeyboardInstallState() {
		// The secure setting holds the component id of the current default input method as a
		// string.
		String curSetting = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// Checked before the enabled list because the default keyboard is also enabled, and the
		// default state must win.
		if (curSetting.equalsIgnoreCase("com.belderel.mekb/.mekb")){
			return InstallState.SELECTED_AS_DEFAULT;
		}
		else{
			InputMethodManager imm= (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
			List<InputMethodInfo> enabledMethods=imm.getEnabledInputMethodList();		
			// Any enabled input method whose id matches, ignoring case, means enabled but not the
			// default.
			for(int i=0;i<enabledMethods.size();i++){
				if(enabledMethods.get(i).getId().equalsIgnoreCase("com.belderel.mekb/.mekb"))
					return InstallState.CHECKED_BUT_NOT_SELECTED;
			}
			return InstallState.NEITHER_CHECKED_NOR_SELECTED;
		}
	}
    
    // polls until the keyboard has been selected as the default input method
    private Runnable repeatLoop = new Runnable() {
        @Override
        public void run() {
        	// Each run queries the system afresh rather than caching a state.
        	if(InstallState.SELECTED_AS_DEFAULT==getKeyboardInstallState()){
	    	finishUp();
	    	}
	    	else
	    		handler.postDelayed(this,400);
        }
    };
    
	public void enableOrSelectClicked(View v){
		// The state is queried again on each click; if the keyboard is already the default,
		// neither branch runs and the tap does nothing.
		if(InstallState.NEITHER_CHECKED_NOR_SELECTED== getKeyboardInstallState()){
			AlertRememberToReturn();
		}
		
		else if(InstallState.CHECKED_BUT_NOT_SELECTED==getKeyboardInstallState()){
			InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);			
		    if (imeManager != null) {
		        imeManager.showInputMethodPicker();
		        
		        // Removing pending runs first leaves at most one scheduled poll, so repeated taps
		        // do not start parallel loops.
		        handler.removeCallbacks(repeatLoop);
		        // A zero delay makes the first check run as soon as the main message queue reaches
		        // it.
		        handler.postDelayed(repeatLoop, 0);		        
		    } else {
		        Log.w("this", "Wizard4: something went wrong");
		    }
		}		
	}
	
    /**
     * Builds a dialog explaining how to enable the keyboard; its OK button opens the system
     * settings screen.
     */
    private void AlertRememberToReturn(){
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.RememberToReturn))
			   .setMessage("Tap on OK and Enable MessagEase:\n\n" +	   			
			   		"- Check the box next to it, or\n\n"+
		   			"- Tap on CHOOSE KEYBOARDS or SET UP INPUT METHODS first, or\n\n"+
		   			"- Go to your device's Settings > Language & input > Screen Keyboard > manage keyboards.\n\n"+
		   			getString(R.string.AfterSelecting)+" \n\n"+
		   			getString(R.string.TheWarningIsOk)		   			
		   			)
		   .setIcon(R.drawable.ret_icon)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
					if (imeManager != null) {
						// After the user returns from this screen, onResume re-evaluates and moves
						// the wizard on to part 2.
						startActivity(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS));
					}
					else
						Log.w("this", "Wizard4: something went wrong");
					 dialog.cancel();
		        }
	         });
		final AlertDialog dlg=builder.create();

	    dlg.show(); 
    }
    
	void toastit(String str){
    	Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);           
    	// Shows the toast at the top, 150 pixels down from the edge.
    	toast.setGravity(Gravity.TOP,0,150);
        toast.show();
    }
	
	/**
	 * Same exit as the already-default case in evaluateScreen; it is called by repeatLoop once
	 * polling sees the keyboard become the default.
	 */
	public void finishUp(){
		Intent intent=new Intent(this, StartListActivity.class); 
    	startActivity(intent);
		this.finish();
	}
}
