package com.belderel.mekb;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belderel.langdata.LanguageKeyboardData;
import com.belderel.langdata.LanguageNameConverter;
import com.belderel.langdata.MEConstantsKeyboardData;
import com.belderel.recs.Constants;
import com.belderel.recs.LanguageRec;
import com.belderel.recs.MESectionRec;

public class KeyboardPainterOnCanvas  implements Constants , MEConstantsKeyboardData{
	String remove_abc_chars = new String(), orig_abc_chars = new String(), replace_abc_chars = new String();
	String remove_123_chars = new String(), orig_123_chars = new String(), replace_123_chars = new String();
	private final float LC_SIZE_FACTOR = 0.5f, UC_SIZE_FACTOR = 0.4f, SIDE_CHAR_SIZE_FACTOR = 0.5f;
	private int OUTLINE_FONT_TRANS_COLOR, BASE_FONT_TRANS_COLOR   ;	
	String mOrigChars, mReplaceChars, mRemoveChars;
	String init_abc_remove_string = "" , init_123_remove_string = "";
	private int mCurrentKeyboardDataIndex, mCurrentKeyboardIndex;
	private boolean mIsHebrew, mIsLetterSideBlank, mIsLettersOnLeftKB, mIsLowercase, mIsCalculatorStyleNumbers;
	public int keyRoundCornerPercent = 0  ;
	public float roundedCornerPxs = 0f, roundedCornerCharacterAdjust = 0f;
	private float  mCellWidth, mCellHeight ;
	private Context mContext;
	private int mPreviewPanelHeight, mDisplayWidth, mBasePaintColor, mBasePaintColor2, mEdgeColor, mBasePaintColor3 ;
	private float mBasePaintTextSize , gFunctionfittedTextSize;
	private Typeface mControlFonts,  mDefaultFont;
	public Paint mBasePaint =new Paint(), mMainPaint = new Paint() , mExtraPaint = new Paint() ;
	public Paint mBusyPaint = new Paint(), clearPaint = new Paint(), textPaint = new Paint();
	private PorterDuffColorFilter mBaseFilter, mBlankBallFilter;
	private boolean mIsExtraAnnotationsNeeded, mIsMultiTouchFlag, mIsWideKeyboard, mIsWordlistPresent,	mIsBusy, mIsSplitFlagInEffect;
	private Canvas mCanvas;
	private SharedPreferences mMekbPrefs;
	public float  mYBase, mYLetterBase;
	private String  mTurboSpeedAddendum;
	private Resources mRes;
	private boolean mIsLocked, mIsHindi, mIsArabicOrPersian;	
	private boolean mIsLettersOnBothSides;	
	static boolean isForceCreatorNameOn = false;
	private mekb kb;	
	private boolean mHasMoreThanOneKeyboard = true, mME_enableVoiceRecog_flag = true;
	private boolean mIsTextMode = true;
	LanguageRec mCurLang;
	private Typeface mTttFont;
	public float mLeftX, mRightX, mTextSize ;
	int auxColor;
	int modeCount;
	
	
	public KeyboardPainterOnCanvas( Context applicationContext, SharedPreferences mekbPrefs){
		mBasePaint.setAntiAlias(true);
		mBasePaint.setTextAlign(Paint.Align.CENTER);
		mBasePaint.setStrokeWidth(1);
		mMainPaint.setAntiAlias(true);
		mMainPaint.setTextAlign(Paint.Align.CENTER);
		mMainPaint.setStrokeWidth(1);
		mExtraPaint.setAntiAlias(true);
		mExtraPaint.setTextAlign(Paint.Align.CENTER);
		mBusyPaint.setAntiAlias(true);
		mBusyPaint.setTextAlign(Paint.Align.CENTER);
		clearPaint.setAntiAlias(true);
		clearPaint.setTextAlign(Paint.Align.CENTER);
	    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		auxConstructor( applicationContext,  mekbPrefs);				
	}
	

	public KeyboardPainterOnCanvas( Context applicationContext, SharedPreferences mekbPrefs, mekb mekb ){
		mBasePaint.setAntiAlias(true);
		mBasePaint.setTextAlign(Paint.Align.CENTER);
		mBasePaint.setStrokeWidth(1);
		mMainPaint.setAntiAlias(true);
		mMainPaint.setTextAlign(Paint.Align.CENTER);
		mMainPaint.setStrokeWidth(1);
		mExtraPaint.setAntiAlias(true);
		mExtraPaint.setTextAlign(Paint.Align.CENTER);
		mBusyPaint.setAntiAlias(true);
		mBusyPaint.setTextAlign(Paint.Align.CENTER);
		clearPaint.setAntiAlias(true);
		clearPaint.setTextAlign(Paint.Align.CENTER);
	    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		this.kb =mekb;		
		auxConstructor( applicationContext,  mekbPrefs);				
	}
	
	public void auxConstructor( Context applicationContext, SharedPreferences mekbPrefs){
		mContext = applicationContext;
		mMekbPrefs = mekbPrefs;
		initRemoveReplaceStrings();
		mControlFonts = CustomFontLoader.getControlFont (mContext.getAssets() )	;
	}
	
	
	public void init(boolean possibleBlankKeyboardhalf, boolean islowercaseOr123, boolean islockedFlag){
		mIsLetterSideBlank = possibleBlankKeyboardhalf;
		mIsLowercase = islowercaseOr123;
		mIsLocked = islockedFlag;
		mRes = mContext.getResources();
		mCanvas = kb.canvas;
		mCellWidth = kb.ME_cell_width;
		mCellHeight = kb.ME_cell_height;		
		mIsSplitFlagInEffect = kb.isSplitFlagInEffect;
		mIsCalculatorStyleNumbers = kb.isCalculatorStyleNumbers;
		mIsBusy = kb.isBusyShowing;
		mDisplayWidth = kb.ME_displayWidth;
		mPreviewPanelHeight = kb.mPreviewPanelHeight;
		mTurboSpeedAddendum = kb.turboSpeedAddendum;
		mIsExtraAnnotationsNeeded = true;
		mIsWideKeyboard = kb.isWideKeyboard;
		mIsMultiTouchFlag = kb.ME_multitouch_flag;
		mIsLettersOnBothSides = kb.isWideKbHasLettersOnBothSides ;
		mIsLettersOnLeftKB = kb.isLettersOnLeftKB;

		mControlFonts = CustomFontLoader.getControlFont (kb.getAssets() )	;
		mTttFont = kb.kbTapDragGoFont;
		
		mHasMoreThanOneKeyboard = (kb.ME_number_of_keyboards_in_use > 1);
		mME_enableVoiceRecog_flag = kb.ME_enableVoiceRecog_flag;
		mIsTextMode = kb.isTextMode;
		mIsWordlistPresent = kb.isWordlistPresent;

		setRoundedCornerAttributes( mMekbPrefs.getInt("ME_current_kb_index", 0 ) ) ; 

	    textPaint.setColor( kb.ME_traceColor );
	    textPaint.setTextSize( kb.ME_cell_height / 2 );
	    clearPaint.setTextSize( kb.ME_cell_height / 2  );

	    initRemoveReplaceStrings();
		
		int[]  kbColors =  new int [4];
		getCurrentKbColors(kbColors);
		setPaints( kbColors, kb.ME_ball_transparency);	
			
	}	
	
