/*
 * Shows a vertical, scrollable list of integer rows (or caller-supplied strings) as a picker, with
 * up and down arrow buttons and two separator lines laid over it. setRange fills the inner
 * LinearLayout with blank rows, then the value rows, then more blank rows. snapScroll is the one
 * place that turns an item index into a smooth scroll, updates mCurrentItem and mPreviousItem, and
 * moves key focus to the selected row. Button clicks, touch release and setCurrent all go through
 * snapScroll, and clicks and touch release then report the old and new values to the
 * OnChangedListener. Rows have no height until they are laid out, so the first positioning is
 * retried from onLayout through an AsyncTask until one snap succeeds, and the orientation seen at
 * construction sets the static row offsets that every index conversion uses.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;

import java.util.Locale;

/**
 * A FrameLayout holding two overlaid children: the scrolling value rows and the column of arrow
 * buttons and separators drawn above them.
 */
public class MAFNumberPicker extends FrameLayout implements View.OnTouchListener, View.OnKeyListener {

    /**
     * Arrow button whose background drawables read fields of the outer class (scaledButtonHeight,
     * the triangle paths and mFlavor), so it can only be built after the constructor has set those
     * fields.
     */
    protected class MAFPickerButton extends Button {

        /**
         * Paints only the triangle: onDraw never calls super, so the rectangle itself is not
         * filled and the rest of the button area is left unpainted.
         */
        private class ButtonShape extends ShapeDrawable {
            private final int mButtonColor;
            private final int mShadowColor;

            public ButtonShape(final int buttonColor, final int shadowColor) {
                super(new RectShape());
                mButtonColor = buttonColor;
                mShadowColor = shadowColor;

                // Drawable has no setHeight, so this resolves to the enclosing button's
                // TextView.setHeight, which fixes the button itself at scaledButtonHeight pixels.
                setHeight(scaledButtonHeight);
            }

            /**
             * The paths put the apex at x = scaled10, so shifting by width / 2 - scaled10 centres
             * it: a width of 160 px with scaled10 = 20 gives a shift of 60 and an apex at x = 80.
             */
            @Override
            protected void onDraw(final Shape shape, final Canvas canvas, final Paint paint) {

                // For centering the polygons
                final float centerX = shape.getWidth() / 2 - scaled10;

                // Paint properties for the Bevel
                paint.setAntiAlias(true);
                // The outline is stroked 3 px wide in the shadow colour first, so the fill drawn
                // afterwards covers its inner half and leaves a visible border.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(mShadowColor);
                paint.setStrokeWidth(3f);

                canvas.save();
                // Up arrows move up and down arrows move down by 1.6 × scaled10 (32 px when
                // scaled10 is 20), which pushes each arrow away from the middle of the picker.
                canvas.translate(centerX, mType == UP ? (float) (scaled10 * (-1.6)) : (float) (scaled10 * (1.6)));

                // draw the triangle
                canvas.drawPath(mType == UP ? triangle : triangleDown, paint);

                // Restoring undoes the translate, so the fill pass below starts from the same
                // origin and lands exactly over the outline.
                canvas.restore();

                // Now the colored interior
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mButtonColor);
                paint.setStrokeWidth(1f);

                canvas.save();
                canvas.translate(centerX, mType == UP ? (float) (scaled10 * (-1.6)) : (float) (scaled10 * (1.6)));

                // draw the triangle
                canvas.drawPath(mType == UP ? triangle : triangleDown, paint);

                canvas.restore();
            }
        }

        /**
         * Values for mType; any value other than UP draws the down arrow.
         */
        public static final int UP = 0;
        public static final int DOWN = 1;
        private final int mType;

        public MAFPickerButton(final Context context, final int type) {
            super(context);

            mType = type;

            applyStyleSettings();
        }

