package com.belderel.mekb;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;

import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.langdata.MEConstantsKeyboardData;
import com.belderel.recs.Constants;
import com.belderel.recs.MESectionRec;
import com.belderel.settings.KeyboardConfiguration;

import java.util.ArrayList;
import java.util.Locale;

public class FingerAction implements Constants, MEConstantsKeyboardData {


	private mekb kb;
	protected boolean touchIsDown = false;
	protected boolean mMacroIsActive;
	protected int mME_row;
	protected int mME_col;
	protected boolean isNumberKB; 
	protected boolean mStartedOnRightSideOfSpacebar;
	private float ME_mouse_prev_x,ME_mouse_prev_y,ME_mouse_down_x,
	ME_mouse_down_y,ME_mouse_up_x,ME_mouse_up_y,
	ME_total_area_tally,ME_mouse_max_x,ME_mouse_max_y,
	ME_tangent,ME_max_distance,ME_circle_eccentricity,
	ME_dist_ratio,ME_total_area,ME_total_path_length,
	ME_net_distance;
	protected boolean circleIsClockwise;
	private int ME_stroke_type; // 10=tap, 11=line, 12=out-and-back line, 13=circle
	private int ME_direction, // 0, 2, 4 or 6, or 8 when there is none
	ME_section; // section 0 to 7, or 8 when there is none

	protected boolean isTapRaw; // true when the stroke is a plain tap
	private int autoRepeatCount;
	String Tag = "this";
	protected int ME_stroke_command; // zero when a character is entered, otherwise a command
	protected char ME_stroke_char;
	private int auto_repeat_delay;
	protected boolean autoRepeatActive;
	protected boolean autoRepeatEnabled;
	private Handler handler;
	private long lastTouchTime;
	protected int rowUp,colUp,
	rowMax,colMax; // row and column of the point farthest from the touch down
	protected char dragCharacterOfPosition;
	protected boolean isTraceActive;
	protected boolean mKey_is_word_delete;
	protected boolean isOnRightHalfofWideKeyboard;
	protected boolean mWordMoveFlag; // Reset in processMouseDown()
	protected boolean numberEnteredWithHold;
	protected boolean homeRectPaintedFlag;

	protected ArrayList<Point> tracePointsArrayList = new ArrayList<Point>(1);

	protected boolean isMeDragAngleInLeftHalf;
	protected boolean keptSuspendFlag;

	private int effective_ME_section;
	private ImageView mTraceView;
	private Canvas mTraceCanvas;


	protected FingerAction(mekb mekb) {
		kb = mekb;
		handler = new Handler();
	}


	protected void cleanup() {
		autoRepeatEnabled = false;
		handler.removeCallbacks(repeatLoop);
		if (mTraceView != null){
			mTraceView.clearAnimation();
			mTraceCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			mTraceView.invalidate();
		}
	}



	//==========================================================================================//
	//         START 
	// 			Methods for processing actions on the keyboard 
	//===========================================================================================//


	protected boolean processMouseDown(float mouse_x, float mouse_y) {  

		touchIsDown = true;
		ME_mouse_down_x = mouse_x;
		ME_mouse_down_y = mouse_y;
		ME_mouse_prev_x = mouse_x;
		ME_mouse_prev_y = mouse_y;
		ME_mouse_max_x = mouse_x;
		ME_mouse_max_y = mouse_y;

		ME_total_path_length = 0;
		ME_total_area_tally = 0;
		ME_max_distance = 0;
		ME_net_distance = 0;
		mME_row = (int) ((mouse_y / kb.ME_cell_height) + 1);
		mME_col = (int) ((ME_mouse_down_x / kb.ME_cell_width) + 1);
		isOnRightHalfofWideKeyboard = kb.isWideKeyboard && (mME_col>4) ;

		if ((kb.isSuperWideMode) && (mME_row<4)){
			if (mME_col>2) {mME_col =  mME_col - 1;} // Reduction by one column if super wide width and not bottom row
		} else {
			mME_col =  adjustColumn(mME_col,ME_mouse_down_x  );
		}
		if (kb.isSuperWideMode && (mME_row==4) && (mME_col ==4)) {mME_row =  3;}

		isNumberKB = this.isOnNumberKeyboard();
		mKey_is_word_delete = ((mME_row == 3) && (mME_col == kb.controlColumn));
		lastTouchTime = System.currentTimeMillis();
		autoRepeatEnabled=true;
		mWordMoveFlag=false;
		autoRepeatCount=0;
		handler.postDelayed(repeatLoop, kb.MeRepeatDelayInitial);
		auto_repeat_delay = kb.MeRepeatDelayInitial;
		mMacroIsActive=false;
		numberEnteredWithHold = false; // reset

		isTraceActive= !kb.isPasswordField && kb.ME_traceColor_flag && (mTraceView != null) && (mTraceCanvas != null) ;
		if (isTraceActive) {
			System.gc();
			mTraceView.clearAnimation();
			mTraceCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			mTraceView.invalidate();
			if (kb.classicTracingFlag ){
				// draw circle at finger position
				mTraceCanvas.drawCircle(mouse_x,(mouse_y+kb.mPreviewPanelHeight),kb.traceRadius,kb.tracePaint); 
			} else {
				// Get the rectangle of the key pressed
				RectF keyRect = this.getRectOfCurrentKey(mouse_x,mouse_y);
				if (keyRect == null) {
					mTraceCanvas.drawCircle(mouse_x,(mouse_y+kb.mPreviewPanelHeight),kb.traceRadius,kb.tracePaint);
				}else {
					homeRectPaintedFlag = true;
					kb.tracePaint.setStyle(Paint.Style.FILL);
					if (kb.keyboardPainterOnCanvas.roundedCornerPxs > 0) {
						mTraceCanvas.drawRoundRect(keyRect,kb.keyboardPainterOnCanvas.roundedCornerPxs, kb.keyboardPainterOnCanvas.roundedCornerPxs, kb.tracePaint); // round key corners like other canvas draws
					} else {
						mTraceCanvas.drawRect(keyRect,kb.tracePaint); // square key corners

					}
					kb.tracePaint.setStyle(Paint.Style.FILL_AND_STROKE);
					tracePointsArrayList.clear();
					tracePointsArrayList.add(new Point((int)mouse_x, (int)mouse_y));
				}
			}
		}
		return true;
	}

	private RectF getRectOfCurrentKey(float mouse_x, float mouse_y) {
		boolean widthSpansTwoColumns = false;
		boolean widthSpansThreeColumns = false;
		// Adjust for swapped columns (assure leftmost column is always the spacebar)
		int colCorrection = mME_col - 1;
		boolean isLeftHandedKB = kb.isLeftHandedKB && !kb.isWideKeyboard;
		if(isLeftHandedKB) {
			colCorrection = mME_col;
			if (colCorrection == 4) {colCorrection=0;}
		}
		int keyWidth = (int)kb.ME_cell_width;  

		// Keys in the lower row may span several columns
		if (mME_row ==4){ // LL row
			if (isNumberKB){
				if (mME_col <=2){
					widthSpansTwoColumns = true;
					keyWidth = 2*keyWidth;
					if (mME_col == 2) {colCorrection = colCorrection - 1;} // leftmost is decr twice
				}
			} else {
				if (mME_col <4){
					widthSpansThreeColumns = true;
					keyWidth = keyWidth+keyWidth+keyWidth;
					colCorrection = isLeftHandedKB ? 1 : 0; // the spacebar starts at its first column
				}
			}
		}

		float meCellLeft = (isOnRightHalfofWideKeyboard ? colCorrection+4: colCorrection)*kb.ME_cell_width;// wideKb symmetrical
		if (kb.isSplitFlagInEffect) {
			if (mouse_x > ((int)kb.ME_cell_width << 2)) {
				if (mouse_x >= kb.ME_split_left_edge) {
					meCellLeft = (int)(kb.ME_split_left_edge + (((widthSpansTwoColumns || widthSpansThreeColumns) ? 1 : (mME_col %4))* kb.ME_cell_width) );
				} else {return null;} // mouse down in the center of the split kb
			}
		}

		float upperEdge = (int)(mouse_y/kb.ME_cell_height)*kb.ME_cell_height + kb.mPreviewPanelHeight; // int cast truncates....
		return new RectF(
				meCellLeft,
				upperEdge,
				((int)(meCellLeft + keyWidth)),
				upperEdge + kb.ME_cell_height 
				);
	}