	public void initRemoveReplaceStrings(){
		mCurrentKeyboardIndex = mMekbPrefs.getInt("ME_current_kb_index", 0);
		mCurrentKeyboardDataIndex = mMekbPrefs.getInt("kb_data_index_of_kb_" + mCurrentKeyboardIndex , 0  );
		mCurLang = LanguageKeyboardData.languageData[ mCurrentKeyboardDataIndex ];		
		if ( mCurrentKeyboardIndex >= LanguageKeyboardData.languageData.length)
			mCurrentKeyboardIndex = 0;
		remove_abc_chars = mMekbPrefs.getString("remove_abc_chars_" + mCurrentKeyboardIndex , mCurLang.default_remove_abc_chars );
		orig_abc_chars = mMekbPrefs.getString("orig_abc_chars" + mCurrentKeyboardIndex , mCurLang.default_orig_abc_chars );
		replace_abc_chars = mMekbPrefs.getString("replace_abc_chars" + mCurrentKeyboardIndex , mCurLang.default_replace_abc_chars );

		remove_123_chars = mMekbPrefs.getString("remove_123_chars_" + mCurrentKeyboardIndex , mCurLang.default_remove_123_chars );
		orig_123_chars = mMekbPrefs.getString("orig_123_chars" + mCurrentKeyboardIndex , mCurLang.default_orig_123_chars );
		replace_123_chars = mMekbPrefs.getString("replace_123_chars" + mCurrentKeyboardIndex , mCurLang.default_replace_123_chars );
	}		
	
	
	public void setAllBasePaints(int bCol){
		mBasePaintColor =  bCol;     
		float[] hsvValues = new float[3];
		Color.RGBToHSV(Color.red(bCol), Color.green(bCol), Color.blue(bCol), hsvValues);// The third component is the Value (brightness); float value 0...1
		float delta = (1 - hsvValues[2]) / 4;
		if ((hsvValues[1] < 0.25f ) && (hsvValues[2] > 0.6f )) delta = -0.099999994f ;
		hsvValues[1] = hsvValues[1]/ 2; hsvValues[2] = (hsvValues[2] + delta) % 1.05f ;
		hsvValues[1] = hsvValues[1]/ 2; hsvValues[2] = (hsvValues[2] + delta) % 1.05f ;
		mBasePaintColor2 = Color.HSVToColor(Color.alpha(bCol), hsvValues);
		mEdgeColor = Color.HSVToColor( Color.alpha(mBusyPaint.getColor()), hsvValues);	
		hsvValues[1] = hsvValues[1]/ 2.0f; hsvValues[2] = (hsvValues[2] + delta) % 1.05f ;
		mBasePaintColor3 = Color.HSVToColor(Color.alpha(bCol), hsvValues);		
	}
	
	public void conditionPaintsForDrawing(boolean shiftOn, boolean M_is_lowercase){

		float sizefactor = (shiftOn && ( (!mCurLang.hasUppercase) || (!M_is_lowercase) )  ) ? UC_SIZE_FACTOR : LC_SIZE_FACTOR ;		
		mMainPaint.setTextSize( mCellHeight *sizefactor  );
		mMainPaint.setTextScaleX(mCellWidth/mCellHeight);
		mExtraPaint.setTextSize( mMainPaint.getTextSize() * SIDE_CHAR_SIZE_FACTOR  );
		mExtraPaint.setTextScaleX(mCellWidth/mCellHeight);
		mBusyPaint.setTextSize( mCellHeight * SIDE_CHAR_SIZE_FACTOR *SIDE_CHAR_SIZE_FACTOR );		
		mBusyPaint.setTextScaleX(mCellWidth/mCellHeight);
		if ( mIsArabicOrPersian ) {
			mMainPaint.setTextSize( mMainPaint.getTextSize() * 1.4f  );
			mExtraPaint.setTextSize( mExtraPaint.getTextSize() * 1.3f  );			
		}

		if ( mIsHebrew && shiftOn ) {
			mMainPaint.setTextSize( mMainPaint.getTextSize() * 1.3f  );
			mExtraPaint.setTextSize( mExtraPaint.getTextSize() * 1.5f  );			
		}
	}	
	
	
	public void drawBlackStrips(float left, float right, int numberOfRows) {
		for ( int i = 0; i < numberOfRows; i++  ){
			
			float top = (  mPreviewPanelHeight + i * mCellHeight );
			float bottom = top + mCellHeight;
			drawDrawableInsideRectOnCanvas( R.drawable.bg_black_grad,  (int)(left), (int)right ,  (int)top,  (int)bottom, mBaseFilter);
		}
		
	}

	private void drawKeyboardKeysBackground(float xIn, boolean shiftOn) {

		mBasePaint.setColor(mBasePaintColor);		
		float y0 = mPreviewPanelHeight;
		float y1 = y0 + mCellHeight;
		int numberOfRows = HandleCtrlAltFunctionKeys.isFunctionOn ? 4 : 3 ;		
		boolean edgeMode = kb !=null ? kb.meKeysHaveEdgesFlag: true ;
		float margin = edgeMode ? 0 : 2; 
		for ( int row = 0; row < numberOfRows; row++ ) {
			float x0 = xIn;
			float x1 = x0 + mCellWidth;
			for ( int col = 0; col < 3; col++  ) {
				mBasePaint.setStyle ( Paint.Style.FILL );
				mBasePaint.setColor(mBasePaintColor);
				drawConditionedRect( x0, y0, x1 - margin, y1 - margin, mBasePaint);
				if ( edgeMode ) {
					mBasePaint.setStrokeWidth(2);
					mBasePaint.setStyle ( Paint.Style.STROKE );
					mBasePaint.setColor(mEdgeColor);
					drawConditionedRect(x0, y0, x1 + 1, y1, mBasePaint);
				}
				x0 += mCellWidth;
				x1 += mCellWidth;
			}
			y0 += mCellHeight;
			y1 += mCellHeight;
		}
		
		if ( !HandleCtrlAltFunctionKeys.isFunctionOn ) {
			if (  shiftOn ) {
				mBasePaint.setStyle ( Paint.Style.FILL );
				mBasePaint.setColor(mBasePaintColor2);
				drawConditionedRect(xIn, y0, xIn + mCellWidth * 3 + (float) 1, y1, mBasePaint);
			} else {
				mBasePaint.setStyle ( Paint.Style.FILL );
				mBasePaint.setColor(mBasePaintColor);
				drawConditionedRect(xIn, y0, xIn + mCellWidth * 2 + (float) 1, y1, mBasePaint);
				mBasePaint.setStyle ( Paint.Style.STROKE );
				mBasePaint.setColor(mBasePaintColor2);
				drawConditionedRect(xIn, y0, xIn + mCellWidth * 2 + (float) 1, y1, mBasePaint);
				mBasePaint.setStyle ( Paint.Style.FILL );
				mBasePaint.setColor(mBasePaintColor2);
				drawConditionedRect(xIn +  mCellWidth * 2, y0, xIn + mCellWidth * 3 + (float) 1, y1, mBasePaint);
			}
		} 
		mBasePaint.setStyle ( Paint.Style.FILL );
		mBasePaint.setColor(mBasePaintColor);		
	}	

	private void drawSuperKeyboardKeysBackground(boolean mIsLeft, float xIn) {

		mBasePaint.setColor(mBasePaintColor);		
		float y0 = mPreviewPanelHeight;
		float y1 = y0 + mCellHeight;

		boolean edgeMode = kb !=null ? kb.meKeysHaveEdgesFlag: true ;		
		float margin = edgeMode ? 0 : 2; 
		for ( int row = 0; row < 3; row++ ) {
			float x0 =  mIsLeft ? xIn - mCellWidth : xIn;
			float x1 = x0 + mCellWidth;
			for ( int col = 0; col < 4; col++  ) {
				mBasePaint.setStyle ( Paint.Style.FILL );
				mBasePaint.setColor(mBasePaintColor);
				drawConditionedRect( x0, y0, x1 - margin, y1 - margin, mBasePaint);
				if ( edgeMode ) {
					mBasePaint.setStrokeWidth(2);
					mBasePaint.setStyle ( Paint.Style.STROKE );
					mBasePaint.setColor(mEdgeColor);
					drawConditionedRect(x0, y0, x1 + 1, y1, mBasePaint);
				}
				x0 += mCellWidth;
				x1 += mCellWidth;
			}
			y0 += mCellHeight;
			y1 += mCellHeight;
		}

		mBasePaint.setStyle ( Paint.Style.FILL );
		mBasePaint.setColor(mBasePaintColor2);
		drawConditionedRect(xIn, y0, xIn + mCellWidth * 3 + (float) 1, y1, mBasePaint);
	
		mBasePaint.setStyle ( Paint.Style.FILL );
		mBasePaint.setColor(mBasePaintColor);		
	}	