        /**
         * StateListDrawable uses the first state set that matches, so a button that is both
         * focused and pressed shows the focused colours, and the empty set matches every other
         * state. The default state passes 0 as the outline colour, which is fully transparent in
         * ARGB, so only the fill shows.
         */
        private void applyStyleSettings() {
            // Set focus states
            final StateListDrawable states = new StateListDrawable();

            final MAFColorPalette styleManager = MAFColorPalette.getInstance();
            states
                    .addState(
                              new int[] { android.R.attr.state_focused },
                              new ButtonShape(
                                              styleManager
                                                      .getButtonColor_focused_enabled_start(mFlavor),
                                              styleManager
                                                      .getButtonColor_focused_enabled_border(mFlavor)));
            states
                    .addState(
                              new int[] { android.R.attr.state_pressed },
                              new ButtonShape(
                                              styleManager
                                                      .getButtonColor_pressed_start(mFlavor),
                                              styleManager
                                                      .getButtonColor_pressed_border(mFlavor)));
            states
                    .addState(
                              new int[] {},
                              new ButtonShape(
                                              styleManager
                                                      .getButtonColor_focused_enabled_start(mFlavor),
                                              0));

            // Apply the states drawable to the Button's background
            // This drawable will take care of the focused, pressed, and default
            // states for us.
            setBackgroundDrawable(states);

            // The constructor replaces these with its own MATCH_PARENT by WRAP_CONTENT parameters.
            final LayoutParams params = new LayoutParams(
                                                         ViewGroup.LayoutParams.MATCH_PARENT,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
        }
    }

    /**
     * Turns a range value into row text; it is read only while setRange builds the rows, so a
     * formatter set later has no effect until setRange runs again.
     */
    public interface Formatter {
        public String toString(int value);
    }

    public static final String TAG = "MAFNumberPicker";

