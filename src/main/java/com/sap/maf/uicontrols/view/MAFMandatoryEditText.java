/*
 * Shows a small indicator icon at the right edge of a text field and switches it between a
 * mandatory-field icon and an error icon. Both icons are decoded from embedded byte arrays into
 * static drawables, which each constructor rebuilds before showing the mandatory icon. Setting a
 * non-null error shows the error icon, clearing the error restores the mandatory one, and any text
 * change also restores the mandatory icon, so an error indicator lasts only until the next edit.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.sap.maf.utilities.logger.MAFLogger;

/**
 * MAFMandatoryEditText is a custom view for display the mandatory icon on the right side of the EditText. 
 */
public class MAFMandatoryEditText extends MAFEditText {
	
	public static final String LOG_TAG = "MAFMandatoryEditText";
	/**
	 * Encoded image bytes turned into a bitmap by BitmapFactory in initBitmaps; the array is never
	 * modified.
	 */
	private static final byte[] mandatoryIcon = {
		-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 
		0, 0, 24, 0, 0, 0, 24, 8, 6, 0, 0, 0, -32, 119, 61, -8, 0, 0, 0, 
		25, 116, 69, 88, 116, 83, 111, 102, 116, 119, 97, 114, 101, 0, 65, 
		100, 111, 98, 101, 32, 73, 109, 97, 103, 101, 82, 101, 97, 100, 121, 
		113, -55, 101, 60, 0, 0, 0, -37, 73, 68, 65, 84, 120, -38, 98, -4, 
		-1, -1, 63, 3, 45, 1, 19, 3, -115, -63, -88, 5, 35, -64, 2, 22, 124, 
		-110, -116, -116, -116, 40, -4, 77, 66, 66, -32, 52, -19, -9, -18, 
		29, -118, 4, -66, -92, 62, -52, -125, 8, 24, 36, 9, 64, -86, 31, 
		-120, 55, 0, -15, 70, 36, -15, 0, 32, -27, 15, -60, 32, -70, 16, -120, 
		23, -32, 12, 102, 124, -31, -73, 89, 88, -8, 62, -112, 82, 32, -32, -56, 
		7, -66, 111, -33, 42, -110, 27, 68, 48, -41, 125, -64, 34, -9, 1, 42, 
		87, -120, 55, -95, -32, -13, 1, 44, 21, 1, -125, 4, 20, 76, 5, 104, -46, 
		19, -128, -87, -87, -112, 80, 42, 34, 104, 1, -48, 112, 7, 32, 115, 63, 44, 
		56, -96, 52, 44, -40, 28, -127, -106, 28, 32, -37, 2, 96, 28, 8, 0, -87, 
		-13, 72, 6, 38, 66, -23, -7, 72, 22, 26, 2, -29, -32, 3, 89, 113, 0, 116, 29, 
		72, -29, 1, -104, 97, 64, -2, 2, 16, 70, -14, -55, 1, -88, 26, -14, -110, 41, 
		-44, -110, 68, 96, 48, -127, -104, 7, -111, -124, 27, -127, -40, 30, 36, 71, 72, 
		63, -29, 104, -115, 54, 106, 1, -59, 0, 32, -64, 0, 97, 18, 86, -110, 30, 105, 
		108, -16, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126
	};
	/**
	 * Static, so every instance shares the last bitmap and drawable built by any constructor.
	 */
	private static Bitmap mandatoryBMap = null;
	private static BitmapDrawable mandatoryBD = null;
	
	/**
	 * Encoded image bytes for the error state, decoded the same way as the mandatory icon.
	 */
	private static final byte[] errorIcon = {
		-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 
		0, 0, 0, 24, 0, 0, 0, 24, 8, 6, 0, 0, 0, -32, 119, 61, -8, 0, 0, 0, 
		25, 116, 69, 88, 116, 83, 111, 102, 116, 119, 97, 114, 101, 0, 65, 100, 111, 98, 
		101, 32, 73, 109, 97, 103, 101, 82, 101, 97, 100, 121, 113, -55, 101, 60, 
		0, 0, 0, -13, 73, 68, 65, 84, 120, -38, 98, -4, -1, -1, 63, 3, 45, 1, 19, 
		3, -83, 1, 41, 62, -40, 99, 38, 113, 31, -124, 73, 49, -101, -119, 4, -61, 19, 
		-128, -108, 2, 8, 67, -39, 84, 15, -94, 122, 28, 108, -54, 45, 64, 114, 61, 
		12, 16, -19, 11, 38, 50, 92, 79, -110, 47, -104, -56, 112, 61, 73, -66, 96, 
		34, -63, -11, 31, -128, -40, 17, -118, 63, 16, -21, 11, 38, 18, 92, 127, -63, 
		-27, -44, -117, 3, 32, 12, 98, 19, -21, 11, 38, 50, -62, -98, 36, 53, 76, 
		100, -124, 61, 73, 113, -63, 68, -126, -53, 20, 112, -80, -15, -6, -126, -119, 
		4, -41, -29, -77, 0, -89, 47, -104, 40, 8, 123, -94, -12, 48, -126, 10, 36, 
		70, 70, 70, 116, -41, -49, -57, 97, -120, 32, -108, 126, -113, 67, 62, 17, -104, 
		-54, 22, 32, 23, 118, 44, 36, -70, -66, -128, 8, 95, 44, -64, -23, 3, 2, -82, 
		39, 22, -64, 125, -127, -83, -72, 38, 20, -10, 7, -96, -104, -24, -72, 96, 34, 
		33, -35, -125, 114, -78, 35, 8, 35, -27, 100, -126, -7, -126, -119, -62, -108, 67, 
		-48, 23, -32, 56, -40, 107, 46, 73, 108, -40, 63, -64, -111, 15, -80, -58, -123, 
		-13, -55, -25, 11, 96, -87, 72, -128, 72, -105, 41, -112, -32, 11, 1, -72, 15, 104, 
		9, 0, 2, 12, 0, 10, -43, 97, 49, 120, 83, -71, -51, 0, 0, 0, 0, 73, 69, 78, 68, -82, 
		66, 96, -126
	};
			