	/**
	 * Reduces the column by one when it is greater than 2.
	 * 
	 * @param mME_col
	 * @return the adjusted column
	 */
	private int adjustForSuperWide(int mME_col){

		boolean adjustFlag = kb.gLeftHandedIsInEffect ? mME_col > 2 : mME_col > 2;
		if (adjustFlag) {mME_col =  mME_col - 1;}
		return mME_col;
	}



	private int adjustColumn(int mME_col, float mouse_x  ){

		int meColAdj; // The index into meModelData, so cols 1-8
		//swapped columns (assure leftmost column is always the spacebar)
		if (kb.gLeftHandedIsInEffect) {
			meColAdj = (mME_col == 1) ? 4 : (mME_col - 1 ); // 1->4   2->1  3->2  4->3
		} else {
			meColAdj = mME_col;
		}

		//check for right-half of a wide KB, or a split onscreen keyboard trigger.
		if (kb.isWideKeyboard){
			if (mME_col > 4){
				if (kb.isSplitFlagInEffect) {
					meColAdj = getMeColForSplitKb(mouse_x);
				} else {
					meColAdj -= 4;
				}
			} 
		} 
		return meColAdj;
	}

	protected int getMeColForSplitKb(float mouse_x) {
		int meColAdj;
		meColAdj = (int) Math.floor((mouse_x - kb.ME_split_left_edge) / kb.ME_cell_width); //Adjust for onscreen split in keyboard center
		return (meColAdj == 0) ? 4 : meColAdj;
	}


	private void  processTextModeEntry(float mouse_x, float mouse_y){ 

		int row = (int) Math.floor(mouse_y / kb.ME_cell_height );
		int col = (int) Math.floor(mouse_x / kb.ME_cell_width );
		boolean isNumberKeyboard = this.isOnNumberKeyboard();
		if (!kb.isWideKeyboard && kb.isLeftHandedKB) {
			col--;
		}
		int blockIndex = row*3 + col;

		if ((row < 3)  && (col >= 0) && (col < 3)  ) {
			if  (kb.textModeIndex != blockIndex) { 
				if (isTraceActive) {
					if (kb.isTextmodeIconEdit) {
						kb.keyboardPainterOnCanvas.writeAllTextModeStrings(kb.isTextModePaste,mTraceCanvas);
					}
					kb.keyboardPainterOnCanvas.changeBlock (isNumberKeyboard,kb.textModeIndex,blockIndex,mTraceCanvas);
					mTraceView.invalidate();
				}
				kb.textModeIndex = blockIndex; // Change the block to the current finger position
				InputConnection inputConnect = kb.getCurrentInputConnection();
				kb.isTextmodeIconEdit = false;
				handler.removeCallbacks(this.iconEditTimer);
				handler.postDelayed(this.iconEditTimer, DELAY_TO_SHOW_LETTER_ICONS); 
				// Entering Text Mode Paste
				if ((kb.isTextModePaste)  && (kb.textModeIndex >=0 ) && (kb.textModeIndex < 9)){
					int textIndex = (kb.isLetterKeyboard ? 0 : 9) + kb.textModeIndex;

					if ((textIndex < 0) || (textIndex >= textModeArray.length)){ return ; }
					int stor_num = kb.ME_keyboard_data_index*100 + textIndex;
					String finalText = kb.mekbPrefs.getString("savedTDGText" + stor_num, textModeArray[textIndex]);
					inputConnect.setComposingText(kb.predictionWrap.processMacroForDateTimeUnicodeChar(finalText), 1);

				}
			}
		} else {  //Bad positions
			handler.removeCallbacks(this.iconEditTimer);
			if (isTraceActive) {
				kb.keyboardPainterOnCanvas.changeBlock (isNumberKeyboard,kb.textModeIndex,-1,mTraceCanvas);
				mTraceView.invalidate();
			}
			kb.textModeIndex = -1;

			if (kb.isTextModePaste)
				kb.getCurrentInputConnection().setComposingText("", 1);
		}

	}

	protected boolean processMouseMove(float mouse_x, float mouse_y)
	{  
		if (!touchIsDown) { return false;}

		if (kb.isTextMode) { processTextModeEntry(mouse_x,mouse_y); return true;}

		//-------------------------------------------------------------------------
		// require motion of at least 12 pixels in order to keep going
		//-------------------------------------------------------------------------
		float incr_dist_sq = squareOfDistanceOfTwoPoints( mouse_x, mouse_y, ME_mouse_prev_x, ME_mouse_prev_y);
		if (incr_dist_sq > SQUARE_ME_const_min_move){
			float incr_dist = (float) Math.sqrt(incr_dist_sq);
			ME_total_path_length += incr_dist;
			ME_total_area_tally += (mouse_x - ME_mouse_prev_x) * (ME_mouse_prev_y + mouse_y);
			updateMaxDistance(mouse_x,mouse_y);


			if (isTraceActive){
				if (homeRectPaintedFlag) { // Key rectangle still shown; replace it with the recorded path once dragging
					if (ME_max_distance > kb.ME_keyboard_min_drag) {
						try {
							mTraceCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
							if(!tracePointsArrayList.isEmpty()){
								Point p = tracePointsArrayList.remove(0);
								mTraceCanvas.drawCircle(p.x,(p.y+kb.mPreviewPanelHeight),kb.traceRadius,kb.tracePaint);
								ME_mouse_prev_x = p.x;
								ME_mouse_prev_y = p.y;
								while(!tracePointsArrayList.isEmpty()){
									p = tracePointsArrayList.remove(0);
									mTraceCanvas.drawLine(ME_mouse_prev_x, ME_mouse_prev_y+kb.mPreviewPanelHeight,
											p.x, p.y+kb.mPreviewPanelHeight,kb.tracePaint);
									ME_mouse_prev_x = p.x;
									ME_mouse_prev_y = p.y;
								}
							}
							homeRectPaintedFlag = false;
							mTraceView.invalidate();
						} catch (NullPointerException e) {
							Log.e("log_tag",  "Error in process command or enter char "+e.toString());
						}
					} else {
						tracePointsArrayList.add(new Point((int)mouse_x, (int)mouse_y));
						ME_mouse_prev_x = mouse_x;
						ME_mouse_prev_y = mouse_y;

					}
				} else {
					try {
						mTraceCanvas.drawLine(ME_mouse_prev_x, ME_mouse_prev_y+kb.mPreviewPanelHeight, mouse_x, mouse_y+kb.mPreviewPanelHeight,kb.tracePaint);
						mTraceView.invalidate();
					} catch (NullPointerException e) {
						Log.e("log_tag",  "Error in process command or enter char "+e.toString());
					}
				}
			}

			ME_mouse_prev_x = mouse_x;
			ME_mouse_prev_y = mouse_y;
		}
		return true;
	}