    /**
     * Pads to at least two digits using Locale.US, so the digits do not depend on the device
     * locale: 5 gives "05", 123 stays "123" and -5 gives "-5".
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String toString(final int value) {
            return String.format(Locale.US, "%02d", value);

        }
    };

    /**
     * oldVal is computed from mPreviousItem without clamping, newVal comes from getCurrent, and
     * both are reported even when they are equal.
     */
    public interface OnChangedListener {
        void onChanged(MAFNumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Number of blank rows before and after the values. It is static, so all pickers share it and
     * each constructor overwrites it based on its own orientation check.
     */
    private static int EMPTY_ITEMS;

    /**
     * Number of rows from the snapped index down to the selected row: the selected child is always
     * mCurrentItem + calcValue. Static like EMPTY_ITEMS.
     */
    private static int calcValue;

    /**
     * Scroll offset read during the previous snap; comparing it with the current offset tells
     * whether the user scrolled down.
     */
    private int lastY;

    protected int mStart;

    protected int mEnd;

    /**
     * An item index, not a value. After a snap it lies between 1 (mStart) and the number of
     * values.
     */
    protected int mCurrentItem;

    /**
     * Index before the last change, used for the listener's old value and to clear focusability on
     * the previous row.
     */
    protected int mPreviousItem;

    protected final Context mContext;

    /**
     * snapScroll treats any negative target as "snap to the row nearest the current scroll
     * offset".
     */
    protected final int ALIGN_SCROLL = -1;

    protected final LinearLayout mValues;

    protected final LinearLayout mHandles;

    protected final ScrollView mScroll;

    protected final LinearLayout mScrollContainer;

    /**
     * Width in dp; scale converts it to pixels.
     */
    private static final int WIDTH = 80;

    private final int mWidth;

    private final int mHeight;

    private final float density;

    private final MAFPickerButton mIncrementButton;

    private final MAFPickerButton mDecrementButton;

    /**
     * Ids given to the value list, the handle column and the scroll view.
     */
    private final int VALUES_ID = 1;

    private final int HANDLES_ID = 2;

    private final int SCROLL_ID = 3;

    /**
     * When set, it needs at least end - start + 1 entries; entry i labels value start + i.
     */
    protected String[] mDisplayedValues = null;

    protected OnChangedListener mListener;

    protected Formatter mFormatter;

    /**
     * The row most recently created by setRange or addEmptyItems, reused on each loop pass.
     */
    private MAFTextView value;

    private final float scaled10;

    private final int scaledButtonHeight;

    /**
     * Up arrow with its apex at the top; triangleDown has its apex at the bottom. Both are built
     * once in the constructor.
     */
    private final Path triangle;

    private final Path triangleDown;

    /**
     * Two 2-dp lines in separatorColor that bracket the middle slot of the handle column.
     */
    private final LinearLayout separator0;
    private final LinearLayout separator1;

    /**
     * Style key passed to MAFColorPalette for every colour and font lookup; the flavor attribute
     * replaces it when attrs are given.
     */
    private String mFlavor = "Default";

    private final float fontsize;

    private final Typeface fonttype;

    private final String fontStyle;

    private final int pad;

    /**
     * Set by the first snapScroll that finds a measured row; until then each onLayout schedules
     * SetInitialValue to retry the first snap.
     */
    protected boolean isShown = false;

    private final int separatorColor;

    /**
     * True when the display was not taller than it was wide at construction, which includes square
     * screens.
     */
    private final boolean isLandscape;
    /**
     * Extra pixels added to the measured row height in snapScroll; it stays 0 in this class.
     */
    private int calcValue2 = 0;

    /**
     * Default constructor, calls the convenience constructor
     * 
     * @param context
     *            The application's context
     */
    public MAFNumberPicker(Context context) {
        this(context, null);
    }

    /**
     * Constructs and sets up the number picker
     * 
     * @param context
     *            The application's context
     * @param attrs
     *            A set of attributes
     */
    public MAFNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        if (attrs != null) {
            mFlavor = attrs
                    .getAttributeValue(
                                       "http://schemas.sap.com/maf/2011/ux",
                                       "flavor");
        }

        // Get metrics to support various dpi displays
        density = mContext.getResources().getDisplayMetrics().density;

        // Calculate scaled width and height
        mWidth = scale(WIDTH);

        // portrait and landscape use different heights and numbers of empty items

        if (mContext.getResources().getDisplayMetrics().heightPixels > mContext.getResources()
                                                                               .getDisplayMetrics().widthPixels) {

            // Portrait: 270 dp tall, three blank rows at each end, and the selected row two rows
            // below the snapped index. Landscape: 170 dp tall, two blank rows, and one row below.
            isLandscape = false;

            mHeight = scale(270);
            // portrait
            EMPTY_ITEMS = 3;
            calcValue = 2;

        }
        else {
            isLandscape = true;

            mHeight = scale(170);
            // landscape
            EMPTY_ITEMS = 2;
            calcValue = 1;
        }

        scaled10 = scale(10);
        // Both values must exist before the buttons are created, because ButtonShape reads them in
        // its constructor and while drawing.
        scaledButtonHeight = scale(48);

        fontsize = MAFColorPalette.getInstance().getNumberPicker_FontSize(mFlavor);
        fonttype = MAFColorPalette.getInstance().getNumberPicker_FontType(mFlavor);
        fontStyle = MAFColorPalette.getInstance().getNumberPicker_FontStyle(mFlavor);
        // The same 10-dp padding is used around the value and handle columns and above and below
        // each row.
        pad = scale(10);

        // Main view
        setLayoutParams(new LayoutParams(mWidth, mHeight));
        setPadding(0, 0, 0, 0);
        setLongClickable(false);

        // Value view (LinearLayout holding the values)

        mValues = new LinearLayout(mContext);
        mValues.setId(VALUES_ID);
        mValues.setPadding(pad, pad, pad, pad);
        mValues.setOrientation(LinearLayout.VERTICAL);
        mValues.setGravity(Gravity.CENTER);
        mValues.setLayoutParams(new LinearLayout.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Handle view (LinearLayout holding the handle marks)
        mHandles = new LinearLayout(mContext);
        mHandles.setId(HANDLES_ID);
        mHandles.setLayoutParams(new LinearLayout.LayoutParams(
                                                  ViewGroup.LayoutParams.WRAP_CONTENT,
                                                  ViewGroup.LayoutParams.WRAP_CONTENT));
        mHandles.setOrientation(LinearLayout.VERTICAL);
        mHandles.setGravity(Gravity.CENTER);
        mHandles.setClickable(false);
        mHandles.setFocusable(false);
        mHandles.setPadding(pad, pad, pad, pad);

        // Scoll view (the main view to scroll through the values)
        mScroll = new ScrollView(mContext);
        mScroll.setId(SCROLL_ID);
        mScroll.setVerticalFadingEdgeEnabled(true);
        mScroll.addView(mValues);
        // Touches on the scroll view reach onTouch before the ScrollView's own handling.
        mScroll.setOnTouchListener(this);
        mScroll.setVerticalScrollBarEnabled(false);
        mScroll.setSmoothScrollingEnabled(true);
        mScroll.setLayoutParams(new LayoutParams(mWidth, mHeight));
        mScroll.setAnimationCacheEnabled(true);
        // Stretches the value column to the viewport height when the rows are too few to fill it.
        mScroll.setFillViewport(true);
        mScroll.setFocusable(false);

        // Scroll container view (the view that contains the scrollview and
        // the shadow at the bottom)
        mScrollContainer = new LinearLayout(mContext);
        mScrollContainer.setOrientation(LinearLayout.VERTICAL);
        mScrollContainer.setLayoutParams(new LinearLayout.LayoutParams(
                                                          ViewGroup.LayoutParams.WRAP_CONTENT,
                                                          ViewGroup.LayoutParams.WRAP_CONTENT));
        // make a little space for the shadows of the number-editor
        mScrollContainer.setPadding(0, 0, 0, (int) scaled10);

        // The bottom padding set above leaves scaled10 pixels under the scroll view.
        mScrollContainer.addView(mScroll);
        mScrollContainer.setFocusable(false);

        separatorColor = MAFColorPalette.getInstance().getDialog_SeparatorLineColor(mFlavor);

        // painting the triangles
        final int start_x = (int) scaled10;
        // Both arrows sit in a box centred at x = scaled10, half as wide as offset, starting
        // halfway down the button. At density 2 this gives a start of (20, 48) and an offset of
        // 16, so the up arrow spans y = 48..64 before the shift applied when drawing.
        final int start_y = (int) scaledButtonHeight / 2;
        final int offset = (int) scale(8);
        triangle = new Path();
        triangle.moveTo(start_x, start_y);
        triangle.lineTo(start_x + offset, start_y + offset);
        triangle.lineTo(start_x - offset, start_y + offset);
        triangle.lineTo(start_x, start_y);

        triangleDown = new Path();
        triangleDown.moveTo(start_x, start_y + offset);
        triangleDown.lineTo(start_x + offset, start_y);
        triangleDown.lineTo(start_x - offset, start_y);
        triangleDown.lineTo(start_x, start_y + offset);

        // Inner classes
        final OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Steps one item through snapScroll, which clamps at the first and last value. The
                // listener is told afterwards even if the index did not move, or if snapScroll
                // returned early before layout.
                if (v == mIncrementButton) {
                    snapScroll(mCurrentItem + 1);
                } else if (v == mDecrementButton) {
                    snapScroll(mCurrentItem - 1);
                }

                // should posted such that all animations are complete
                notifyChange();

            }
        };