	private void drawConditionedRect(float x0, float y0, float x1, float y1, Paint paint) {
		if ( keyRoundCornerPercent == 0 )
			mCanvas.drawRect(x0, y0, x1 , y1, paint );
		else {
			RectF roundedRect = new RectF(x0, y0, x1, y1);
			mCanvas.drawRoundRect(roundedRect, roundedCornerPxs, roundedCornerPxs, paint);
		}			
	}
	
	
	public void DrawKeyboardUnit ( int columnNumberIn, boolean shiftOn, boolean leftKbHasControlsFlag, 
			boolean drawControlColFlag, boolean drawLettersFlag, boolean drawCtrlAltFcnFlag ){
		
		mCurLang = LanguageKeyboardData.languageData[ mCurrentKeyboardDataIndex ];		
		this.setRemoveReplaceStrings( shiftOn );
		float xIn = getLeftDisplacementInPixels( columnNumberIn );
		boolean leftKbHasControlsOn = leftKbHasControlsFlag && drawControlColFlag;
		conditionPaintsForDrawing( shiftOn, mIsLowercase) ;
		drawKeyboardKeysBackground(xIn, shiftOn);		
		if  (drawControlColFlag) { 
			float xCol = leftKbHasControlsOn ? xIn - mCellWidth : xIn + 3 * mCellWidth;
			drawControlColumn(xCol,leftKbHasControlsOn );
			drawLegend123ABC ( shiftOn, columnNumberIn , leftKbHasControlsOn  );
		}

		drawExtraAnnotations(shiftOn, columnNumberIn, leftKbHasControlsOn);
		if ( !HandleCtrlAltFunctionKeys.isFunctionOn )
			if ( drawLettersFlag )
				drawMainLettersOrNumbersNobitmap( shiftOn, columnNumberIn, leftKbHasControlsOn )  ;
		if ( drawCtrlAltFcnFlag )
			if (HandleCtrlAltFunctionKeys.isCtrlOrAltOrFnSelected)			
				drawCtrlAltFunction(shiftOn, columnNumberIn, leftKbHasControlsOn, xIn );
	}
	
public void DrawSuperWideKeyboardUnit ( int columnNumberIn, boolean shiftOn, boolean mIsLeft ){
		
		mCurLang = LanguageKeyboardData.languageData[ mCurrentKeyboardDataIndex ];		
		this.setRemoveReplaceStrings( shiftOn );
		float xIn = getLeftDisplacementInPixels( columnNumberIn );
		conditionPaintsForDrawing( shiftOn, mIsLowercase) ;
		drawSuperKeyboardKeysBackground(mIsLeft, xIn);
		drawSuperWideKbBackspace(mIsLeft,xIn);	
		drawMainLettersOnSuperWideKb( shiftOn, columnNumberIn, mIsLeft )  ;
		drawSuperWideExtraAnnotations(shiftOn, columnNumberIn, mIsLeft);
	}

	public void drawSuperWideKbBackspace(boolean mIsLeft, float xIn) {
		float colorX, color_x0 = mIsLeft ? xIn - mCellWidth : xIn + 3 * mCellWidth;		
		float  color_x1 = color_x0 + mCellWidth;
		float  color_y0 = mPreviewPanelHeight + ( 3 * mCellHeight ), color_y1 = color_y0 + mCellHeight;
		colorX = color_x0;
		mBasePaint.setColor( mBasePaintColor3 );		
		drawConditionedRect( colorX,color_y0, color_x1, color_y1, mBasePaint );
		mBasePaint.setColor( mBasePaintColor );
		if (mIsExtraAnnotationsNeeded) {
			drawSuperWideBackspaceShape(colorX, mIsLeft);
		}		
	}
	

	public void drawControlColumn ( float x_left_in, boolean mIsLeft ) {
		float x_left = x_left_in, x_right = x_left +  mCellWidth ;
		
		for ( int row = 0 ; row < 4 ; row++ ){
			float  y_up = mPreviewPanelHeight + ( row * mCellHeight );
			float y_down = y_up + mCellHeight;
	    	int color = (row % 2 == 0) ? mBasePaintColor2 : mBasePaintColor3;
	    	mBasePaint.setColor(color);
	    	drawConditionedRect( x_left,  y_up,  x_right,  y_down, mBasePaint);
	    }
		
		mBasePaint.setColor(mBasePaintColor);
	    
		
		if ( mIsExtraAnnotationsNeeded )
			drawControlButtonShapes( x_left, mIsLeft );						
	}	

	public void drawSuperWideExtraAnnotations(boolean mIsShifted, int letterColumnNumber, boolean mIsLeftKB  ) {
		if (  mIsExtraAnnotationsNeeded && !mIsTextMode && !HandleCtrlAltFunctionKeys.isFunctionOn) {
			letterColumnNumber = mIsLeftKB ? letterColumnNumber - 1: letterColumnNumber;
			drawCombineRectangleAndC( mIsShifted, letterColumnNumber );
			int xLetterPlacement = mIsLeftKB ? letterColumnNumber + 1 : letterColumnNumber;
			if ( (mIsShifted)  && mCurLang.hasUppercase )
				drawCapsLock(mIsShifted, letterColumnNumber + 1);
			drawCopyrightAndLanguageNameString(mIsShifted, xLetterPlacement, mIsLeftKB);
		}
	}
	
	public void drawExtraAnnotations(boolean mIsShifted, int letterColumnNumber, boolean mIsLeftKB  ) {
		
		if ( mIsExtraAnnotationsNeeded && !mIsTextMode && !HandleCtrlAltFunctionKeys.isFunctionOn) {
			drawCombineRectangleAndC( mIsShifted, letterColumnNumber );
			if ( (mIsShifted)  && mCurLang.hasUppercase )
				drawCapsLock(mIsShifted, letterColumnNumber);
			drawCopyrightAndLanguageNameString(mIsShifted, letterColumnNumber, mIsLeftKB);
		}
	}

	private Paint getInitialPaint(){
        Paint fontPaint =  new Paint(mBasePaint);
        fontPaint.setTypeface( mMainPaint.getTypeface() );
		fontPaint.setColor( OUTLINE_FONT_TRANS_COLOR );				
		fontPaint.setTextSize( mBasePaintTextSize );
		return fontPaint;
	}

	private float getAdjustFactor(Paint fontPaint){
        String name = "Ctrl";
        Rect bounds = new Rect();
        fontPaint.getTextBounds(name, 0, name.length(), bounds);
        float sizeFactor = (float) mCellWidth/(2.20f * (float)bounds.width() );
		gFunctionfittedTextSize = fontPaint.getTextSize() * sizeFactor ;
        fontPaint.setTextSize( gFunctionfittedTextSize );
		return  sizeFactor* ( bounds.height()/2.0f ) ;
	}
	
	
	public void drawCtrlAltFunction ( boolean mIsShifted, int letterColumnNumber, boolean mIsLeftKB, float xIn  ) {
		Paint fontPaint = getInitialPaint();
		float y_adjust = getAdjustFactor(fontPaint);
		
	    if ( HandleCtrlAltFunctionKeys.isFunctionOn  ) {
	    	fontPaint = new Paint(mMainPaint);
	    	fontPaint.setTextSize( gFunctionfittedTextSize );
	    	for ( int fn_row = 0; fn_row < 4; fn_row++)
	        	for ( int fn_col = 0; fn_col < 3; fn_col++){
	        		int fn_number = fn_row * 3 + fn_col + 1;
	        		String fn_str = Character.toString('F')+ Integer.toString(fn_number);
	        		drawControlLegendInRowCol(letterColumnNumber, mIsLeftKB, xIn, fn_str, fn_row, fn_col, fontPaint, y_adjust );
	        	}	    
	    	fontPaint = new Paint(mExtraPaint);
	    }else
	    	fontPaint.setTextSize( fontPaint.getTextSize() * 0.8f );
	    
	    if ( HandleCtrlAltFunctionKeys.isCtrlOn ) {
	    	drawControlLegendInRowCol(letterColumnNumber, mIsLeftKB, xIn,  "Ctrl", (float) 2.65, (float) 2.25 , fontPaint, y_adjust);
	    }
	    	
	    if ( HandleCtrlAltFunctionKeys.isAltOn   ) {
	    	drawControlLegendInRowCol(letterColumnNumber, mIsLeftKB, xIn,  "Alt", (float) 2.65, mIsShifted ? -0.3f : 1.7f , fontPaint, y_adjust);
	    }
		
	}