	protected boolean processMouseUp(float mouse_x, float mouse_y) {
		if (!touchIsDown) { return false;}
		handler.removeCallbacks(this.iconEditTimer);
		if (kb.isTextMode) { 
			doTextModeMouseUp();
		} else {
			autoRepeatEnabled = false;
			mWordMoveFlag = false;
			autoRepeatActive = false;
			handler.removeCallbacks(repeatLoop);
			if (numberEnteredWithHold) {
				numberEnteredWithHold = false;
			} else {
				processTouchResults(mouse_x, mouse_y);
			}
		}

		touchIsDown = false;
		if (isTraceActive) {
			homeRectPaintedFlag=false;
			kb.fadeViewAnimate(mTraceView,1000);
		}
		return true;
	}


	private void doTextModeMouseUp() {

		if (kb.isTextmodeIconEdit) {
			kb.getNewLetterForThisIndex();
		} else {

			if (kb.isTextModePaste) {
				kb.getCurrentInputConnection().finishComposingText();
			} else {
				if ((kb.textModeIndex >=0 ) && (kb.textModeIndex < textModeArray.length)){
					int textIndex = ((!kb.isLetterKeyboard) ? 9 : 0) + kb.textModeIndex;
					int stor_num = kb.ME_keyboard_data_index*100 + textIndex;
					SharedPreferences.Editor editor = kb.mekbPrefs.edit();
					editor.putString("savedTDGText" + stor_num, kb.textModeSaveString);
					kb.toastit(kb.getString(R.string.saved_the_selected_text_string));
					editor.commit();
				}
			}

			kb.textModeIndex = -1;

		}


		kb.isTextMode = false;
		kb.updateKeyboardStatusAndBitmap();
		kb.suspendUpdateSelectionFlag = keptSuspendFlag;
		kb.initiateAutocomplete();
	}


	private void processTouchResults(float mouse_x, float mouse_y) {
		if (!touchIsDown) {return;} // motion handler may also invoke this method
		ME_mouse_up_x = mouse_x;
		ME_mouse_up_y = mouse_y;
		ME_total_path_length += distanceOfTwoPoints(mouse_x, mouse_y, ME_mouse_prev_x, ME_mouse_prev_y);
		ME_total_area_tally += ((mouse_x - ME_mouse_prev_x) * (ME_mouse_prev_y + mouse_y));
		ME_total_area = ME_total_area_tally + (ME_mouse_down_x - mouse_x) * (ME_mouse_down_y + mouse_y);
		updateMaxDistance(mouse_x,mouse_y);
		circleIsClockwise =  (ME_total_area < 0);
		if (ME_total_area < 0) ME_total_area = -ME_total_area;  // ABS value the area
		ME_circle_eccentricity = (ME_total_area==0 ? 5F : (ME_max_distance*ME_max_distance / ME_total_area));
		ME_net_distance = distanceOfTwoPoints(ME_mouse_up_x, ME_mouse_up_y, ME_mouse_down_x, ME_mouse_down_y);
		ME_mouse_prev_x = ME_mouse_up_x;
		ME_mouse_prev_y = ME_mouse_up_y;
		actOnStroke() ;
	}



	private void initTextModeLocal() {
		kb.initTextMode();
		if (isTraceActive) {
			mTraceView.clearAnimation();
			mTraceCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			kb.suspendUpdateSelectionFlag = true;
			kb.keyboardPainterOnCanvas.writeAllTextModeStrings(kb.isTextModePaste,mTraceCanvas);
			mTraceView.invalidate();
		}

	}

	/**
	 * Handles the case where number entry is triggered by key press and hold.
	 * The finger must stay near where it went down to trigger number entry.
	 * 
	 * @return true when the hold is handled here
	 */
	private boolean letterOrSpaceHeldOnLetterKB() {
		if (kb.ME_enterNumsWithHoldFlag) {
			if ((mME_row < 4) && (mME_col < 4)) {
				if (!isNumberKB) {
					if (ME_max_distance < kb.ME_keyboard_min_drag) {
						numberEnteredWithHold = true;
						processTouchResults(ME_mouse_prev_x, ME_mouse_prev_y);
					}
				}
				return true;
			} else {
				if ((!isNumberKB) && (mME_row == 4)) { // Bottom row, not number kb
					if (mME_col < 4) {
						if (ME_max_distance < kb.ME_keyboard_min_drag) {
							numberEnteredWithHold = true;
							processTouchResults(ME_mouse_prev_x, ME_mouse_prev_y);
							return true;
						}
					}
				}
			}
		} 
		return false;
	} 

	/**
	 * Handler invoked as key is held down.
	 * Used for auto-repeat feature.
	 */
	protected Runnable repeatLoop = new Runnable() {
		public void run() {
			if (!autoRepeatEnabled){ 
				return;
			}
			if (System.currentTimeMillis() - lastTouchTime > auto_repeat_delay) {
				autoRepeatActive=true;
				//Check for increase in speed due to long hold 
				autoRepeatCount++;
				if (autoRepeatCount > AUTOREPEAT_COUNT_FAST_CHAR) {
					auto_repeat_delay = kb.MeRepeatDelayFast;
				} else {
					auto_repeat_delay = kb.MeRepeatDelayMedium;
				}
				//Unique to delete key (switch repeat mode from char to word)
				if (mKey_is_word_delete && autoRepeatCount>AUTOREPEAT_COUNT_SLOW_WORD) {
					mWordMoveFlag=true;
					if (autoRepeatCount>AUTOREPEAT_COUNT_FAST_WORD){
						auto_repeat_delay = kb.MeRepeatDelayMedium/3;
					} else {
						auto_repeat_delay = kb.MeRepeatDelaySlow/3;
					}
				}

				lastTouchTime = System.currentTimeMillis();

				//Fool the mekb into thinking this is a continual hold press on the current position
				int theRow = (int) Math.ceil(ME_mouse_prev_y / kb.ME_cell_height);
				int theCol = (int) Math.ceil(ME_mouse_prev_x / kb.ME_cell_width);

				if (kb.gLeftHandedIsInEffect && theCol == 1) {
					theCol = 4; // so col 1 becomes 4
				}

				if ((mME_row == 1) && (mME_col == 4)){ // top right key
					if (ME_max_distance < kb.ME_keyboard_min_drag) {
						if ((theRow == mME_row)  && (theCol == mME_col) ) {
							processMouseUp(ME_mouse_prev_x, ME_mouse_prev_y);
							kb.handleHandPressed();
						}
					}
				} else if ((mME_row == 2) && (mME_col == 4)){ //(tap/drag/go)
					if  ((theRow == mME_row)  && (theCol == mME_col) && !kb.isWideKeyboard && kb.tapDragGoFlag) {
						initTextModeLocal();
					} 
				} else if ((mME_row == 4) && (theRow != 4)   ){ // If a hold on the bottom row, but suddenly moved higher
					// dont execute  
				} else if   ((!letterOrSpaceHeldOnLetterKB())
						&& ((mME_row == 4) || (mME_col == 4))) {   // only the bottom row and the right column repeat
					processTouchResults(ME_mouse_prev_x, ME_mouse_prev_y);
					handler.postDelayed(this, auto_repeat_delay);
				}
			} else {
				handler.postDelayed(this, auto_repeat_delay/3);
			}
		}
	};


	private void actOnStroke() { 
		assignStrokeFactors();

		// Ignore strokes that started outside the key grid
		if ((mME_col <= 0) || (mME_row <= 0) || (mME_col >=5) || (mME_row >=5)){
			return;
		}

		if ((mME_col < 4) && (mME_row < 4)) {
			lookup_ME_stroke_command_or_char();
		} else {
			// Assign row - by-column specific commands from the pre-specified matrix
			assignLastRowColCommandStorke();
		}

		if (numberEnteredWithHold) {assignNumberForChar_keyHeld();}
		kb.ME_justEnteredAChar_flag=false;
		try {
			processCommandOrEnterChar();
		} catch (NullPointerException e) {
			Log.e("log_tag",  "Error in process command or enter char "+e.toString());
		}

	}