        // Increment button
        mIncrementButton = new MAFPickerButton(mContext,
                                               com.sap.maf.uicontrols.view.MAFNumberPicker.MAFPickerButton.UP);
        mIncrementButton.setOnClickListener(clickListener);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        mIncrementButton.setLayoutParams(new LayoutParams(-1, -2));
        mIncrementButton.setContentDescription(mContext
                .getResources()
                .getString(
                           ResourceIdResolver
                                   .getResourceId(
                                                  mContext,
                                                  ResourceIdResolver.ResourceGroupEnum.string,
                                                  "increment_button_content_desc")));

        // From top to bottom, mHandles holds: increment button, a filler slot (portrait only),
        // separator, middle slot, separator, a filler slot (portrait only), decrement button.
        mHandles.addView(mIncrementButton);

        // Portrait has two extra filler slots because it has two more visible rows than landscape.
        if (!isLandscape) {

            final LinearLayout fillMiddleLayout = new LinearLayout(mContext);
            fillMiddleLayout.setMinimumHeight(scaledButtonHeight);
            fillMiddleLayout.setMinimumWidth(scaledButtonHeight);

            mHandles.addView(fillMiddleLayout);

        }

        // Separator lines

        // Separator under the upper button
        separator0 = new LinearLayout(mContext);
        separator0.setLayoutParams(new LayoutParams(-1, scale(2)));
        separator0.setMinimumWidth(scaledButtonHeight);
        separator0.setBackgroundColor(separatorColor);
        separator0.setFocusable(false);
        mHandles.addView(separator0);

