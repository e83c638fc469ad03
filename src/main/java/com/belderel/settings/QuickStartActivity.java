/*
 * Pages through quick-start screens. The screen state indexes three string arrays from resources
 * plus a fixed icon array. Reverse and play move the index, and each move redraws every view. The
 * index is reset on resume, and the activity finishes on pause, so each visit starts at the first
 * screen.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderel.mekb.R;
import com.belderel.recs.Constants;

public class QuickStartActivity extends Activity implements Constants {

	public Button topButton /* un-clickable title of menu screen */,reverse_button, play_button;
    public TextView title_textview, subtitle_1_textview, subtitle_2_textview, screen_number_text_view;
    public ImageView quick_start_imageview; 
    
    /**
     * Loaded in onCreate and indexed with the same state, so the three arrays must be the same
     * length and no longer than iconResourceArray.
     */
    static String [] qs_title_array, qs_sub_title1_array, qs_sub_title2_array;
    /**
     * Six icons, so at most six screens can be shown without going out of bounds.
     */
    final static int iconResourceArray [] = {R.drawable.quick_start_0,R.drawable.quick_start_1,R.drawable.quick_start_2,
        R.drawable.quick_start_3,R.drawable.quick_start_4,R.drawable.quick_start_5};
    
    /**
     * Static, so it is shared across instances; onResume resets it to 0 every time.
     */
    public static int quick_start_screen_state = 0;     
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_start);
		
		Resources res= getResources();  
		
		qs_title_array = res.getStringArray(R.array.qs_title_array);
        qs_sub_title1_array = res.getStringArray(R.array.qs_sub_title1_array);
        qs_sub_title2_array = res.getStringArray(R.array.qs_sub_title2_array);
        
		reverse_button=(Button) findViewById(R.id.reverse_button);
		play_button=(Button) findViewById(R.id.play_button);
        title_textview = (TextView) findViewById(R.id.quick_start_title);
        subtitle_1_textview = (TextView) findViewById(R.id.quick_start_subtitle_1);
        subtitle_2_textview = (TextView) findViewById(R.id.quick_start_subtitle_2);        
		screen_number_text_view=(TextView) findViewById(R.id.screen_number_text_view);
        quick_start_imageview =(ImageView) findViewById(R.id.quick_start_imageview);       
        
        configureTopButton();
        
	}	
    @Override
	public void onResume(){
    	super.onResume();
    	quick_start_screen_state = 0;
    	fillScreenWithQsItem();    	
    }
	@Override
    public void onPause(){
    	super.onPause();
    	// Finishing on pause means leaving the screen ends it, and the next visit builds it anew.
    	finish();
    }	
	
    private void fillScreenWithQsItem(){
    	// The counter is one-based: a state of 2 with six titles gives "3/6".
    	String screenNumberString = Integer.toString(quick_start_screen_state+1)+"/"+Integer.toString(qs_title_array.length);
    	
    	screen_number_text_view.setText(screenNumberString);
 
    	title_textview.setText(qs_title_array[quick_start_screen_state]);    
    	
    	subtitle_1_textview.setText(qs_sub_title1_array[quick_start_screen_state]);
    	subtitle_2_textview.setText(qs_sub_title2_array[quick_start_screen_state]);
    
    	quick_start_imageview.setImageResource(iconResourceArray[quick_start_screen_state]);
    	   	
    	// On the last screen play is made INVISIBLE, which keeps its layout space but stops it
    	// being tapped.
    	if(quick_start_screen_state==qs_title_array.length-1){//special for last item
        	reverse_button.setVisibility(View.VISIBLE);
        	play_button.setVisibility(View.INVISIBLE);
        }
    	else{
        	reverse_button.setVisibility(View.VISIBLE);
        	play_button.setVisibility(View.VISIBLE);        	
    	}
    }

    public void quick_start_button_clicked(View v){//shared handler for the reverse and play buttons
    	int id=v.getId();

    	if(id==R.id.reverse_button){
    		// Reverse on the first screen closes the activity instead of moving to a negative
    		// index.
    		if(quick_start_screen_state==0){
    			finish();//go back to starting activity
    			return;
    		}        			
			--quick_start_screen_state;
		}
    	else if(id==R.id.play_button){
			++quick_start_screen_state;
		}
    	
    	// Wraps the index into range: with six titles, moving forward from state 5 gives 6 % 6 =
    	// 0.
    	quick_start_screen_state %= qs_title_array.length;		
    	fillScreenWithQsItem();
     }
    
    public void configureTopButton(){
    	Intent nxtintent = getIntent();
    	   	    
		topButton = (Button) this.findViewById(R.id.topButton);
		// Disabled so it works only as a title bar.
		topButton.setEnabled(false);
		
		ImageView icon = (ImageView) findViewById(R.id.icon);
		
		
		// The icon comes from the "icon_resource" intent extra, or icon_howto if the extra is
		// absent.
		icon.setImageResource(nxtintent.getIntExtra("icon_resource",R.drawable.icon_howto));
		
    }
   
    public void goBack(View v){
    	finish();
    }
}