	private void assignNumberForChar_keyHeld() {
		if  (mME_row < 4) {
			ME_stroke_command = 0;
			ME_stroke_char = kb.kbCurrentLanguage.kbData[1][mME_row-1][mME_col-1][8].dragChar;
		} else {
			ME_stroke_command = kMEZeroCommand;
		}
	}



	private boolean isOnNumberKeyboard() {
		return   (  (kb.isWideKeyboard && !kb.isWideKbHasLettersOnBothSides )
				&&   (   (isOnRightHalfofWideKeyboard && kb.isLettersOnLeftKB) 
						||   (!isOnRightHalfofWideKeyboard && !kb.isLettersOnLeftKB))
				) ||   (!kb.isWideKeyboard && kb.ME_Keyboard_Side==1);
	}

	/**
	 * Assigned command for a matrix position for those strokes on the bottom row, right column.
	 */
	private void assignLastRowColCommandStorke() {
		boolean keyHeldForNum = false;
		if (((mME_col == 1) || (mME_col == 2)) && isNumberKB) {keyHeldForNum=true;}
		boolean isHouseNumber = ((ME_stroke_type==kMECircle) && (mME_row == 4) 
				&& (mME_col < 4) && (mME_col > 0) 
				&& kb.circleEntersNumber 
				&& (     (kb.clockwiseEntersNumber && circleIsClockwise )
						||  (!kb.clockwiseEntersNumber && !circleIsClockwise)  ) 
						&& (kb.isWideKeyboard ? (kb.isWideKbHasLettersOnBothSides || (kb.ME_Keyboard_Side==0))  : (kb.ME_Keyboard_Side==0) )  );
		ME_stroke_command = -1;

		//--------------------------------------------------
		//Implement spacebar and space stroke
		//--------------------------------------------------
		if ((mME_row == 4) && (mME_col<4) ) {
			if (keyHeldForNum || isHouseNumber) {
				ME_stroke_command = kMEZeroCommand;
				if (ME_stroke_type==kMECircle){ ME_stroke_command= kMEZeroCircCommand;} // a circle enters '0'
			} else {
				if(kb.isWideKeyboard){
					mStartedOnRightSideOfSpacebar = this.isOnRightHalfofWideKeyboard;
				} else {
					float f = kb.gLeftHandedIsInEffect ? 2.5f : 1.5f;
					mStartedOnRightSideOfSpacebar = (ME_mouse_down_x > (kb.ME_cell_width * f));
				}
				setSpaceCommands();
			}
		} else {  // right column commands
			if (mME_col == 4) {
				if (kb.keyboardIsBlank && kb.ME_col4_inhibitFlag) {return; }
				// Control column on Row==3 allows separate behavior.
				if (mME_row == 3) {
					kb.word_delete_on_return_stroke = (ME_stroke_type ==kMEDReturn || ME_stroke_type ==kMECircle);
					if  ((ME_direction == 2) && !kb.gLeftHandedIsInEffect
							|| (ME_direction == 6) || (ME_direction == 0) ){
						ME_stroke_command = kMEDeleteCommand; // delete forward
					} else {
						ME_stroke_command = kMEBackspaceCommand; // backspace
					}
				} else {  
					/*    The command value is built from:
					 *     the row of the mouse down,
					 *     the column (1 to 4),
					 *     the section of the stroke, plus 10 for circles and out-and-back lines.
					 */
					ME_stroke_command = (mME_row*1000 + mME_col*100 + ME_section);
					if ((ME_stroke_type==kMECircle) || (ME_stroke_type==kMEDReturn) ) {
						ME_stroke_command += 10;
					}
					if ((ME_stroke_command >= 4400) && (ME_stroke_command < 4408) && (ME_stroke_command != KMEGetEmojiKeyboardCommand) && (ME_stroke_command != KMEGetEmojiKeyboardCommandL)) {ME_stroke_command = kMEDragCRCommand;}
				}
			}
		}


	}

	//------------------------------------------
	private void setSpaceCommands() {
		//------------------------------------------
		//        Use the section instead of the direction if CTRL, ALT or Fn is selected
		int dir = (HandleCtrlAltFunctionKeys.isCtrlOrAltOrFnSelected ?  ME_section  :  ME_direction);
		switch (dir) 
		{
		case 0: // RIGHT              
			if (ME_stroke_type == kMEDReturn){
				ME_stroke_command = 110; 
			} else if (kb.isMEgame) {  // In an MEgame this is a spacebar
				ME_stroke_command = kMESpaceCommand ; 
			} else {
				ME_stroke_command = kMECursorRightCommand; 
			}
			break;
		case 1:
			if (ME_stroke_type == kMEDReturn){
				ME_stroke_command = 66;
			} else if (ME_stroke_type == kMEDrag){
				ME_stroke_command = 67;
			}
			break;
		case 2: // UP
			if ((ME_max_distance > (kb.ME_keyboard_min_drag*2) ) && (ME_stroke_type == kMEDrag)) {
				ME_stroke_command = kMEBusyToggleCommand; 
			} else  if ((ME_max_distance > (kb.ME_keyboard_min_drag*3) ) && (ME_stroke_type == kMEDReturn)) {
				ME_stroke_command = kMEToggleBlankKBCommand;
			} 
			break;
		case 3:
			if (ME_stroke_type == kMEDReturn){
				ME_stroke_command = 69;
			} else if (ME_stroke_type == kMEDrag) {
				ME_stroke_command = 68;
			}  
			break;
		case 4: // LEFT
			if (ME_stroke_type == kMEDReturn){
				ME_stroke_command = 111;
			} else if (kb.isMEgame) {  // In an MEgame this is a spacebar
				ME_stroke_command = kMESpaceCommand ; 
			} else {
				ME_stroke_command = kMECursorLeftCommand; 
			}
			break;
		default: // spacebar
			ME_stroke_command = kMESpaceCommand;
		}

	}


	//------------------------------------------------------
	private void assignStrokeFactors() {
		if (ME_net_distance > 0) {
			ME_dist_ratio = ME_total_path_length / ME_net_distance;
		} else {
			ME_dist_ratio = 0;
		}
		ME_section = 8; //null section by default
		ME_direction = 8;
		ME_stroke_type = kMETap;
		// if stroke is linear in nature and direction can be determined, do so
		if ((ME_max_distance > kb.ME_keyboard_min_drag) && (ME_dist_ratio < 2.0) ) {
			this.find_ME_SectionDirection(ME_mouse_up_x, ME_mouse_up_y);
			ME_stroke_type = kMEDrag;
			//catch circles and oblong loops that return to the point of origin
		} else if ((ME_max_distance > kb.ME_keyboard_min_drag) && (ME_dist_ratio > 2.0) && ( ME_circle_eccentricity > 2.0 )) {
			this.find_ME_SectionDirection(ME_mouse_max_x, ME_mouse_max_y);
			ME_stroke_type = kMEDReturn;
			// catch large circles
		} else if (ME_circle_eccentricity < 2.0  && ME_total_area > kb.ME_min_area) {

			ME_stroke_type = kMECircle;
		}
		isTapRaw = ((ME_stroke_type == kMETap));
	}