	public void drawControlLegendInRowCol(int letterColumnNumber, boolean mIsLeftKB, float xIn, String ctrlStr, float row, float col, 
			Paint fontPaint, float y_adjust) {
		float xControlOffset;
	    
	    if (mIsLeftKB ) {
	    	xControlOffset = getLeftDisplacementInPixels(0) + (col + 1.5f ) * mCellWidth;			            
	    }else{
	    	xControlOffset = getLeftDisplacementInPixels(letterColumnNumber) + (col + 0.5f ) * mCellWidth;			 
	    }
	    
    	if ( (mIsSplitFlagInEffect) && (mIsLeftKB))
	    	xControlOffset = mDisplayWidth  - ( (float)2.5 - col ) * mCellWidth;
    	
    	if ( xControlOffset > 0  ) {
			float x =  xControlOffset ;
			float y =  mPreviewPanelHeight + ((row + 0.5f) * mCellHeight)+ y_adjust;
			if ( keyRoundCornerPercent > 0 ){
				if ( ctrlStr.equals("Alt") )
					x = x + roundedCornerCharacterAdjust;
				else if ( ctrlStr.equals("Ctrl") )
					x = x - roundedCornerCharacterAdjust;
			}
			mCanvas.drawText(ctrlStr, x , y , fontPaint);
		}
	}
	
		
	public void drawLegend123ABC(boolean mIsShifted, int letterColumnNumber, boolean mIsLeftKB){
		String numberLetterLegend= null;		
		if ( !mIsWideKeyboard ){
  		   numberLetterLegend = mIsShifted ? mCurLang.legend_123 : mCurLang.legend_abc ;                                                                             
		}
		if ( mIsWideKeyboard && mIsMultiTouchFlag){
			numberLetterLegend = mIsLettersOnBothSides ? mCurLang.legend_123 : mCurLang.legend_abc ;                                                                             
		}
		if ( numberLetterLegend != null ){
			Paint fontPaint =  mBasePaint;
			fontPaint.setTypeface( mMainPaint.getTypeface() );
			fontPaint.setColor( OUTLINE_FONT_TRANS_COLOR );				
			fontPaint.setTextSize( mBasePaintTextSize );
				
	        Rect bounds = new Rect();
            fontPaint.getTextBounds(numberLetterLegend, 0, numberLetterLegend.length(), bounds);
            float sizeFactor = mCellWidth/(2 * bounds.width());
            float fittedTextSize = fontPaint.getTextSize() * sizeFactor ;
            float y_position =  (float) ( mPreviewPanelHeight + (mCellHeight *1.5) + ( (float)sizeFactor * ( (float)bounds.height()/2) ) ); 
            float x_position = mCellWidth/2 + getLeftDisplacementInPixels( mIsLeftKB ? 0 : letterColumnNumber);
            if  ( !mIsLeftKB )
	            x_position = getLeftDisplacementInPixels(letterColumnNumber) + (3.5f) * mCellWidth;
            else if ( mIsSplitFlagInEffect )
            	x_position = 0;
	        if ( (mIsSplitFlagInEffect) && (mIsLettersOnLeftKB))
	            x_position = mDisplayWidth  - (4 * mCellWidth ) + mCellWidth/2;
	        fontPaint.setTextSize( fittedTextSize );	
			if ( !mIsShifted ) 
				if ( mIsArabicOrPersian )
					y_position = (float) y_position - (mCellHeight / (float) 12.0);		
			if ( x_position > 0  )
				mCanvas.drawText( numberLetterLegend, x_position, y_position, fontPaint);
		}
	}	
	
	
	public void drawCapsLock(boolean mIsShifted, int letterColumnNumber){
		float sizeFactor = 0.125f;
		float offsetFactor = 0.125f;
		float halfLengthOfBase = mCellWidth * sizeFactor ;
		float heightOfTriangle = mCellHeight * sizeFactor ;
		float offSetHeightTriangle = mCellHeight * offsetFactor;
		float gapBwArrows = halfLengthOfBase/5;
		
        float CL_x_center = (float) ( getLeftDisplacementInPixels( letterColumnNumber ) + ( mCellWidth * 2.5 ) );
	    float CL_x_left = CL_x_center - halfLengthOfBase; 
	    float	CL_x_right = CL_x_center + halfLengthOfBase;
	    float	CL_y_top = mPreviewPanelHeight + mCellHeight + gapBwArrows;
	    float	CL_y_bottom = CL_y_top + heightOfTriangle;
	    
	    Path capsLockPointer = new Path();
	    capsLockPointer.moveTo (CL_x_center, CL_y_top);
	    capsLockPointer.lineTo (CL_x_left , CL_y_bottom);
	    capsLockPointer.lineTo (CL_x_right, CL_y_bottom);	    
	    capsLockPointer.close();	    

	    if ( mIsLowercase )
		    mCanvas.drawPath( capsLockPointer , mExtraPaint );
	    else {
	    	mCanvas.drawPath( capsLockPointer , mMainPaint );	    
		    CL_y_top = mPreviewPanelHeight + (2 * mCellHeight) - offSetHeightTriangle - gapBwArrows;
	    	Path capsLockPointer2 = new Path();
	    	capsLockPointer2.moveTo (CL_x_center, mPreviewPanelHeight + (2 * mCellHeight) - gapBwArrows); 
	    	capsLockPointer2.lineTo (CL_x_left , CL_y_top );
	    	capsLockPointer2.lineTo (CL_x_right, CL_y_top );	    
	    	capsLockPointer2.close();	    

	    	mCanvas.drawPath( capsLockPointer2 , mExtraPaint );	    
		    if ( mIsLocked ){
		    	CL_y_top = CL_y_bottom + gapBwArrows;
		    	CL_y_bottom = CL_y_top + ( heightOfTriangle / 2) ; 
		    	mCanvas.drawRect(CL_x_left, CL_y_top, CL_x_right, CL_y_bottom, mMainPaint);		    	
		    }
	    }
	}
	
	public void drawCombineRectangleAndC(boolean mIsShifted, int columnNumber ){
        Paint fontPaint = new Paint( mBusyPaint );
	    if (mIsShifted && !mIsBusy)
			fontPaint.setColor( mExtraPaint.getColor() );
        fontPaint.setTypeface( mControlFonts );
        fontPaint.setTextAlign(Paint.Align.LEFT);

        float fittedTextSize = mCellHeight/4.0f;

        fontPaint.setTextSize(fittedTextSize);
        
	    float xOffset = getLeftDisplacementInPixels(columnNumber) + fittedTextSize / 15;
	    float yOffset = mPreviewPanelHeight + ( fittedTextSize * 0.8f) + fittedTextSize / 15;
		if ( keyRoundCornerPercent > 0 ) {
			xOffset = xOffset + roundedCornerCharacterAdjust ;
			yOffset = yOffset + roundedCornerCharacterAdjust ;
		}
		mCanvas.drawText( Character.toString('d'), xOffset, yOffset, fontPaint);		
	}
	
	
	public void drawCopyrightAndLanguageNameString(boolean mIsShifted, int letterColumnNumber, boolean mIsLeftKB) {
		if (mIsShifted){
			String creatorName = CustomFontLoader.getByLineOrCopyRightText( mContext )   ;
	        Paint fontPaint =  mBasePaint ;
            fontPaint.setTextSize( mBasePaintTextSize );
			fontPaint.setColor( BASE_FONT_TRANS_COLOR );
			Rect creatorNameBox = new Rect();
			fontPaint.getTextBounds(creatorName, 0, creatorName.length(), creatorNameBox);
			float halfHeight = creatorNameBox.height()/2;
			int padding = (int)roundedCornerCharacterAdjust /2 + creatorNameBox.height() / 8;
			float scaleFactor_factor = 2; 
			float heightOfPower = mCellWidth - (int) ( halfHeight + roundedCornerCharacterAdjust );
            float enlargedFontsize = fontPaint.getTextSize() * (heightOfPower * scaleFactor_factor) / (float) creatorNameBox.width() ;			
            fontPaint.setTextSize( enlargedFontsize );

            float xOffset = getLeftDisplacementInPixels(letterColumnNumber) + mCellWidth;
    	
	    	if ( mIsLeftKB && !mIsWideKeyboard )
		    	xOffset = xOffset + mCellWidth;
	    	            
	    	float yOffset = mPreviewPanelHeight + (3 * mCellHeight) + mCellHeight - padding;
	    	
	        mCanvas.drawText(creatorName, xOffset, yOffset, fontPaint);

			fontPaint.setColor(mMainPaint.getColor());
			float languageNameXOffset = xOffset;
			if ( mIsLeftKB ) languageNameXOffset = languageNameXOffset - 1.5f * mCellWidth;	    	
			else languageNameXOffset = languageNameXOffset + 1.5f * mCellWidth; 
			String languageName = mCurLang.languageDescriptiveName;
	        mCanvas.drawText(languageName, languageNameXOffset, yOffset, fontPaint);			
			if ( mIsWordlistPresent && (!mIsSplitFlagInEffect) ){
				String addendumString = LanguageNameConverter.getKeyboardDisplayname(kb.ME_languageDictionaryDbName);
				float addendumXOffset = languageNameXOffset;
				if ( mIsWideKeyboard )
					addendumXOffset = mCellWidth * 3.5f;
				else
					if ( mIsLeftKB ) addendumXOffset = addendumXOffset - mCellWidth;	    	
					else addendumXOffset = addendumXOffset + mCellWidth; 
		        mCanvas.drawText(addendumString, addendumXOffset, yOffset, fontPaint);			
			}
		}			
	}
	
	
	public void drawSuperWideBackspaceShape( float xLeft, boolean mIsOnLeft) {			
		mBasePaint.setTypeface(mControlFonts);			
		char bspace_char = mCurLang.isRightToLeft ?'L' : 'B';
		
		float  symbolAdjV = 0.2f;		
		drawMainControlFontOnSquare(bspace_char, xLeft, mPreviewPanelHeight + 3 * mCellHeight,	symbolAdjV );
		mBasePaint.setTypeface(mDefaultFont);
	}	
	