        // the view in between both separators
        final LinearLayout separatorLayout = new LinearLayout(mContext);
        separatorLayout.setMinimumHeight(scaledButtonHeight);
        separatorLayout.setMinimumWidth(scaledButtonHeight);

        mHandles.addView(separatorLayout);

        // Separator lines
        separator1 = new LinearLayout(mContext);
        separator1.setLayoutParams(new LayoutParams(-1, scale(2)));
        separator1.setMinimumWidth(scaledButtonHeight);
        separator1.setBackgroundColor(separatorColor);
        separator1.setFocusable(false);
        mHandles.addView(separator1);

        if (!isLandscape) {

            final LinearLayout fillBottomLayout = new LinearLayout(mContext);
            fillBottomLayout.setMinimumHeight(scaledButtonHeight);
            fillBottomLayout.setMinimumWidth(scaledButtonHeight);

            mHandles.addView(fillBottomLayout);

        }

        // Decrement button
        mDecrementButton = new MAFPickerButton(mContext,
                                               com.sap.maf.uicontrols.view.MAFNumberPicker.MAFPickerButton.DOWN);
        mDecrementButton.setOnClickListener(clickListener);
        mDecrementButton.setLayoutParams(new LayoutParams(-1, -2));
        mDecrementButton.setContentDescription(mContext
                .getResources()
                .getString(
                           ResourceIdResolver
                                   .getResourceId(
                                                  mContext,
                                                  ResourceIdResolver.ResourceGroupEnum.string,
                                                  "decrement_button_content_desc")));

        mHandles.addView(mDecrementButton);

        // Add main views to us
        addView(mScrollContainer);
        // Added after the scroll container, so the FrameLayout draws the buttons and separators on
        // top of the scrolling rows.
        addView(mHandles);

        // set default enabled mode
        if (!isEnabled()) {
            // If the view is already disabled at this point, this passes the disabled state on to
            // the buttons and containers created above.
            setEnabled(false);
        }

    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        mIncrementButton.setEnabled(enabled);
        mDecrementButton.setEnabled(enabled);
        mHandles.setEnabled(enabled);
        mScrollContainer.setEnabled(enabled);
    }

    /**
     * Interface method to set an optional listener for when the number is changed
     * 
     * @param l
     *            The callback class
     */
    public void setOnChangeListener(OnChangedListener l) {
        mListener = l;

    }

    /**
     * Set the range of numbers allowed for the number picker. This method is a convenience method to set the range
     * to the internal default string formatter
     * 
     * @param start
     *            The start of the range (inclusive)
     * @param end
     *            The end of the range (inclusive)
     */
    public void setRange(int start, int end) {
        // With null displayed values, setRange labels each row through formatNumber.
        setRange(start, end, null);
    }