	//----------------------------------------
	private void lookup_ME_stroke_command_or_char() {


		int side=kb.ME_Keyboard_Side; // 0=left side, 1=right side

		effective_ME_section = ME_section;
		// Do we have a groups of letters kb with a main number kb on the left side and overflow letters on the right?
		if (kb.isWideKeyboard) {
			if (kb.isWideKbHasLettersOnBothSides) {
				side = 0;
			} else if ((isOnRightHalfofWideKeyboard && kb.isLettersOnLeftKB) || (!isOnRightHalfofWideKeyboard && !kb.isLettersOnLeftKB ) ){ 
				side = 1;
			} else {
				side = 0;
			}
		}


		//LARGE ZOOM 
		if (!isLargeZoomCommand()) {



			boolean caseState = ((kb.kbCurrentLanguage.hasUppercase) && (kb.ME_Keyboard_Case ==1));

			if (ME_stroke_type == kMECircle){  // A circle on the letter side may enter the number instead
				boolean circlePassedTest = ((kb.clockwiseEntersNumber && circleIsClockwise ) || (!kb.clockwiseEntersNumber && !circleIsClockwise)  ); // check for circle direction requirement if requested
				if ((side == 0) && kb.circleEntersNumber  && circlePassedTest) {
					effective_ME_section = 8; // null the section so it does not revert to turbo select
					ME_stroke_type = kMETap;
					side = 1;
				}
			}

			effective_ME_section = correctSectionForTurboSpeed(mME_row,mME_col,effective_ME_section,side,kb.kbCurrentLanguage.kbData[0][mME_row-1][mME_col-1]);
			MESectionRec meData = kb.kbCurrentLanguage.kbData[side][mME_row-1][mME_col-1][effective_ME_section] ;
			boolean isALetter = (Character.isLetter(meData.dragChar));
			if (isALetter && caseState) {
				switch (ME_stroke_type) {
				case kMETap : ME_stroke_type = kMECircle; break;
				case kMEDrag : ME_stroke_type = kMEDReturn; break;
				case kMEDReturn : if (kb.drCircleOnUpperKbFlag) {ME_stroke_type = kMEDrag;} break;
				case kMECircle : if (kb.drCircleOnUpperKbFlag) {ME_stroke_type = kMETap;} break;
				}
			}  // (testing case)


			// When the command is zero, the character is entered instead
			switch (ME_stroke_type) {
			case kMEDrag: case kMETap:
				ME_stroke_command = meData.dragCommand;
				if (ME_stroke_command == 0 ) {ME_stroke_char = meData.dragChar;}
				break;
			case kMEDReturn: case kMECircle:
				ME_stroke_command = meData.dragReturnCommand;
				if (ME_stroke_command == 0 ) {ME_stroke_char = meData.dragReturnChar;}
				break;
			}
			dragCharacterOfPosition = meData.dragChar;

		}
	}


	/**
	 * Encoded commands allow diagonal and horizontal or vertical spanning strokes to zoom.
	 * 
	 * @return true when the stroke produced a zoom command
	 */
	private boolean isLargeZoomCommand() {

		ME_stroke_command = 0;
		if (!kb.isZoomInEffect ) {return false;}  // if not in zoom mode, always false
		kb.word_delete_on_return_stroke=false; 
		if (isNumberKB && (ME_stroke_type == kMECircle) && (mME_row == 2) && (mME_col == 2) ) { // zoomed symbol keyboard with a circle in center
			ME_stroke_command = kMEZeroCommand;
		} else {
			boolean isDiagonalStroke = (ME_stroke_type == kMEDReturn);
			if ((ME_stroke_type == kMEDrag)|| isDiagonalStroke) {
				// ZOOM LINES AND DIAGONAL STROKES
				if (this.isZoomStrokeSpanning2RowsCols()) {
					int key = (isDiagonalStroke ? 10000 : 0) + mME_row*1000 + mME_col*100 + rowMax*10 + colMax;
					if (kb.kbCurrentLanguage.isRightToLeft) {
						key = (isDiagonalStroke ? 10000 : 0) + mME_row*1000 + mME_col + rowMax*10  + colMax*100;
					}

					Integer result = ZOOM_COMMAND_MAP.get(key);
					if (result != null) { 
						ME_stroke_command = result;
						if (kb.kbCurrentLanguage.isRightToLeft) {
							// Mirror the commands for right to left languages
							switch(ME_stroke_command) {
							case kMECursorRightCommand: 	ME_stroke_command = kMECursorLeftCommand; break;
							case kMECursorLeftCommand: 	ME_stroke_command = kMECursorRightCommand; break;
							case kMELNToggleCommand: 	ME_stroke_command = kMENextLanguageCommand; break;
							case kMENextLanguageCommand: 	ME_stroke_command = kMELNToggleCommand; break;
							}
						}
					}
				}

			} else if (ME_stroke_type == kMECircle) {
				// ZOOM CIRCLES
				// we must investigate since the center may be spanning several row-col
				if (this.isZoomStrokeSpanning2RowsCols()) { 
					ME_stroke_command = (circleIsClockwise ?  kMESelectAllCommand : kMEVoiceRec);
				} 
			} 
		}
		return (ME_stroke_command > 0);
	}

	private boolean isZoomStrokeSpanning2RowsCols(){
		rowMax = (int) (ME_mouse_max_y / kb.ME_cell_height + 1);
		colMax = (int) (ME_mouse_max_x / kb.ME_cell_width + 1);
		colMax = adjustColumn(colMax, ME_mouse_max_x);
		int r =rowMax-mME_row;
		int c =colMax-mME_col;
		if (r < 0) { r= -r;}
		if (c < 0) { c= -c;}
		return (c==2) || (r==2);	
	}






	/**
	 * With TurboSpeed on, picks the filled section whose angle is nearest to the drag angle.
	 */

	private int correctSectionForTurboSpeed(int mME_row, int mME_col, int sectionIncomming,int side, MESectionRec[] mekbSectRecs) {

		int replacementSection = sectionIncomming;
		if (  (replacementSection != 8)  &&   kb.TurboSpeedFlag && (side==0 )   && !kb.isBusyShowing ) {
			float userAngle = (float) Math.atan(ME_tangent); // Range from -PI/2 to +PI/2
			if (isMeDragAngleInLeftHalf) {
				userAngle = userAngle + 3.141592F; // PI
			} else {
				if (userAngle < 0)	userAngle = userAngle + 6.283184F; // 2 PI
			} 	

			float minAngleDiff = 6.283184F;
			for(int section=0; section<(mekbSectRecs.length-1); section++) {
				char dragCharHere = mekbSectRecs[section].dragChar;
				char letterOf4SectionChar = kb.keyboardPainterOnCanvas.replaceDragChar(dragCharHere,!isNumberKB);
				boolean sectionMayContainAFilledValue= (kb.keyboardPainterOnCanvas.isNotRemoved(mekbSectRecs[section].dragChar, !isNumberKB) ) &&  (Character.isLetter(mekbSectRecs[section].dragChar) || (mekbSectRecs[section].dragCommand != 0) || (kb.turboSpeedAddendum.indexOf(letterOf4SectionChar) >= 0) || (kb.keyboardPainterOnCanvas.isReplacedWithALetter(dragCharHere,!isNumberKB)));
				if (sectionMayContainAFilledValue) {
					float angleHere =Math.abs(SECTION_ANGLE_ARRAY[section] - userAngle);
					if (angleHere > 3.141592F)	angleHere = 6.283184F - angleHere;
					if (angleHere < minAngleDiff) {
						if (angleHere < 0.392699F) { // PI/8
							return section;
						}
						minAngleDiff = angleHere;
						replacementSection = section;
					}
				}
			}
		}
		return replacementSection;
	}