	public char getReturnChar(){
		char returnChar = 'R' ;
		if (kb!=null) {
	        returnChar =  kb.cr_general_char ;
			if ( (kb.cr_general_char == 'R')  && mCurLang.isRightToLeft )
				returnChar =  'Q';
		}
		else
			returnChar = mCurLang.isRightToLeft ?'Q' : 'R';
		return returnChar;
	}
	
	public char getBsChar(){
		char bspace_char = mCurLang.isRightToLeft ?'L' : 'B';
		return bspace_char;
	}
	
	public void drawControlButtonShapes( float xLeft, boolean mIsOnLeft) {		
		
		mBasePaint.setTypeface(mControlFonts);			
		char hide_letters = 'H';
		
		char show_letters = 'I';
		char bspace_char = getBsChar();
		char return_char = getReturnChar();
		
		float  symbolAdjV = 0.25f;
		float  yPosLetters =  mPreviewPanelHeight + ( 0 * mCellHeight) ;
		drawMainControlFontOnSquare( mIsSplitFlagInEffect ^ mIsOnLeft ? show_letters : hide_letters , xLeft, yPosLetters, symbolAdjV );
		
		
	    	symbolAdjV = 0.2f;
		float	yPos =  mPreviewPanelHeight + ( 2 * mCellHeight) ;		
		drawMainControlFontOnSquare(bspace_char, xLeft, yPos, symbolAdjV );
		
		
		float  y_pos2 = mPreviewPanelHeight + ( 3 * mCellHeight) ;
		drawMainControlFontOnSquare(return_char, xLeft, y_pos2, symbolAdjV);
		
		char lb ='Y';
		char rb ='Z';
		char l_fn ='V';
		char r_fn ='X';
		char r_kb_dir ='J';
		char l_kb_dir ='K';
		char lp = 'M';
		
		
		mBasePaint.setTextSize ( mBusyPaint.getTextSize() * 1.2f ) ;
		
		float yPosSymbols = mPreviewPanelHeight + mCellHeight;
		drawControlCharacterInPositionInCell( xLeft, yPosSymbols, lb, 2, true);
		drawControlCharacterInPositionInCell( xLeft, yPosSymbols, rb, 6, true);
		float yPosNumbers = yPosSymbols;		 		
		yPosNumbers += mCellHeight * 2 ;

		if ( mIsWideKeyboard && !mIsSplitFlagInEffect ) {
			drawControlCharacterInPositionInCell( xLeft, yPosSymbols, r_fn, 1, false);
			drawControlCharacterInPositionInCell( xLeft, yPosSymbols, r_fn, 3, false);
			
			if ( mME_enableVoiceRecog_flag ) {
				drawControlCharacterInPositionInCell( xLeft, yPosSymbols, l_fn, 7, false);
				drawControlCharacterInPositionInCell( xLeft, yPosSymbols, l_fn, 5, false);
			}
			if ( mHasMoreThanOneKeyboard ) {
				drawControlCharacterInPositionInCell( xLeft, yPosSymbols, r_kb_dir, 4, false);
				drawControlCharacterInPositionInCell( xLeft, yPosSymbols, l_kb_dir, 0, false);
			}

			drawControlCharacterInPositionInCell( xLeft, yPosNumbers, lp, 1, false);
			drawControlCharacterInPositionInCell( xLeft, yPosNumbers, lp, 3, false);
			
		} else 			
			if ( mIsOnLeft ){
					drawControlCharacterInPositionInCell( xLeft, yPosSymbols, r_fn, 1, false);
					if ( mME_enableVoiceRecog_flag )
						drawControlCharacterInPositionInCell( xLeft, yPosSymbols, l_fn, 7, false);
					if ( mHasMoreThanOneKeyboard )
						drawControlCharacterInPositionInCell( xLeft, yPosSymbols, l_kb_dir, 0, false);
					drawControlCharacterInPositionInCell( xLeft, yPosNumbers, lp, 1, false);
			}else{
					drawControlCharacterInPositionInCell( xLeft, yPosSymbols, r_fn, 3, false);
					if ( mME_enableVoiceRecog_flag )												
						drawControlCharacterInPositionInCell( xLeft, yPosSymbols, l_fn, 5, false);
					if ( mHasMoreThanOneKeyboard )
						drawControlCharacterInPositionInCell( xLeft, yPosSymbols, r_kb_dir, 4, false);
					drawControlCharacterInPositionInCell( xLeft, yPosNumbers, lp, 3, false);
			}	
		mBasePaint.setTypeface(mDefaultFont);
	}

	public void drawControlCharacterInPositionInCell(float cellXPos, float cellYPos, char symbol, int sectionIndex, boolean outlineFlag) {

		int row = rowOfSection[sectionIndex], col = colOfSection[sectionIndex] ;
		float symbolXPos = getXSetAlign(cellXPos, col, mBasePaint);
		float symbol_y_position = cellYPos + (BASE_LINE_PERCENT[row] + 0.02f ) * mCellHeight ;
		
		float x =  symbolXPos ;
		float y =  symbol_y_position;

		if ( keyRoundCornerPercent > 0 ){
			int sign_x = 1 - col ;
			int sign_y = 1 - row ;
			if ( (sign_x  != 0 ) && (sign_y != 0 )){
				x = x + roundedCornerCharacterAdjust * sign_x ;
				y = y + roundedCornerCharacterAdjust * sign_y ;
			}				
		}
		
		if ( outlineFlag ) {
			mBasePaint.setColor( OUTLINE_FONT_TRANS_COLOR );				
			mCanvas.drawText( Character.toString(Character.toLowerCase(symbol) ), x ,	y, mBasePaint );
		}
		mBasePaint.setColor( BASE_FONT_TRANS_COLOR );				
		mCanvas.drawText( Character.toString(symbol), x , y,	mBasePaint);
		mBasePaint.setTextAlign(Paint.Align.CENTER);											
	}

	
	public void drawMainControlFontOnSquare(char c, float x_left, float y_position, float symbolAdjV ){		
		char mains_set[] = { Character.toLowerCase(c), c};
		int colors[] = {BASE_FONT_TRANS_COLOR, OUTLINE_FONT_TRANS_COLOR };
		float x_position =  x_left;
        String b = Character.toString( c);
		float padding;
		Rect bounds = new Rect();
		mBasePaint.setTextSize( mBasePaintTextSize );
		mBasePaint.getTextBounds( b , 0, b.length(), bounds);		
        float sizeFactor = (float) (mCellWidth - 2 * symbolAdjV * mCellWidth  ) / (float) bounds.width();
        float textSize = mBasePaint.getTextSize() * sizeFactor ;                                     		
		mBasePaint.setTextSize( textSize  );
		mBasePaint.getTextBounds(b, 0, b.length(), bounds);
		padding = (mCellHeight + bounds.height()) / 2f;
		float control_button_y = y_position + padding;
		float control_button_x = x_position + mCellWidth / 2f;
		
		if ( mains_set[0] != '\0'){			
			mBasePaint.setColor( colors[0] );						
			String s = Character.toString(mains_set[0]);
            mCanvas.drawText(s, control_button_x, control_button_y, mBasePaint );
		}	

		if (c == 'M'){
			
			if ( mLeftX == 0 )
				mLeftX = control_button_x;
			else
				if ( control_button_x > mLeftX )
					mRightX = control_button_x;
				else {
					mRightX = mLeftX;
					mLeftX = control_button_x;
				}
			mYBase = control_button_y;			
			mTextSize =  mBasePaint.getTextSize();
			mYLetterBase = mYBase - mCellWidth  * 0.25f;
		}	
	}	
	
	
	public void changeBlock(boolean isNumberKeyboard,  int oldIndex,	int newIndex, Canvas c) {
		if ( (oldIndex >=0) &&  (oldIndex <=9))
			drawTextModeText(isNumberKeyboard ? 1 : 0, oldIndex / 3,	oldIndex % 3, false, c);
		if ( (newIndex >=0) &&  (newIndex <=9))
			drawTextModeText(isNumberKeyboard ? 1 : 0, newIndex / 3, newIndex % 3, true, c);
	}


