/*
 * Shows and edits the minimum drag length and trace appearance for the current keyboard,
 * previewing a swipe trace drawn between two hand images over a rendered keyboard. onCreate wires
 * up the layout, preferences and views, then updateImageAndTrace loads saved values into the
 * seekbars and draws; onResume repeats that load. Each seekbar move changes fields such as the HSV
 * array, alpha, thickness or drag end point, and then redraws the trace and hands bitmaps. Values
 * reach SharedPreferences only when a finger lifts off a seekbar or the checkbox changes. Trace
 * colour is stored per keyboard index, while the other values are shared.
 */
package com.belderel.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.belderel.mekb.KeyboardPainterOnCanvas;
import com.belderel.mekb.R;
import com.belderel.recs.Constants;

public class SettingsDragLengthActivity extends Activity implements OnCheckedChangeListener, 
OnSeekBarChangeListener, Constants {

	Button 								topButton; 
	
	KeyboardPainterOnCanvas 			keyboardPainterOnCanvas;
	ImageView 							keyboard_imageview;
	/**
	 * keyboardSide is the pixel size passed to the keyboard painter, while kbSide is a fixed 160
	 * that sizes the trace geometry.
	 */
	int 								keyboardSide, kbSide; 
	
	ImageView 							traceView, handsView, transKbImageView;
	TextView    						modeTextView;
	boolean 							isLagacyRendering; 
	
	/* Trace Rendering variables */
	Bitmap 								traceBitmap, handsBitmap; 
	Canvas 								traceCanvas, handsCanvas; 
	Paint								tracePaint; 
	/**
	 * cellWidth is a quarter of kbSide, so 40, and both bitmaps are four cells wide; traceAlpha
	 * runs 0..255 and the thickness multiplier is a percentage of cellWidth.
	 */
	int cellWidth, traceAlpha, ME_traceThickness_multiplier, ME_traceColor;
	int ME_min_drag_factor;
	float traceRadius, traceScale; 
	/**
	 * Hue, saturation and value as Color.colorToHSV fills them: hue in degrees, the other two in
	 * 0..1.
	 */
	float[] traceColorComponent;
	/**
	 * Pixel coordinates inside the 160 by 160 trace bitmap; after setup only dragEndX changes.
	 */
	int dragStartX, dragStartY, dragEndX, dragEndY;
	/**
	 * Shift each hand image left and up from its drag point.
	 */
	int pointingHandXdelta, pointingHandYdelta;

	/* layout and textsize */
	float  								density, scale;
	Resources 							res;  
	
	Typeface 							ME_controlFont;

	int 								ME_keyboard_data_index, ME_current_kb_index;

	
	private SeekBar min_drag_seekbar; 
	private SeekBar trace_thickness_seekbar; 
	private SeekBar trace_hue_seekbar; 
	private SeekBar trace_saturation_seekbar; 
	private SeekBar trace_brightness_seekbar; 
	private SeekBar trace_opacity_seekbar; 
	private CheckBox tracecolorCheckBox; 
	LinearLayout trace_envelop_ll; 
	SharedPreferences 					mekbPrefs;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_drag_length2);
		// Mode 0 is MODE_PRIVATE, so the preferences file belongs to this app.
		mekbPrefs = getSharedPreferences("mekbPrefs", 0);
		keyboardPainterOnCanvas = new KeyboardPainterOnCanvas(this, mekbPrefs); 
		configureTopButton();
		setKeyboardAndCellSizes(); 
		setResourcesAndScales(); 
		attachViews(); 
		// Runs last because it needs the attached views and the cell sizes set above to build its
		// bitmaps.
		updateImageAndTrace(); 

	}

	@Override
	public void onResume(){
		super.onResume(); 
		// onResume also runs right after onCreate, so preferences are re-read and both bitmaps
		// rebuilt whenever the screen comes back.
		updateImageAndTrace(); 
	}
	public void updateImageAndTrace(){
		// Must precede initViews, which uses ME_current_kb_index set here to pick the per-keyboard
		// trace colour key.
		setKeyboardImageToCurrentKeyboard(); 
		initViews(); 
	}
	public void configureTopButton(){
		Intent intent 					= getIntent();
		
		topButton 						= (Button)  this.findViewById(R.id.topButton);
		// The disabled button serves only as a title bar showing the caller's "title" extra; the
		// icon falls back to icon_howto when no "icon_resource" extra is passed.
		topButton.setEnabled(false);
		topButton.setText(intent.getStringExtra("title"));

		ImageView icon 					= (ImageView) this.findViewById(R.id.icon);
		icon.setImageResource(intent.getIntExtra("icon_resource", R.drawable.icon_howto));
		

		scale 							= getBaseContext().getResources().getDisplayMetrics().density;
	}
	private void setKeyboardAndCellSizes() {
		// Worked values: drag start is (60,60), cellWidth is 40, and the hand offsets are 16 and
		// 3, the latter from 40/4/3 in integer division.
		kbSide 						= 160;
		
		dragStartX 					= kbSide * 3 / 8;
		dragStartY 					= kbSide * 3 / 8;
		
		dragEndY 					= dragStartY;
		
		/* derived */
		cellWidth 					= kbSide / 4;
		
		pointingHandXdelta 			= cellWidth * 2 / 5;
		pointingHandYdelta 			= cellWidth / 4 /3; 
	}

	private void setResourcesAndScales() {
		res 							= this.getResources();
		density 						= Bitmap.createBitmap(2,2, Bitmap.Config.ARGB_8888).getDensity();
		scale 							= getBaseContext().getResources().getDisplayMetrics().density;
		// Scales the dimension by screen density and rounds to the nearest pixel by adding 0.5
		// before truncating.
		keyboardSide 					= (int) (res.getDimension(R.dimen.setting_keyboard_side)*scale + 0.5f);
	}
	private void attachViews() {
		traceView 						= (ImageView) this.findViewById(R.id.traceView);
		handsView 						= (ImageView) this.findViewById(R.id.handsView);
		keyboard_imageview 				= (ImageView) this.findViewById(R.id.keyboard_imageview);
		min_drag_seekbar				= (SeekBar) this.findViewById(R.id.min_drag_seekbar);
		
		/*trace*/
		tracecolorCheckBox				= (CheckBox) this.findViewById(R.id.tracecolorCheckBox);
		trace_envelop_ll				= (LinearLayout) this.findViewById(R.id.trace_envelop_ll);
		
		trace_hue_seekbar				= (SeekBar) findViewById(R.id.trace_hue_seekbar);
		trace_saturation_seekbar		= (SeekBar) findViewById(R.id.trace_saturation_seekbar);
		trace_brightness_seekbar		= (SeekBar) findViewById(R.id.trace_brightness_seekbar);
		trace_opacity_seekbar			= (SeekBar) findViewById(R.id.trace_opacity_seekbar);
		trace_thickness_seekbar			= (SeekBar) findViewById(R.id.trace_thickness_seekbar);
	}

	
	public void setKeyboardImageToCurrentKeyboard() {
		// Each keyboard's settings live under keys suffixed with its index; missing keys fall back
		// to the defaults given.
		ME_current_kb_index = mekbPrefs.getInt("ME_current_kb_index", 0);
		ME_keyboard_data_index = mekbPrefs.getInt("kb_data_index_of_kb_" + ME_current_kb_index, 0);
		
		int[] colorsToPass = {			
				mekbPrefs.getInt("basecolor_of_kb_number_" 	+ ME_current_kb_index, BASE_COLOR_DEFAULT),
				mekbPrefs.getInt("maincolor_of_kb_number_" 	+ ME_current_kb_index, MAIN_COLOR_DEFAULT),
				mekbPrefs.getInt("extracolor_of_kb_number_" + ME_current_kb_index, EXTRA_COLOR_DEFAULT),
				mekbPrefs.getInt("busycolor_of_kb_number_" 	+ ME_current_kb_index, BUSY_COLOR_DEFAULT)
		};
		keyboardPainterOnCanvas.renderPalletKeyboard(keyboard_imageview, ME_current_kb_index, colorsToPass, keyboardSide, false, false);
	}
	
	private void initViews(){
		
		ME_min_drag_factor	= mekbPrefs.getInt("ME_min_drag_factor", 20);	// default value
		// This inverts the mapping in updateDragPoints, so factor 2 maps to progress 0 and factor
		// 50 to progress 100. The result is rounded up, so updateDragPoints gives the factor back.
		int minDragProgress	= (int) Math.ceil((ME_min_drag_factor - 2.0) * 100.0 / 48.0);
		min_drag_seekbar.setProgress(minDragProgress);
		int defaultTraceColor = mekbPrefs.getInt("ME_traceColor", TRACE_COLOR_DEFAULT);
		// The colour lookup falls back from the keyboard-specific key to the shared
		// "ME_traceColor" key, then to TRACE_COLOR_DEFAULT.
		ME_traceColor 		= mekbPrefs.getInt("ME_traceColor" + ME_current_kb_index, defaultTraceColor);
		traceColorComponent = new float[3]; 	
		Color.colorToHSV(ME_traceColor, traceColorComponent);       
		traceAlpha			= Color.alpha(ME_traceColor);
		
		// The hue seekbar takes whole degrees, saturation and brightness are scaled to 0..100, and
		// opacity uses the 0..255 alpha directly.
		trace_hue_seekbar.setProgress((int) traceColorComponent[0]);
		trace_saturation_seekbar.setProgress((int)(traceColorComponent[1]*100));
		trace_brightness_seekbar.setProgress((int)(traceColorComponent[2]*100));
		trace_opacity_seekbar.setProgress(traceAlpha);
		
		ME_traceThickness_multiplier = mekbPrefs.getInt("ME_traceThickness_multiplier", 30);
		// The multiplier is floored at 10 because the thickness seekbar's progress is the
		// multiplier minus 10, and onProgressChanged adds the 10 back.
		if (ME_traceThickness_multiplier < 10) ME_traceThickness_multiplier = 10;
		trace_thickness_seekbar.setProgress(ME_traceThickness_multiplier - 10);
		
		// cellWidth*4 gives a 160 by 160 bitmap, matching kbSide.
		traceBitmap				= Bitmap.createBitmap(cellWidth*4, cellWidth*4, Bitmap.Config.ARGB_8888); 
		traceCanvas 			= new Canvas(traceBitmap); 
		traceView.setImageBitmap(traceBitmap);
		
		handsBitmap				= Bitmap.createBitmap(cellWidth*4, cellWidth*4, Bitmap.Config.ARGB_8888); 
		handsCanvas 			= new Canvas(handsBitmap); 
		handsView.setImageBitmap(handsBitmap);
		
		setTracePaint(); 
		
		// With the default factor 20, the progress is 38, the factor comes back as 20, and
		// dragEndX becomes 76.
		updateDragPoints(minDragProgress);
		
		drawTrace(); 
		
		// The listener is attached before setChecked so that a state differing from the layout's
		// runs onCheckedChanged, which enables the colour controls and fades the panels.
		tracecolorCheckBox.setOnCheckedChangeListener(this);
		tracecolorCheckBox.setChecked(mekbPrefs.getBoolean("ME_traceColor_flag", true));
		
		// Seekbar listeners are attached after all setProgress calls, so on the first pass those
		// calls do not reach onProgressChanged.
		min_drag_seekbar.setOnSeekBarChangeListener(this);
		trace_hue_seekbar.setOnSeekBarChangeListener(this);
		trace_saturation_seekbar.setOnSeekBarChangeListener(this);
		trace_brightness_seekbar.setOnSeekBarChangeListener(this);
		trace_opacity_seekbar.setOnSeekBarChangeListener(this);
		trace_thickness_seekbar.setOnSeekBarChangeListener(this);
	}
	
	void setTracePaint(){
		tracePaint 				= new Paint();
		tracePaint.setColor(ME_traceColor);
		tracePaint.setAntiAlias(true);
		tracePaint.setDither(true); 
		tracePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		tracePaint.setStrokeJoin(Paint.Join.ROUND);
		tracePaint.setStrokeCap(Paint.Cap.ROUND);
		// With the default multiplier 30, thickness is 40*30/100 = 12 px and traceRadius is 12/4 =
		// 3 through integer division.
		int traceThickness 		= (int) (cellWidth * ME_traceThickness_multiplier / 100.0f); 
		tracePaint.setStrokeWidth(traceThickness);
		traceRadius 			= traceThickness / 4;
	}
	private void updateTraceColorsAndPaint(){
		// Rebuilds the packed ARGB colour from the current alpha and HSV array;
		// onStopTrackingTouch saves this value.
		ME_traceColor = Color.HSVToColor(traceAlpha, traceColorComponent);
		tracePaint.setColor(ME_traceColor);
	}
	
	private void drawTrace(){
		// Mode.CLEAR wipes the previous trace, so each call draws the start dot and line from
		// scratch.
		traceCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		traceCanvas.drawCircle(dragStartX, dragStartY, traceRadius, tracePaint);
		traceCanvas.drawLine(dragStartX, dragStartY, dragEndX, dragEndY, tracePaint);
		traceView.invalidate(); 
		// The hands are redrawn on each call because the end point may have moved.
		drawHandsBeginningAndEnd(); 
	}
	private void drawHandsBeginningAndEnd(){
		handsCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		Drawable drawable 			= res.getDrawable(R.drawable.hand);
		int xStart 					= dragStartX - pointingHandXdelta; 
		int yStart 					= dragStartY - pointingHandYdelta; 
		// With the defaults, the first hand spans x 44..84 and y 57..110, a 40 by 53 box (40*4/3 =
		// 53).
		drawable.setBounds(xStart, yStart, xStart + cellWidth,  yStart + cellWidth * 4 /3);
		drawable.draw(handsCanvas); 
		
		int xEnd 					= dragEndX - pointingHandXdelta;
		// The same drawable is reused with new bounds; both hands share yStart because dragEndY
		// equals dragStartY.
		drawable.setBounds(xEnd, yStart, xEnd + cellWidth,  yStart + cellWidth * 4 /3);
		drawable.draw(handsCanvas); 
	}
	public void goBack(View view){
		finish(); 
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Editor editor = mekbPrefs.edit();
		// Only the trace colour checkbox is handled, and the drag length seekbar stays enabled
		// either way; for other ids the commit below writes an empty edit.
		if (buttonView.getId() == R.id.tracecolorCheckBox){
			editor.putBoolean("ME_traceColor_flag", isChecked);
			trace_hue_seekbar.setEnabled(isChecked);
			trace_saturation_seekbar.setEnabled(isChecked);
			trace_brightness_seekbar.setEnabled(isChecked);
			trace_opacity_seekbar.setEnabled(isChecked);
			trace_thickness_seekbar.setEnabled(isChecked);
			animateView(trace_envelop_ll, isChecked);
			animateView(traceView, isChecked);
		}

		editor.commit();
	}
	void animateView(View view, boolean bool){
		Animation fadeInOrOut; 
		if (bool)
			fadeInOrOut = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		else
			fadeInOrOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		// setFillAfter keeps the view at the animation's final opacity after it ends.
		fadeInOrOut.setFillAfter(true);
		view.startAnimation(fadeInOrOut);
	}
	void toastit(String string){
		Toast toast1 = Toast.makeText(this, string, Toast.LENGTH_SHORT);
		// Pins the toast to the top of the screen, offset 150 pixels down.
		toast1.setGravity(Gravity.TOP, 0, 150);
		toast1.show();
	}
	static boolean bFlag = true;
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int id = seekBar.getId();
		if ( id == R.id.min_drag_seekbar){
			updateDragPoints(progress);	
		}
		else if (id ==R.id.trace_hue_seekbar){
			traceColorComponent[0] = progress;
			updateTraceColorsAndPaint();
		}
		else if (id ==R.id.trace_saturation_seekbar){
			traceColorComponent[1] = progress/100.0f;
			updateTraceColorsAndPaint();
		}
		else if (id ==R.id.trace_brightness_seekbar){
			traceColorComponent[2] = progress /100.0f;
			updateTraceColorsAndPaint();
		}
		else if (id ==R.id.trace_opacity_seekbar){
			traceAlpha 	= progress;
			updateTraceColorsAndPaint();
			}
		
		else if (id ==R.id.trace_thickness_seekbar){
			ME_traceThickness_multiplier = progress + 10;
			// A thickness change needs a fresh Paint and radius, not just a new colour.
			setTracePaint();
		}
		// Every branch ends in a redraw, including ids that match no seekbar.
		drawTrace(); 
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Values are saved only when the finger is released, not during the drag; commit writes
		// synchronously.
		Editor editor = mekbPrefs.edit();
		int id = seekBar.getId();
		if ( id == R.id.min_drag_seekbar){
			editor.putInt("ME_min_drag_factor", ME_min_drag_factor);
		}
		else if (id ==R.id.trace_hue_seekbar
				||id ==R.id.trace_saturation_seekbar
				||id ==R.id.trace_brightness_seekbar
				||id ==R.id.trace_opacity_seekbar
						){
			// Colour is stored per keyboard, while drag factor and thickness use shared keys.
			editor.putInt("ME_traceColor"+ME_current_kb_index, ME_traceColor);
			
		}
		else if (id ==R.id.trace_thickness_seekbar){
			editor.putInt("ME_traceThickness_multiplier", ME_traceThickness_multiplier);
		}
		editor.commit();
	}
	private void updateDragPoints(int progress){
		// maps progress 0..100 onto a drag factor of 2..50
		ME_min_drag_factor	= (int) (2.0 + progress*48.0/100);
		// Drag length is a percentage of two cells. Progress 100 gives factor 50 and dragEndX 60 +
		// 40 = 100. Progress 0 gives factor 2 and dragEndX 61, since 1.6 truncates to 1.
		dragEndX 			= dragStartX + (int) (cellWidth * 2 * ME_min_drag_factor / 100.0f); 
	}
}