	private void processCommandOrEnterChar() {
		if (ME_stroke_command != kMEBackspaceCommand) kb.justReplacedAutomacro2 = false; // a backspace may still undo the auto macro
		char enterChar=0;
		boolean backspace=false;
		boolean modifierApplied;
		boolean doAutoCombine=true;
		int keyEvent=0;

		switch (ME_stroke_command) {
		case 0 : enterChar = ME_stroke_char; break;
		case kMEDeleteCommand : kb.doDeleteForward(1,mWordMoveFlag); break;
		case kMEBackspaceCommand : // backspace
			kb.stopAutocomplete_inprogress();
			if (HandleCtrlAltFunctionKeys.isAnyCtrlAltFnOn()) {
				HandleCtrlAltFunctionKeys.resetCtrlAltFns();
				ME_stroke_command = kMEBackspaceRequiresUpdate;
			} else if ((kb.isPasswordField || !kb.justDidAutoCombineFlag || !kb.undo_AutoCombine())
					&& (!kb.meAutoCorrectFlag || !kb.undoAutoCorrect())
					&& (!kb.justReplacedAutomacro2 || !kb.undoAutoMacro2Replacement())) {
				kb.doBackspace(mWordMoveFlag);
				kb.justDidAutoCombineFlag=true;
				kb.autoMacro2InEffect=false;
			}
			backspace=true;
			break;
		case kMESpaceCommand : kb.checkAndAddAutoMacro2(); enterChar = ' '; break;
		case kMECombineCommand : kb.combine(); break;
		case kMECursorRightCommand : kb.moveCursorAChar(true,mStartedOnRightSideOfSpacebar); break;
		case kMECursorLeftCommand : kb.moveCursorAChar(false,mStartedOnRightSideOfSpacebar); break;
		case 20 : kb.justDidAutoCombineFlag=false; keyEvent=19; break; // DPAD up
		case 21 : kb.moveCursorBeginOrEnd(true); break;
		case 24 : kb.justDidAutoCombineFlag=false; keyEvent=20; break; // DPAD down
		case kMEZeroCommand : enterChar= LanguageKeyboardData.languageData[kb.ME_keyboard_data_index].kbData[1][2][2][1].dragReturnChar; break;
		case 66 :
			if (HandleCtrlAltFunctionKeys.isCtrlSelected) {
				if (HandleCtrlAltFunctionKeys.isCharBasedCtrlSelected) {
					enterChar = '\u001b';
				} else {
					HandleCtrlAltFunctionKeys.isCtrlOn = true;
					enterChar = '[';
				}
			}
			break;
		case 110 : kb.moveCursorAWord(true); break;
		case 111 : kb.moveCursorAWord(false); break;
		case 211 : kb.moveCursorBeginOrEnd(false); break;
		case kMEZeroCircCommand : enterChar = '0'; break;
		case kME_Move_Landscape_KB_Right : kb.repositionKbHorizontally(isOnRightHalfofWideKeyboard,1); break;
		case kME_Make_KB_Larger_Command :
		case kME_Make_KB_Larger_Command2 : kb.changeKBSizeOrOpenClosePanel(true); break;
		case kME_Move_Landscape_KB_Left : kb.repositionKbHorizontally(isOnRightHalfofWideKeyboard,-1); break;
		case kME_goToSettings_Command :
		case kME_goToSettings_Command2 : kb.resetHandPressedWarning(); kb.goToStartActivity(); break;
		case kME_Make_KB_smaller_Command :
		case kME_Make_KB_smaller_Command2 : kb.changeKBSizeOrOpenClosePanel(false); break;
		case kMECloseCommand : kb.handleClose(); break;
		case kMEtoggeleKbWideSquareCMD :
		case kMEtoggeleKbWideSquareCMD2 : kb.toggleKbWideSquare(); break;
		case kMEtoggeleKbLeftRightCMD : kb.toggleKbLeftRight(); break;
		case kMEVoiceRec :
		case kMEVoiceRec1 :
			if(kb.isVersion8_OrHigher){
				kb.doVoiceRec();
			}
			return;
		case kMEGoToVoiceSetting :
		case kMEGoToVoiceSetting1 :
			if(kb.isVersion8_OrHigher){
				kb.goToVoiceSettings();
			}
			return;
		case kMEDragCRCommand : enterChar = '\n'; break;
		case kMECRCommand : enterChar = kb.handleCR(); break;
		default : break;
		}

		if (enterChar == '\t' && !kb.isMEgame) {
			keyEvent = 61; // TAB key
		}

		if (HandleCtrlAltFunctionKeys.enterModifiedCharacter(kb, enterChar,mME_row,mME_col,isTapRaw)) {
			HandleCtrlAltFunctionKeys.resetCtrlAltFns();
			enterChar = 0;
			modifierApplied=true;
		} else {
			modifierApplied=false;
		}
		if (keyEvent > 0) {
			kb.sendDownUpKeyEvents(keyEvent);
			doAutoCombine = backspace;
		} else {

			//=======================================================================
			//	  KEYBOARD PROGRAMMING
			//=======================================================================
			if (KeyboardConfiguration.mKeyboardProgrammingInSession) {
				if (enterChar > 0) {
					KeyboardConfiguration.setOriginalCharAttributes(dragCharacterOfPosition,!isNumberKB);
				}
			}
			//==========================================================
			// Lines may enter a replacement character for this position.
			//==========================================================
			if (ME_stroke_command == 0) {
				char substituteChar = enterChar;
				if ((ME_stroke_type ==  kMEDrag) || (ME_stroke_type ==  kMEDReturn)) {
					substituteChar = kb.keyboardPainterOnCanvas.substituteCheckWrite(enterChar,!isNumberKB, (ME_stroke_type ==  kMEDReturn),dragCharacterOfPosition,!isNumberKB);
				}
				if (substituteChar > 0) {  
					if (substituteChar == '\u0001') {enterChar=0;} else {enterChar = substituteChar;}  // '\u0001' means no character is entered
				}
			}

			enterChar =  kb.processWordlistIsKeyValueSpace(enterChar);
			//=======================================================================
			// Enter the character to the GUI
			//======================================================================= 

			if (enterChar > 0) {
				if ((Character.isDigit(enterChar) && (ME_stroke_type == kMECircle)) || (ME_stroke_type == kMETap)) {
					enterChar = convertDigitStyleIfNec(enterChar);
				}
				// Some Hindi characters enter several characters
				String charString = hindiMultiChar(enterChar,ME_stroke_type); 
				boolean isMultiChar=true;
				if (charString.length() == 0) {
					charString = Character.toString(enterChar);
					isMultiChar=false;
				}

				// Do the commit to the GUI 
				InputConnection inputConnect = kb.getCurrentInputConnection();
				if (inputConnect != null) {
					kb.ME_justEnteredAChar_flag=true;
					kb.predictionWrap.logger("ME_select_start:" + kb.ME_select_start +"   ME_select_end:" + kb.ME_select_end);

					if (isMultiChar) {
						char [] myCharArray = charString.toCharArray();
						for (char mychar : myCharArray) {
							// If panel is open and feature is selected, then try auto complete
							if (!kb.panelIsOpen || !kb.isPanelFeatureSelected() || !kb.predictionWrap.autoComplete_addChar(mychar)) {
								KeyboardConfiguration.init(mychar,!isNumberKB);
								inputConnect.commitText(Character.toString(mychar), 1);
								kb.checkAndCompleteAutoMacroForClosedPanel();
							}
						}

					} else { // single char
						// If panel is open and feature is selected, then try auto complete
						if (!kb.panelIsOpen || !kb.isPanelFeatureSelected() || !kb.predictionWrap.autoComplete_addChar(enterChar)) {
							KeyboardConfiguration.init(enterChar,!isNumberKB);
							inputConnect.commitText( charString, 1) ;
							kb.checkAndCompleteAutoMacroForClosedPanel();
						}

					}
				}
			} else {
				doAutoCombine = backspace;
			}
		}

		kb.makeTactileAudioFeedback(enterChar,ME_stroke_command,ME_stroke_type);
		// Implement  the combine if specified
		if (doAutoCombine && kb.autoCombineCheckBox) {
			kb.do_Autocombine() ;
		}
		kb.doAutoCorrect();
		update_keyboard_state(enterChar,modifierApplied);
	}