	public void writeAllTextModeStrings(boolean isTextBlock, Canvas canvas) {
		boolean isNumberSide = !kb.isLetterKeyboard;		
		
		int mode = isNumberSide ? 1 : 0; 

	    for ( int index=0; index <9 ; index++ )
	    	drawTextModeText(mode, index/3, index%3 , false, canvas );	
	      
		if ( kb.isWideKeyboard ) {
			for ( int index=0; index <9 ; index++ )				
		    	drawTextModeText(mode, index/3, index%3 , false, canvas );
		}	
	}


	private void drawTextModeText(int mode, int patchRow, int patchCol,	boolean isRight, Canvas canvas) {
		int left, top, right, bottom;

		left = (int) ( (kb.isLeftHandedKB ? (int) kb.ME_cell_width : 0) + patchCol * kb.ME_cell_width );
		top = (int) ( kb.mPreviewPanelHeight + patchRow * kb.ME_cell_height );
		right = (int) kb.ME_cell_width + left;
		bottom = (int) kb.ME_cell_height + top;
		Paint onColor = isRight ? textPaint : clearPaint;
		Paint letterColorPaint = isRight ? clearPaint : textPaint;
		

		final int char_index = mode*9 + patchRow*3 + patchCol;
		String s = kb.iconString18.substring(char_index, char_index+1);
		float letterXoffset = ( left + right ) /2 ;
		Rect bounds = new Rect();
		letterColorPaint.getTextBounds(s, 0, 1, bounds );
		float letterYoffset = ( top + bottom ) /2 + bounds.height()/2;
		
		if ( keyRoundCornerPercent == 0 ) {
			canvas.drawRect( left ,	top, right, bottom, onColor );					
		}else {
			RectF roundedRect = new RectF(left, top, right, bottom); 
			canvas.drawRoundRect( roundedRect, roundedCornerPxs , roundedCornerPxs ,	onColor );
		}		
		letterColorPaint.setTypeface( mTttFont );
		canvas.drawText(s, letterXoffset, letterYoffset, letterColorPaint);
	}

	private void drawMainLettersOnSuperWideKb(boolean mIsShifted, int letterColumnNumber, boolean mIsLeftLetters ) {

		int pos_column_number = 0;
		
		int pixels_left = (int) getLeftDisplacementInPixels(letterColumnNumber);

		if ( mIsLeftLetters )
			pixels_left -= (int) mCellWidth;

		boolean mIsBlankKb = mIsShifted ? mIsLetterSideBlank : false;

		drawBlankKbBall( mIsBlankKb , mIsLeftLetters , letterColumnNumber );

		for ( int row = 0; row < 3 ; row++ ){
			float heightOfChars = getWeightedHeightOfCharsInRow(mCurLang.kbData[ pos_column_number ][ row ], mIsShifted, mIsLowercase );
			float yCenterBase = mPreviewPanelHeight + ( (0.5f + row) * mCellHeight ) + heightOfChars/2;

			for ( int isSmall = 0; isSmall < 2; isSmall++ )
				for ( int col = 0; col < 2; col++ ){
					float xPosition = pixels_left + col * mCellWidth + (isSmall * 2 * mCellWidth) ;
					float yPosition = mPreviewPanelHeight + mCellHeight * ( 0 + row ) ;
					drawCharactersInCell( pos_column_number, row, col + isSmall , xPosition ,yPosition ,
							(mCurLang.kbData [ pos_column_number ] [row] [ col + isSmall ]), mIsShifted  );

					float dragXPos = xPosition + (mCellWidth / 2) ;
					int patch_column = col +isSmall;
					MESectionRec[]mRec = (mIsShifted ||( !mIsCalculatorStyleNumbers )) ? mCurLang.kbData [ pos_column_number ] [row] [patch_column] : 
						mCurLang.kbData [ pos_column_number ] [2-row] [patch_column]  ;

					float dragYPos =  yCenterBase + mCellHeight * mRec[8].verticalAdjustDrag;   
					if ( !mIsBlankKb )
						drawCenterCharacterInCell(dragXPos, dragYPos, mRec , mIsShifted );
				}
		}		
		drawZeroOnNumberkey( mIsShifted, mCurLang.kbData [ 0 ] [2] [2] [1].dragReturnChar , pixels_left );
	}
	
	
	private void drawMainLettersOrNumbersNobitmap(boolean mIsShifted, int letterColumnNumber, boolean mIsLeftLetters) {

		int pos_column_number = !mIsShifted ? 1 : 0;
		int pixels_left = (int) getLeftDisplacementInPixels(letterColumnNumber);

		boolean mIsBlankKb = mIsShifted ? mIsLetterSideBlank : false;
		
		drawBlankKbBall( mIsBlankKb , mIsLeftLetters , letterColumnNumber );
		
		for ( int row = 0; row < 3 ; row++ ){
			float heightOfChars = getWeightedHeightOfCharsInRow(mCurLang.kbData[ pos_column_number ][ row ], mIsShifted, mIsLowercase );			
			float yCenterBase = mPreviewPanelHeight + ( (0.5f + row) * mCellHeight ) + heightOfChars/2;

				for ( int col = 0; col < 3; col++ ){
					float xPosition = pixels_left + col * mCellWidth ;
					float yPosition = mPreviewPanelHeight + mCellHeight * row ;
					drawCharactersInCell( pos_column_number, row, col , xPosition ,yPosition , 
							(mCurLang.kbData [ pos_column_number ] [row] [col]), mIsShifted  );

					float dragXPos = pixels_left + ( mCellWidth / 2 + col * mCellWidth )  ;   
					MESectionRec[]mRec = (mIsShifted ||( !mIsCalculatorStyleNumbers )) ? mCurLang.kbData [ pos_column_number ] [row] [col] : 
						mCurLang.kbData [ pos_column_number ] [2-row] [col]  ;
					
					float dragYPos =  yCenterBase + mCellHeight * mRec[8].verticalAdjustDrag;   
					if ( !mIsBlankKb )
						drawCenterCharacterInCell(dragXPos, dragYPos, mRec , mIsShifted );						
				}
		}		
		drawZeroOnNumberkey( mIsShifted, mCurLang.kbData [ pos_column_number ] [2] [2] [1].dragReturnChar , pixels_left );
	}
	
	

	public void drawBlankKbBall(boolean shouldDraw, boolean mIsLetterColumLeftOfNumbers, int column_num ){
		if ( shouldDraw ){
			float f_color_x0 = getLeftDisplacementInPixels(column_num) + mCellWidth;
			int color_x0 = (int) f_color_x0;
			int color_y0 = (int) ( mPreviewPanelHeight + mCellHeight * 1 );
			int color_x1 = (int) (color_x0 + mCellWidth ); 
			int color_y1 = (int) (color_y0 + mCellHeight);
			
			drawDrawableInsideRectOnCanvas(R.drawable.center_circle, color_x0, color_x1, color_y0, color_y1, mBlankBallFilter);				
		}		
	}
	
	
	public void drawZeroOnNumberkey(boolean mIsShifted, char dragReturnChar , int pixels_left){
        if ( !mIsShifted ) {
	        String digit = Character.toString( dragReturnChar  );
			Rect digitRect =  new Rect();
            mMainPaint.getTextBounds(digit, 0, digit.length(), digitRect);
			float x_position = pixels_left + mCellWidth ;
	        float y_position =  (float) ( mPreviewPanelHeight + (3.5 * mCellHeight) + ( digitRect.height()/(float)2.0) );
	        
	        mCanvas.drawText(digit , x_position, y_position, mMainPaint );
        }
	}
	

	public float getWeightedHeightOfCharsInRow(MESectionRec[][] row_f_section, boolean mIsShifted, boolean lowercase_mode ){
		
        Rect bounds = new Rect();
        int totalheight = 0;
        
        MESectionRec mCurrentSection;
        
        for ( int p =0 ; p < 3 ; p++ ){
			mCurrentSection = row_f_section[p][8];
	        char drag = mCurrentSection.dragChar ;
            if ( mIsShifted && ( ! lowercase_mode ) )
            	drag = mCurrentSection.dragReturnChar;
            
            String digit = Character.toString(  drag );            	
            mMainPaint.getTextBounds(digit, 0, 1, bounds);
            totalheight = totalheight + bounds.height();
        }   
        return (float)totalheight/3.0f ;
	}
		
	public void drawCenterCharacterInCell(float dragXPos, float dragYPos, MESectionRec[] mRec, boolean mIsShifted){		
        char drag = mRec[8].dragChar ;
        if ( mIsShifted && !mIsLowercase )
        	drag = mRec[8].dragReturnChar;         	
        mCanvas.drawText(Character.toString( drag ), dragXPos, dragYPos, mMainPaint );
	}
	