	private static Bitmap errorBMap = null;
	private static BitmapDrawable errorBD = null;

	public MAFMandatoryEditText(Context context) {
		super(context);
		initBitmaps();
		setIndicatorIcon(mandatoryBD);
	}

	public MAFMandatoryEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	    initBitmaps();
		setIndicatorIcon(mandatoryBD);
	}
	
	/**
	 * Puts the drawable in the right-hand slot only, clearing the other three; a null drawable
	 * removes the indicator.
	 */
	private void setIndicatorIcon(BitmapDrawable bd) {
        final float scale = getResources().getDisplayMetrics().density;
        // The gap is 2 dp rounded to pixels, e.g. density 3.0 gives 2*3+0.5 = 6.5, truncated to 6.
        setCompoundDrawablePadding((int) (2.0f * scale + 0.5f));
		setCompoundDrawablesWithIntrinsicBounds(null, null, bd, null);
	}
	
	/**
	 * Runs on every construction and overwrites the shared statics. If decoding fails, the
	 * exception is logged, and drawables not yet built keep their earlier value, which is null
	 * before any successful run.
	 */
	private void initBitmaps() {
	    try {
	        errorBMap = BitmapFactory.decodeByteArray(errorIcon, 0, errorIcon.length);
            // Halves the decoded size and scales it by density, rounding to the nearest pixel; a
            // 40-pixel width at density 1.5 gives 40*0.5*1.5+0.5 = 30.5, truncated to 30.
            int width = (int) (errorBMap.getWidth() * 0.5 * density + 0.5);
	        int height = (int) (errorBMap.getHeight() * 0.5 * density + 0.5);
	        errorBMap = Bitmap.createScaledBitmap(errorBMap, width, height, true);
            errorBD = new BitmapDrawable (getResources(), errorBMap);
            // Anti-aliasing and filtering keep the scaled icon smooth when drawn.
            errorBD.setAntiAlias(true);
            errorBD.setFilterBitmap(true);

	        mandatoryBMap = BitmapFactory.decodeByteArray(mandatoryIcon, 0, mandatoryIcon.length);
            width = (int) (mandatoryBMap.getWidth() * 0.5 * density + 0.5);
            height = (int) (mandatoryBMap.getHeight() * 0.5 * density + 0.5);
            mandatoryBMap = Bitmap.createScaledBitmap(mandatoryBMap, width, height, true);
	        mandatoryBD = new BitmapDrawable (getResources(), mandatoryBMap);
            mandatoryBD.setAntiAlias(true);
            mandatoryBD.setFilterBitmap(true);
	    } catch (final Exception e) {
            MAFLogger.e(LOG_TAG, ("initBitmaps() got exception = " + e.getMessage()), e);
	    }
	}
	
    @Override
    public void setError(final CharSequence error, final Drawable icon) {
        // Passes a null icon so the superclass shows the message without its own icon; the icon
        // argument is ignored, and the right-edge indicator shows the state instead.
        super.setError(error, null);
        setIndicatorIcon(error == null ? mandatoryBD : errorBD);
    }
    
    @Override
    public void setError(final CharSequence error) {
        // Routes through the two-argument version so this path also swaps the indicator.
        setError(error, null);
    }
    
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
        // The check skips the reset while mandatoryBD is still null, before initBitmaps has first
        // built it.
        if (mandatoryBD != null) {
            // Any edit replaces the error icon with the mandatory one, even while an error message
            // is set.
            setIndicatorIcon(mandatoryBD);
        }
        super.onTextChanged(text, start, before, count);
    }

	
}