     public String hindiMultiChar(char myCharacter, int stroke_type) {
        if(stroke_type == kMECircle || stroke_type == kMEDReturn ) {
            String multiCharLetters = "\u0915\u091c\u0924\u0936\u0939\u0921\u0922" ;    
            int multiCharIndex = multiCharLetters.indexOf(myCharacter);
            if (multiCharIndex >= 0) { return HINDI_MULTI_CHAR_VALUES[multiCharIndex]; }
        }
        return "";
        
    }

    public char convertDigitStyleIfNec(char digitChar){
        if (kb.isCalculatorStyleNumbers) {
            int numberAsDigit = Character.digit(digitChar, 10);
            if (numberAsDigit > 0){
                int shifterIndex = numberAsDigit-1;
                int col = shifterIndex % 3;
                shifterIndex = 2 - shifterIndex/3  ; // Converted to row
                return LanguageKeyboardData.languageData[kb.ME_keyboard_data_index].kbData[1][shifterIndex][col][8].dragChar;
                }
            }
            return digitChar;
    }


	protected void toggleLetterNumber() {
		if (kb.isWideKeyboard){
			if (kb.ME_multitouch_flag) {
				if (kb.isSplitFlagInEffect) {
					if ((isOnRightHalfofWideKeyboard && kb.isLettersOnLeftKB) || (!isOnRightHalfofWideKeyboard && !kb.isLettersOnLeftKB ) ){
						kb.isWideKbHasLettersOnBothSides = !kb.isWideKbHasLettersOnBothSides;
					}
				} else {
					kb.isWideKbHasLettersOnBothSides = !kb.isWideKbHasLettersOnBothSides;
				}
			}
		} else {
			kb.ME_Keyboard_Side = kb.ME_Keyboard_Side ==0 ? 1 : 0 ;
		}
	}


	//----------------------------------------------------------------------------
	// Update the keyboard state after a stroke
	//----------------------------------------------------------------------------
	protected void update_keyboard_state(char enterChar,boolean updateGUI ) {

		int oldKeyboardState=kb.ME_Keyboard_state;
		int oldKeyboardBusy=kb.ME_Keyboard_Busy;
		boolean savePrefs = false;
		boolean refreshGUI = false;
		switch (ME_stroke_command) {
		case 3 :
			if (LanguageKeyboardData.languageData[kb.ME_keyboard_data_index].hasUppercase){
				kb.ME_Keyboard_state = 0;
			}
			break;
		case kMEBusyToggleCommand :
			if (!autoRepeatActive && kb.ME_Keyboard_Side == 0) {
				kb.toggleBusyOrSuperWide();
			}
			break;
		case kMEToggleBlankKBCommand :
			if ((kb.blankUserSelect ==0)&&(kb.ME_Keyboard_Side == 0 || kb.isWideKeyboard ) && !autoRepeatActive) {
				kb.keyboardIsBlank = !kb.keyboardIsBlank;
				savePrefs = true;
			}
			break;
		case kMEBackspaceRequiresUpdate : refreshGUI = true; break;
		case 67 :
		case 68 :
		case 69 :
			if (!kb.isSuperWideMode) {
				HandleCtrlAltFunctionKeys.toggleCtrlOrAltOrFunction(ME_stroke_command);
				refreshGUI = true;
			}
			break;
		case 77 :
		case kME_togglezoom_hand_Command :
		case kME_togglezoom_hand_Command2 : kb.doToggleZoom(); break;
		case 2302 :
			if (LanguageKeyboardData.languageData[kb.ME_keyboard_data_index].hasUppercase){
				if (kb.ME_Keyboard_state == 0) kb.ME_Keyboard_state = 1;
				else if (kb.ME_Keyboard_state == 1) kb.ME_Keyboard_state = 2;
				else kb.ME_Keyboard_state = 0;
			}
			break;
		case 2312 :
		case 2316 : checkCapitalize(ME_stroke_command); break;
		case kMENextGroupLanguageCommand2 :
		case kMENextGroupLanguageCommand : kb.switchToNextGroupLanguage(); break;
		case kMECutCommand1 :
		case kMECutCommand : kb.doCut(); break;
		case kMECopyCommand : kb.doCopy(); break;
		case kMEPasteCommand : kb.doPaste(); break;
		case kMELNToggleCommand : toggleLetterNumber(); refreshGUI = true; break;
		case kMENextLanguageCommand2 :
		case kMENextLanguageCommand : kb.switchToNextLanguage(); break;
		case kMEPasteCommand_DR : kb.doPasteDR(); break;
		case kMESelectAllCommand : kb.justDidAutoCombineFlag=false; kb.selectAll(); break;
		case KMEGetEmojiKeyboardCommandL :
		case KMEGetEmojiKeyboardCommand : kb.getEmojiKeyboard(); break;
		default : break;
		}

		// Toggle uppercase exactly one time
		if ((kb.ME_Keyboard_state ==1) && ((ME_stroke_command == kMEBackspaceCommand) || (enterChar !=0))) kb.ME_Keyboard_state = 0;

		///don't let the letter number keyboard remain with the number keyboard for words and phrases
		if ((kb.ME_NumberLetterSwitch_flag) && (enterChar ==' ') && (kb.ME_Keyboard_Side ==1))  {
			kb.ME_Keyboard_Side = 0; 
			refreshGUI = true;
		} 

		kb.lastCharactersAdjustment(enterChar);

		if (savePrefs) {
			final SharedPreferences prefs = kb.getSharedPreferences("mekbPrefs", Context.MODE_PRIVATE);
			final SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putBoolean("keyboardIsBlank", kb.keyboardIsBlank);
			prefEditor.commit();
			refreshGUI = true;

		}

		///Process Secondary Punctuation characters one time when extra punctuation is in room, and a letter is entered
		if ((kb.ME_extra_punc_state ==1) && (kb.ME_Keyboard_Busy ==1) && (Character.isLetter(enterChar))) kb.ME_Keyboard_Busy = 0;

		if   ((refreshGUI) || (updateGUI ) || (oldKeyboardState != kb.ME_Keyboard_state) || (oldKeyboardBusy != kb.ME_Keyboard_Busy)) {
			kb.updateKeyboardStatusAndBitmap();
		}

	}


	//-----------------------
	//Process upper and lower letters
	//-----------------------    
	private void checkCapitalize(int caseCommand ) {

		// Get the selection from the editor
		InputConnection inptCon = kb.getCurrentInputConnection();
		String selectedText;
		if (kb.isVersion9_OrHigher){
			selectedText = getSelectedTextGingerBreadOrLater(inptCon);
		} else {
			selectedText = getSelectedTextBeforeGB(inptCon);
		}
		if (selectedText.length() > 0) {
			capitalizeAndCommiteWord(selectedText,caseCommand,inptCon);
			return;
		} 

		//--------------------------------------------------------------
		// Now consider the case with no selection

		kb.stopAutocomplete_inprogress();
		// Word behind the cursor
		String aheadString = getLastWordSpaceBehindCursor(inptCon);
		if (aheadString.length() == 0) return;
		// Rest of the word in front of the cursor, unless a space is behind the cursor
		String myWord = (aheadString.charAt(aheadString.length() - 1) == ' ' ? "" :  getWordInFront(inptCon));
		String wholeWord = aheadString + myWord ;
		inptCon.deleteSurroundingText(aheadString.length(),myWord.length());
		capitalizeAndCommiteWord(wholeWord,caseCommand,inptCon);

	}


	public String getSelectedTextGingerBreadOrLater(InputConnection inptCon) {
		CharSequence myChars = inptCon.getSelectedText(0);
		if (myChars != null) {
			if (myChars.length() > 0) {
				return myChars.toString();
			}
		}
		return "";
	}