	public boolean shouldDrawThis ( boolean mIsShifted, char letter ){
		boolean shouldDrawLetters;
		if ( letter == '\0' )
			return false;
		if ( mIsShifted && mIsLetterSideBlank  )
			shouldDrawLetters = mIsBusy && (! Character.isLetter(letter)) ;
		else 
			shouldDrawLetters = true;
		return shouldDrawLetters;		
	}
	
	public void drawCharactersInCell(int column, int row, int in_cell_col, float cellXbase, float cellYbase, 
				MESectionRec[] mRec, boolean mIsShifted) {
		float xPosition = cellXbase;
        float symbolXPos, symbolYPos;
            
		for ( int in_cell_row = 0; in_cell_row < 3 ; in_cell_row ++ )
            for ( int i_col = 0; i_col < 3; i_col++ ){
            	boolean isMainCharacter = ((in_cell_row == 1) && (i_col == 1 ));
            	if (!isMainCharacter){
		            int section_number = sectionNumber[ in_cell_row ][ i_col ] ;
		            char symbol = mRec[section_number].dragChar;
		            if (Character.isLetter(symbol) && !mIsLowercase )
		            	symbol = mRec[section_number].dragReturnChar;
		            symbol = substituteCheckShow( symbol, mIsShifted );			            
					if ( shouldDrawThis(mIsShifted, symbol)  ){
						Paint paint = null;
						boolean type1Flag;
						type1Flag = ( ( (Character.isLetter(symbol)) ||(  mIsHindi && (mTurboSpeedAddendum.indexOf( symbol ) >= 0)  ) )) 	 ;
						
						if ( type1Flag ){
							paint = mExtraPaint;
							if ( in_cell_row != 0 )
								type1Flag = false;
						} else
							if (  (!mIsShifted) || mIsBusy || (mTurboSpeedAddendum.indexOf( symbol ) >= 0) ) 
								paint = mBusyPaint;
						
			            symbolXPos = getXSetAlign( xPosition, i_col, paint != null ? paint : mExtraPaint );
			            symbolYPos = cellYbase + (BASE_LINE_PERCENT[ in_cell_row ] ) * mCellHeight;
						if  ( paint != null) {
							if (type1Flag)
		        		        symbolYPos = cellYbase +  (0.22f )* mCellHeight;  
		        		            
		            		float shift_y = mRec[section_number].verticalAdjustDrag * mCellHeight ;
		            		float shift_x = mRec[section_number].horizontalAdust * mCellWidth;	
			        		symbolYPos += shift_y;
			        		symbolXPos += shift_x;
				        		
							if ( keyRoundCornerPercent > 0 ){
								int sign_x = 1 - i_col ;
								int sign_y = 1 - in_cell_row ;
								if ( (sign_x  != 0 ) && (sign_y != 0 )){
									symbolXPos = symbolXPos + roundedCornerCharacterAdjust * sign_x ;
									symbolYPos = symbolYPos + roundedCornerCharacterAdjust * sign_y ;
								}									
							}
							if ( (mIsShifted && mIsLetterSideBlank) && ( (mIsBusy && !Character.isLetter(symbol) ) ) || (! (mIsShifted && mIsLetterSideBlank) )	) 
								if ( symbol == '\t')
									drawTab( symbolXPos, symbolYPos, paint );
								else
									mCanvas.drawText(Character.toString( symbol ), symbolXPos, symbolYPos, paint );
							paint.setTextAlign(Paint.Align.CENTER);
						}
					}
            	}
            }	
        mBusyPaint.setTextAlign(Paint.Align.CENTER);
        mExtraPaint.setTextAlign(Paint.Align.CENTER);
}

	
	public char substituteCheckShow(char chIn, boolean mIsShifted){
		char symbol = chIn;
		if ( mRemoveChars.indexOf( Character.toLowerCase(chIn) ) >= 0 ) 
			return '\0';
		int idx = mOrigChars.indexOf( Character.toLowerCase( symbol ) ) ;			
		if ( (idx >=0) && ( idx < mReplaceChars.length() ) ) {
			symbol = mReplaceChars.charAt(idx);  
			if (Character.isLetter(symbol) && !mIsLowercase )
				symbol = Character.toUpperCase(symbol);	            
		}			
		return symbol;
	}
	
	
	public char conditionChar(char chIn, char outputIfInvalid, boolean isWriteCondition){
		char chOut;
		if ( Character.isLetter(chIn) ){
			chOut = ( (chIn == '\u02C7' ) || (chIn == '\u00AA') ) && isWriteCondition ?  outputIfInvalid :  Character.toLowerCase(chIn) ;
		}else
			chOut = isWriteCondition ? outputIfInvalid :  chIn;
		return chOut;
	}


	public char substituteCheckWrite (char chIn, boolean isLowercaseIn, boolean isWriteCondition , char outputIfInvalid, Boolean abc_mode){
		setRemoveReplaceStrings(abc_mode);
		
		char symbol = conditionChar( chIn, outputIfInvalid, isWriteCondition );		
		// removed characters are reported with the 0x01 marker
		if ( mRemoveChars.indexOf( Character.toLowerCase( symbol ) ) >= 0 ) 
			return '\u0001';
		
		
		int idx = mOrigChars.indexOf( Character.toLowerCase( symbol ) ) ;			
		if ( (idx >=0) && ( idx < mReplaceChars.length() ) ) {
			char replacement = mReplaceChars.charAt(idx);  
			if (Character.isLetter( symbol )) {
				if ( Character.isUpperCase (chIn ))
					replacement = Character.toUpperCase(replacement);	            
			} else {
				if ( Character.isLetter(replacement) ) {
					if (   !mIsLowercase   ^ isWriteCondition )
						replacement = Character.toUpperCase(replacement);	            
				}else {
					if ( isWriteCondition )
						replacement = '\0';
				}				 	            
			}
			return replacement;
		}			
		
		return chIn;
	}
	public boolean isNotRemoved(char chIn, boolean abc_mode){
		setRemoveReplaceStrings(abc_mode);
		return (mRemoveChars.indexOf( Character.toLowerCase( chIn ) ) < 0 );
	}
	
	
	public char replaceDragChar(char chIn,  boolean abc_mode){
		setRemoveReplaceStrings(abc_mode);
		char outChar = chIn;
		int idx = mOrigChars.indexOf( Character.toLowerCase( chIn ) ) ;			
		if ( (idx >=0) && ( idx < mReplaceChars.length() ) ) { 
			outChar = mReplaceChars.charAt(idx);  	            
		}
		return outChar;
	}
	
	public boolean isReplacedWithALetter(char chIn,  boolean abc_mode){
		setRemoveReplaceStrings(abc_mode);
		boolean isLetter = false;
		int idx = mOrigChars.indexOf( Character.toLowerCase( chIn ) ) ;			
		if ( (idx >=0) && ( idx < mReplaceChars.length() ) )
			isLetter = Character.isLetter( mReplaceChars.charAt(idx) ); 
		return isLetter;
	}
	
	
	public void drawTab(float symbolXPos, float symbolYPos, Paint paint){
		Typeface originalTypeFace = paint.getTypeface();
		paint.setTypeface(mControlFonts);
		char shape = 'T';
		mCanvas.drawText( Character.toString( shape ) , symbolXPos, symbolYPos, paint );		    	
		paint.setTypeface(originalTypeFace);
	}
	