    /**
     * Blank rows use the same font size, typeface and 10-dp vertical padding as value rows. Their
     * height therefore matches a single-line value row, which lets snapScroll use the first
     * child's height for every row.
     */
    private void addEmptyItems(final int counter, final float fontsize, final Typeface fonttype) {

        for (int i = 0; i < counter; i++) {
            value = new MAFTextView(mContext);
            value.setGravity(Gravity.CENTER);

            final int pad_small = scale(10);
            value.setPadding(0, pad_small, 0, pad_small);

            value.setTextSize(fontsize);
            value.setTypeface(fonttype);

            mValues.addView(value);
        }

    }

    /**
     * Set the range of numbers allowed for the number picker.
     * 
     * @param start
     *            The start of the range (inclusive)
     * @param end
     *            The end of the range (inclusive)
     * @param displayedValues
     *            The values to be displayed for each number
     */
    public void setRange(int start, int end, String[] displayedValues) {
        // Rebuilds all rows: EMPTY_ITEMS blanks, end - start + 1 value rows, then EMPTY_ITEMS
        // blanks, so range 0..59 in portrait gives 66 children. mCurrentItem is reset to
        // EMPTY_ITEMS, which getCurrent reads as mStart + calcValue until setCurrent or a snap
        // changes it. The method does not scroll by itself.
        mDisplayedValues = displayedValues;
        mStart = start;
        mEnd = end;
        mCurrentItem = EMPTY_ITEMS;

        mValues.removeAllViews();

        // add empty entries for scrolling
        addEmptyItems(EMPTY_ITEMS, fontsize, fonttype);

        // add visible entries
        for (int i = 0; i <= (end - start); i++) {
            value = new MAFTextView(mContext);
            value.setGravity(Gravity.CENTER);

            value.setTextSize(fontsize);
            value.setTypeface(fonttype);

            value.setSingleLine(false);

            String text = null;
            if (mDisplayedValues == null) {

                // The formatter is applied only here, so the row text is fixed when the rows are
                // built.
                text = "" + formatNumber(start + i);
            }
            else {
                text = mDisplayedValues[i];
            }

            final SpannableString content = new SpannableString(text.toString());

            // fontStyle from the palette is matched case-insensitively, and italic, bold or
            // underlined spans cover the whole label. A null or any other value leaves the label
            // plain.
            if ((fontStyle != null) && fontStyle.equalsIgnoreCase("italic")) {
                content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), 0);
            }
            else if ((fontStyle != null) && fontStyle.equalsIgnoreCase("bold")) {
                content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), 0);
            }
            else if ((fontStyle != null) && fontStyle.equalsIgnoreCase("underlined")) {
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            }

            value.setText(content);

            value.setPadding(0, pad, 0, pad);
            mValues.addView(value);

        }

        // add empty entries for scrolling
        addEmptyItems(EMPTY_ITEMS, fontsize, fonttype);
    }

    /**
     * Set the current value
     * 
     * @param current
     *            The current value
     */
    public void setCurrent(int current) {
        if ((current < mStart) || (current > mEnd)) {
            throw new IllegalArgumentException(
                    "Out of range: " + current + " (range: " + mStart + "/" + mEnd); //$NON-NLS-2$
        }

        mPreviousItem = mCurrentItem;
        // EMPTY_ITEMS - calcValue is 1 in both orientations, so the index is current - mStart + 1.
        // For range 0..59 and current 5, the index is 6, and the selected child is 6 + calcValue:
        // child 8 in portrait and child 7 in landscape, the row for 5 in both.
        mCurrentItem = (current - mStart) + EMPTY_ITEMS - calcValue;

        // If the rows are not measured yet, snapScroll returns early, but the index set above is
        // kept and the deferred SetInitialValue snap uses it.
        snapScroll(mCurrentItem);
    }

    private String formatNumber(int value) {
        // Without a formatter the value is plain String.valueOf text.
        return (mFormatter != null) ? mFormatter.toString(value) : String.valueOf(value);
    }

    /**
     * The old value uses getCurrent's formula on mPreviousItem but is not clamped to mStart.
     */
    private void notifyChange() {
        if (mListener != null) {
            // subtract EMPTY_ITEMS from the item index, because empty items were added at the beginning
            mListener.onChanged(this, (mPreviousItem - EMPTY_ITEMS) + mStart + calcValue, getCurrent());
        }
    }

    /**
     * @return the current value
     */
    public int getCurrent() {
        // subtract EMPTY_ITEMS from mCurrentItem, because empty items were added at the beginning
        final int current = mCurrentItem - EMPTY_ITEMS + mStart + calcValue;
        // Results below the range start are reported as the range start.
        return (current < mStart) ? mStart : current;
    }

    /**
     * @return the current value, formatted as defined
     */
    public String getCurrentFormatted() {

        // Reads the label of the selected child, so it returns displayed values or formatter
        // output as they were when setRange built the rows.
        final MAFTextView valueView = (MAFTextView) ((LinearLayout) mScroll.getChildAt(0)).getChildAt(mCurrentItem + calcValue);
        return valueView.getText().toString();
    }

    /**
     * @return the end range value
     */
    protected int getEndRange() {
        return mEnd;
    }

    /**
     * @return the begin range value
     */
    protected int getBeginRange() {
        return mStart;
    }

    /**
     * Converts dp to pixels by adding 0.5 and truncating. Magnitudes up to 1, zero included, map
     * to 1 or -1 so that no size becomes 0: at density 1.5, 10 becomes 15 and 0.5 becomes 1.
     */
    private final int scale(float value) {
        int newValue = 0;
        if (Math.abs(value) <= 1.0f) {
            newValue = value < 0 ? -1 : 1;

        }
        else {
            newValue = (int) ((value * density) + 0.5f);
        }
        return newValue;
    }

    /**
     * Allows the user to change the formatting of the values used, this can be used to pad values with leading zeros, add necessary characters etc.
     * 
     * @param formatter
     *            The formatter object
     */
    public void setFormatter(Formatter formatter) {
        mFormatter = formatter;
    }

    /**
     * Turns a target index into a scroll position and makes it the current item, clamped so the
     * selection stays on value rows. Nothing changes until the first row has a height.
     */
    protected void snapScroll(int target) {

        // This works out to 2 in both orientations (portrait calcValue 2, landscape 1 + 1). The
        // upper clamp is therefore childCount - 2 × EMPTY_ITEMS, which equals the number of
        // values: for 0..59 in portrait, 66 - 6 = 60, the index of 59.
        int dividerVal;
        if (isLandscape) {
            dividerVal = calcValue + 1;
        }
        else {
            dividerVal = calcValue;
        }

        // The first child is a blank row, used here as the height of every row.
        int buttonHeight = ((LinearLayout) mScroll.getChildAt(0)).getChildAt(0).getHeight();

        buttonHeight += calcValue2;

        // Comparing with calcValue2 catches a first row that is still 0 px tall, whatever
        // calcValue2 adds.
        if (buttonHeight == calcValue2) {
            // do not render if button not rendered yet
            return;
        }

        // From now on onLayout no longer schedules SetInitialValue, so later positioning comes
        // only from setCurrent, the buttons or touch.
        isShown = true;

        final int y = mScroll.getScrollY();
        // The faded edge covers calcValue + 1 rows.
        mScroll.setFadingEdgeLength((calcValue + 1) * buttonHeight);

        // a negative target aligns to the item at the current scroll position
        int index = target;
        // With 100-px rows, a scrollY of 430 reached by scrolling down from a lastY of 300 gives
        // 430 / 100 = 4, raised to 5 below because the scroll went down. Reaching 430 by scrolling
        // up keeps 4.
        if (target < 0) {
            index = (y / buttonHeight);
        }
        if ((target < 0) && (lastY < y)) {
            index = index + 1;
        }

        if (index > (mValues.getChildCount() - (EMPTY_ITEMS * dividerVal))) {
            index = mValues.getChildCount() - (EMPTY_ITEMS * dividerVal);
        }

        // Index 1 is the first value; values below it would select a blank row.
        if (index < 1) {
            index = 1;
        }

        // Index 5 with 100-px rows and scaled10 = 20 scrolls to 480.
        final int scrollto_cleansed = (int) ((index * buttonHeight) - scaled10);

        mScroll.smoothScrollTo(0, scrollto_cleansed);
        // Stores the offset read before the animated scroll, which becomes the baseline for the
        // next direction check.
        lastY = y;

        mPreviousItem = mCurrentItem;
        mCurrentItem = index;

        // The row shown as selected is always index + calcValue in mValues. onKey and the focus
        // reset below use the same offset, so they must change together.
        final View selectedView = mValues.getChildAt(index + calcValue);
        // Only the selected row is made focusable here; onKey and the next-focus ids send D-pad up
        // and down to the two buttons.
        selectedView.setFocusable(true);

        selectedView.setNextFocusUpId(mIncrementButton.getId());
        selectedView.setNextFocusDownId(mDecrementButton.getId());

        selectedView.setOnKeyListener(this);

        // resets focus flag
        if (mPreviousItem != mCurrentItem) {
            // Uses the same index + calcValue offset as when that row was selected, so the row
            // made focusable earlier is the one cleared.
            mValues.getChildAt(mPreviousItem + calcValue).setFocusable(false);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction()) {
            // Hides both buttons while a finger is down so they do not cover the rows being
            // dragged.
            case MotionEvent.ACTION_DOWN:
                // hide backgrounds of buttons
                mIncrementButton.startAnimation(AnimationUtils.loadAnimation(mContext,
                                                                             android.R.anim.fade_out));
                mDecrementButton.startAnimation(AnimationUtils.loadAnimation(mContext,
                                                                             android.R.anim.fade_out));
                mIncrementButton.setVisibility(INVISIBLE);
                mDecrementButton.setVisibility(INVISIBLE);
                break;

            case MotionEvent.ACTION_UP:
                // show backgrounds of buttons
                mIncrementButton.startAnimation(AnimationUtils.loadAnimation(mContext,
                                                                             android.R.anim.fade_in));
                mDecrementButton.startAnimation(AnimationUtils.loadAnimation(mContext,
                                                                             android.R.anim.fade_in));
                mIncrementButton.setVisibility(VISIBLE);
                mDecrementButton.setVisibility(VISIBLE);

                // scroll
                snapScroll(ALIGN_SCROLL);
                // as long as we dont scroll we can search that the position
                // is in sync
                notifyChange();
                // Returning true consumes the release, so the ScrollView's own touch handling does
                // not process it. Other actions return false and the ScrollView scrolls normally.
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Layout runs repeatedly. Until isShown is set, each pass schedules another
        // SetInitialValue, whose snap returns early while the rows still have no height.
        if (!isShown) {
            new SetInitialValue().execute((Void) null);
        }

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
     */
    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {

        // Acts only on non-release key events for the focused selected child (mCurrentItem +
        // calcValue). D-pad up moves focus to the increment button and down to the decrement
        // button, and the key is consumed; everything else returns false for default handling.
        if (view.hasFocus() && (keyEvent.getAction() != KeyEvent.ACTION_UP) && (view
                .equals(mValues.getChildAt(mCurrentItem + calcValue)))) {

            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                mIncrementButton.requestFocus();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                mDecrementButton.requestFocus();
                return true;
            }

        }

        return false;
    }

    /**
     * Defers the first snap: doInBackground only adjusts mCurrentItem, and onPostExecute later
     * calls snapScroll on the UI thread.
     */
    private final class SetInitialValue extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(final Void result) {

            snapScroll(mCurrentItem);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // current is negative only when mCurrentItem is 0, as before setRange runs. Keeping it
            // at 0 leaves snapScroll to raise it to 1.
            final int current = mCurrentItem - EMPTY_ITEMS + calcValue;

            if (current < 0) {

                mCurrentItem = 0;
            }

            return null;
        }
    }

}