	@SuppressWarnings("deprecation")
	//Attempts to get the highlighted text from the extracted text.
	public String getSelectedTextBeforeGB(InputConnection ic) {
		ExtractedText mExtractedText = ic.getExtractedText(kb.extractedTextRequest, 0);
		if (mExtractedText != null) {
			CharSequence extractedText = mExtractedText.text;
			if (extractedText != null) {
				String selectedText = extractedText.toString();
				if (selectedText.length() > 0) {
					if (mExtractedText.selectionEnd > mExtractedText.selectionStart) {
						return selectedText.substring(mExtractedText.selectionStart ,mExtractedText.selectionEnd) ; 
					}
				}
			}
		}
		return "";
	}



	public void capitalizeAndCommiteWord(String myWord,int caseCommand,InputConnection inptCon) {
		if (caseCommand == 2316){
			//Entire word lower case
			inptCon.commitText(myWord.toLowerCase(Locale.getDefault()),1);
		} else {
			if (caseCommand == 2312){
				String capitalizedWord = "";
				// First letter caps and rest lower case (unless that is current case, then all caps)
				if (myWord.equals(toTitleCase(myWord))) {
					capitalizedWord = myWord.toUpperCase();
				} else {
					capitalizedWord = toTitleCase(myWord);
				}
				inptCon.commitText(capitalizedWord,1);
			}
		}
	}


	// Returns the word just after the cursor, if it contains a letter

	public String getWordInFront(InputConnection inptCon) {
		CharSequence myChars = inptCon.getTextAfterCursor(100, 0);
		if (myChars != null) {
			String surroundingText = myChars.toString();
			int len = surroundingText.length();
			if (len > 0) {
				int i = 0;
				boolean isALetter = false;
				while (i < len) {
					if (Character.isWhitespace(surroundingText.charAt(i))) { // at a space, so return if hasLetter true
						return (isALetter ? surroundingText.substring(0,i) : "");
					}
					if(!isALetter){isALetter = Character.isLetter(surroundingText.charAt(i));}
					i++;
				}
				return (isALetter ? surroundingText.substring(0,i) : "");
			}
		}
		return "";
	}


	// Returns the word just before the cursor (with a trailing space if there is one), if it contains a letter

	public String getLastWordSpaceBehindCursor(InputConnection inptCon) {
		CharSequence myChars = inptCon.getTextBeforeCursor(100, 0);
		if (myChars != null) {
			String surroundingText = myChars.toString();
			int len = surroundingText.length();
			int i = 0;
			// first check for space behind cursor
			if (len > 0) {
				i = (surroundingText.charAt(len - 1) == ' ' ? 1 : 0);
				boolean isALetter  = false;
				while (i < len) {
					if (Character.isWhitespace(surroundingText.charAt(len - i - 1))) { // at a space, so return if hasLetter true
						return (isALetter ? surroundingText.substring(len - i,len) : "");
					}
					if(!isALetter){isALetter = Character.isLetter(surroundingText.charAt(len - i - 1));}
					i++;
				} 
				return (isALetter ? surroundingText.substring(len - i,len) : "");
			}
		}
		return "";
	}




	public static String toTitleCase(String givenString) {
		StringBuilder outString = new StringBuilder();
		final char[] buffer = givenString.toCharArray();
		boolean capitalizeNext = true;
		for (char c : buffer) {
			if (!Character.isLetter(c)) {
				capitalizeNext = true;
			} else if (capitalizeNext) {
				c = Character.toTitleCase(c);
				capitalizeNext = false;
			}
			else c = Character.toLowerCase(c);
			outString.append(c);
		}
		return outString.toString();
	}





	//----------------------------------------------------------
	private void updateMaxDistance(float fx, float fy)
	{
		float dist = distanceOfTwoPoints(fx, fy,
				ME_mouse_down_x, ME_mouse_down_y);
		if (dist > ME_max_distance)
		{
			ME_max_distance = dist;
			ME_mouse_max_x = fx;
			ME_mouse_max_y = fy;
		}
	}




	//---------------------------------------------------------
	private float distanceOfTwoPoints(float x0, float y0, float x1, float y1)
	{
		float dx = x0-x1;
		float dy = y0-y1;

		return (float) Math.sqrt(dx*dx + dy*dy);
	}


	//---------------------------------------------------------------
	// Sections are 45 degree sectors: 0.414 = tan(22.5), 2.414 = tan(67.5).
	// Directions are 90 degree sectors split at tangent 1.
	//---------------------------------------------------------------
	private void find_ME_SectionDirection (float upX, float upY)
	{
		float x_disp,y_disp;

		x_disp = upX - ME_mouse_down_x;
		y_disp = upY - ME_mouse_down_y;
		y_disp = -y_disp;

		// if drags to the left side of the stroke start line, then quadrants are reversed.
		this.isMeDragAngleInLeftHalf =(x_disp < 0);

		if (x_disp == 0)
		{
			if (y_disp >= 0){
				ME_tangent = 1000;
				ME_section = 2;
				ME_direction = 2;
			}
			else{
				ME_tangent = -1000;
				ME_section = 6;
				ME_direction = 6;
			}
		}
		else
		{
			ME_tangent = y_disp / x_disp;

			if (((ME_tangent > -0.414F) && (ME_tangent <= 0.414F)))
			{
				ME_section = (x_disp >= 0 ? 0 : 4);
			}
			else if (((ME_tangent > 0.414F) && (ME_tangent <= 2.414F)))
			{
				ME_section = (x_disp >= 0 ? 1 : 5);
			}
			else if (((ME_tangent > 2.414F) || (ME_tangent <= -2.414F)))
			{
				ME_section = (y_disp >= 0 ? 2 : 6);
			}
			else if (((ME_tangent > -2.414F) && (ME_tangent <= -0.414F)))
			{
				ME_section = (y_disp >= 0 ? 3 : 7);
			}

			if (((ME_tangent > -1.0F) && (ME_tangent <= 1.0F)))
			{
				ME_direction = x_disp >= 0 ? 0 : 4;
			}
			else
			{
				ME_direction = y_disp >= 0 ? 2 : 6;
			}
		}
	}

	//---------------------------------------------------------------
	// Squared distance, for comparisons without a square root
	//---------------------------------------------------------------
	private float squareOfDistanceOfTwoPoints(float x0, float y0, float x1, float y1)
	{  
		float dx = x0-x1;
		float dy = y0-y1;
		return ((dx*dx) + (dy*dy));
	}
	//==========================================================================================//
	//         END
	// 			Methods for processing actions on the keyboard 
	//=========================================================================================//

	void updateLinkedViews(ImageView mTraceView, Canvas mTraceCanvas) {
		this.mTraceView =  mTraceView;
		this.mTraceCanvas =  mTraceCanvas;
		touchIsDown = false;  
	}

	protected Runnable iconEditTimer =  new Runnable() {
		public void run() {
			try{
				kb.toastit(kb.getString(R.string.edit_the_icon_string));
				kb.isTextmodeIconEdit = true;
				mTraceView.clearAnimation();
				mTraceCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
				boolean isNumberKeyboard =  isOnNumberKeyboard();
				InputConnection inputConnect = kb.getCurrentInputConnection();
				if ((inputConnect != null) && (kb.isTextModePaste)){
					inputConnect.setComposingText("", 1);
				}
				kb.keyboardPainterOnCanvas.changeBlock (isNumberKeyboard,kb.textModeIndex,kb.textModeIndex, mTraceCanvas);
				mTraceView.invalidate();

			} catch (NullPointerException e) {
				Log.e("log_tag",  "NullPointerException in icon edit timer "+e.toString());
			}
		}
	};
}