	public float getXSetAlign( float xPosition, int column, Paint paint ) {

        float symbolXPos = xPosition;
        switch (column){
        case 0:
        	paint.setTextAlign(Paint.Align.LEFT);
            symbolXPos += mCellWidth * 0.04f;    		            	
        	break;
        case 1:
        	paint.setTextAlign(Paint.Align.CENTER);
            symbolXPos += mCellWidth/2;    		            	
        	break;            		            
        case 2:
        	paint.setTextAlign(Paint.Align.RIGHT);
            symbolXPos += mCellWidth * 0.96f;
        	break;            		            
        }
		return symbolXPos;
	}
	
	
	public void renderPalletKeyboard(ImageView currentImageView, int kbIndex, int []kbColors, int buttonSize, boolean mbusy, boolean mside ){
		Bitmap bitmap = Bitmap.createBitmap( buttonSize, buttonSize, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(bitmap);				
		mRes = mContext.getResources();			
		mCellWidth = buttonSize/4 ;
		mCellHeight = mCellWidth; 
		mIsSplitFlagInEffect = false;
		mPreviewPanelHeight = 0;
		mIsBusy = mbusy;
		mIsExtraAnnotationsNeeded = false;
		mTurboSpeedAddendum = "";
		
		mCurrentKeyboardIndex = kbIndex ;
		mCurrentKeyboardDataIndex = mMekbPrefs.getInt("kb_data_index_of_kb_"+mCurrentKeyboardIndex , 0);

		setRoundedCornerAttributes(kbIndex); 
		setPaints( kbColors , 0);
		
		mIsLowercase = mIsArabicOrPersian;

		DrawKeyboardUnit(0, true, false, true, true, false  );
		currentImageView.setImageBitmap(bitmap);
		currentImageView.invalidate();		
	}

	private void setRoundedCornerAttributes(int kbIndex) {
		keyRoundCornerPercent = mMekbPrefs.getInt("key_round_corner_of_kb" + kbIndex, 20);		
		if ( keyRoundCornerPercent > 0 ) {
			roundedCornerPxs = keyRoundCornerPercent * mCellHeight / 100 ;
			roundedCornerCharacterAdjust = roundedCornerPxs / 5;
		}else{
			roundedCornerPxs = 0f ;
			roundedCornerCharacterAdjust = 0f ;			
		}
	}
	
	
	public Bitmap renderPalletKeyboardReturnBitmap(ImageView currentImageView, boolean mIsExtra, int kbIndex, int []kbColors, int buttonSize, boolean bigFlag ){
		initRemoveReplaceStrings();
		Bitmap bitmap = Bitmap.createBitmap( buttonSize, buttonSize, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(bitmap);				
		mRes = mContext.getResources();			
		mCellWidth = buttonSize/4 ;
		mCellHeight = mCellWidth ;
		
		if (buttonSize > 150 )
			mCellHeight = mCellWidth * 0.875f;  
		mIsSplitFlagInEffect = false;
		mPreviewPanelHeight = 0;
		mIsBusy = false;
		mIsExtraAnnotationsNeeded = mIsExtra;
		mTurboSpeedAddendum = "";
		
		mCurrentKeyboardIndex = kbIndex ;
		mCurrentKeyboardDataIndex = mMekbPrefs.getInt("kb_data_index_of_kb_"+ kbIndex , 0);

		setRoundedCornerAttributes(kbIndex); 
		setPaints( kbColors , 0);
		mIsLowercase = mIsArabicOrPersian;

		DrawKeyboardUnit(0, true, false, true, true, false  );

			
		currentImageView.setImageBitmap(bitmap);
		currentImageView.invalidate();
	    

		Bitmap alteredBm = null;
		if ( bigFlag ) {
			mCellWidth = 200; 
			mCellHeight = 200 * 0.875f;
			mBasePaint.setTextScaleX(mCellWidth/mCellHeight);
			mIsExtraAnnotationsNeeded = true;
			mIsTextMode = false;
			setRoundedCornerAttributes(kbIndex);					
			String auxcharString = LanguageKeyboardData.languageData[mCurrentKeyboardDataIndex].additionalCharsShowing;			 
			mTurboSpeedAddendum = mMekbPrefs.getString("turboSpeedAddendum"+mCurrentKeyboardIndex, auxcharString);
			alteredBm = Bitmap.createBitmap(800, (int) (800 * 0.875f), Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(alteredBm);
			KeyboardPainterOnCanvas.isForceCreatorNameOn  = true;
			DrawKeyboardUnit(0, true, false, true, true, false  );			
			KeyboardPainterOnCanvas.isForceCreatorNameOn  = false;
		}
		return alteredBm;
	}

	
	public void renderSingleCharOnImageView( ImageView currentImageView, int buttonSize, char unicodeExtra  ){
		Bitmap bitmap = Bitmap.createBitmap( buttonSize, buttonSize, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(bitmap);
		mRes = mContext.getResources();			
		mCellWidth = buttonSize;
		mCellHeight = buttonSize;
		mCurrentKeyboardIndex = mMekbPrefs.getInt("ME_current_kb_index", 0);
		mCurrentKeyboardDataIndex = mMekbPrefs.getInt("kb_data_index_of_kb_" + mCurrentKeyboardIndex , 0  );
		int []  kbColors = new int[4];
		getCurrentKbColors(kbColors);
		setPaints( kbColors , 0);
		
		drawDrawableInsideRectOnCanvas(R.drawable.bg_black_grad, 0, buttonSize  , 0, buttonSize, mBaseFilter );
		if ( TextUtils.isGraphic( unicodeExtra ) ) {
			Paint fontpaint = mBusyPaint;
			if ( Character.isLetter(unicodeExtra) ) 
				fontpaint = mExtraPaint;
			fontpaint.setTextSize( buttonSize * 0.75f );	    	
			mCanvas.drawText( Character.toString( unicodeExtra ), buttonSize * 0.5f, buttonSize * 0.75f, fontpaint  );
		}
		currentImageView.setImageBitmap(bitmap);
		currentImageView.invalidate();
	}

	

	private void getCurrentKbColors( int[] kbColors) {
		kbColors[0] = mMekbPrefs.getInt("basecolor_of_kb_number_"+mCurrentKeyboardIndex , BASE_COLOR_DEFAULT);
		kbColors[1] =mMekbPrefs.getInt("maincolor_of_kb_number_"+mCurrentKeyboardIndex , MAIN_COLOR_DEFAULT);
		kbColors[2] =mMekbPrefs.getInt("extracolor_of_kb_number_"+mCurrentKeyboardIndex, EXTRA_COLOR_DEFAULT);
		kbColors[3] =mMekbPrefs.getInt("busycolor_of_kb_number_"+mCurrentKeyboardIndex, BUSY_COLOR_DEFAULT);		 		
	}


	public void setPaints(int[]  kbColors, int ball_transparency){
		mIsArabicOrPersian = CustomFontLoader.isUsingArabicAlphabet(mCurrentKeyboardDataIndex);		
		mIsHebrew = LanguageKeyboardData.languageData[mCurrentKeyboardDataIndex].languageName  == "hebrew" ;
		mIsHindi = LanguageKeyboardData.languageData[mCurrentKeyboardDataIndex].languageName  == "hindi" ;						
		
		mBaseFilter =  new PorterDuffColorFilter(kbColors[0], PorterDuff.Mode.SCREEN);
		auxColor =  kbColors[0];
	    int blankBallColor = Color.argb( ball_transparency , Color.red(kbColors[1]), Color.green(kbColors[1]), Color.blue(kbColors[1]) );
	    
		mBlankBallFilter =  new PorterDuffColorFilter( blankBallColor , PorterDuff.Mode.MULTIPLY); 		
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);		                          
	
		setAllBasePaints(kbColors[0]);
	    mBasePaint.setColor( mBasePaintColor );
	    mMainPaint.setColor( kbColors[1] );
		mExtraPaint.setColor( kbColors[2]);
	    mBusyPaint.setColor( kbColors[3] );

	    mDefaultFont = CustomFontLoader.getFontOfKbIndex( mCurrentKeyboardIndex, mContext);
	    mBasePaint.setTypeface( mDefaultFont );
	    mMainPaint.setTypeface( mDefaultFont );
	    mExtraPaint.setTypeface( mDefaultFont );
	    mBusyPaint.setTypeface( mDefaultFont );

	    BASE_FONT_TRANS_COLOR = (0xFF & 0x66) << 24 | (0x00FFFFFF & mBasePaintColor );	    
	    OUTLINE_FONT_TRANS_COLOR = (0xFF & 0xcc) << 24 | (0x00FFFFFF & mBasePaintColor ); 	    
	    
	    mBasePaintTextSize = 36.0f;

	    mBasePaint.setTextScaleX(mCellWidth/mCellHeight);
	    mYBase = 0;
	    mRightX = 0;
	    mLeftX = 0;
	   
	}
	
	
	public void drawDrawableInsideRectOnCanvas(int drawableId, int x0, int x1, int y0, int y1, ColorFilter filter) {
			Drawable d = mRes.getDrawable(drawableId);
			d.setBounds(x0, y0, x1, y1);
			d.setColorFilter(filter);			
		    d.draw( mCanvas );			
	}
	
	private float getLeftDisplacementInPixels(int column_number){
		return  (mIsSplitFlagInEffect && column_number >= 4)    ? (mDisplayWidth  - (7 - column_number) * mCellWidth ) : ( column_number * mCellWidth ) ;  
	}
	

	public void setRemoveReplaceStrings( boolean abc_mode){
		mRemoveChars = abc_mode ? remove_abc_chars : remove_123_chars ;
		mOrigChars = abc_mode ? orig_abc_chars : orig_123_chars ;
		mReplaceChars = abc_mode ? replace_abc_chars : replace_123_chars ;
	}
	
	public boolean shouldHideThisChar(long annotz, int section_code){
		return ( ((annotz >>section_code ) & 0x01) == 1  );
	}
	
}
