/*
 * Builds in code a dialog that asks for a new SSO passcode after the old one has expired. Each of
 * its four exits records an outcome and then calls LogonManager.notifyManager to wake the manager.
 * Done validates the entry with ClientHub and sets the MCIM state on the LogonCore context to
 * valid or invalid pin. Skip sets that state to skipped. Cancel and the drawn "forgot" button set
 * static flags that callers read through isCanceled and isForgot. The constructor clears both
 * flags, so they describe the most recently created dialog.
 */
package com.sap.maf.tools.logon.logonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.utils.ResourceIdResolver.ResourceGroupEnum;
import com.sap.maf.uicontrols.view.MAFDialog;
import com.sap.maf.uicontrols.view.MAFEditText;
import com.sap.maf.uicontrols.view.MAFTextView;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.clientHubSLL.ClientHub;

/**
 * The {@link SSOPasscodeEntryDialog} is used to capture the input from the user in case of an expired SSO passcode.
 * 
 */
public final class SSOPasscodeEntryDialog extends MAFDialog {

    /**
     * Raw pixel values, unlike the forgot button height, which is scaled by the display density.
     */
    private static final int MIN_HEIGHT = 150;
    private static final int MIN_WITDH = 300;
    private static final String LOG_TAG = "SSO_PASSCODE_ENTRY_DIALOG";

    /**
     * Static, so these are shared across every instance; the constructor resets them and the
     * button listeners set them.
     */
    private static boolean isCanceled;
    private static boolean isForgot;

    private SSOPasscodeEntryDialog self;
    private Context context;
    private String flavour = "Default";
    private float pix_density;

    /**
     * Instantiates a new SSO passcode entry dialog.
     * 
     * @param ctx
     *            the context
     */
    public SSOPasscodeEntryDialog(Context ctx) {
        super(ctx);
        context = ctx;
        self = this;
        // Density factor that converts the forgot button height from the palette's font size into
        // pixels.
        pix_density = ctx.getResources().getDisplayMetrics().density;
        initDialog();
        // Safe after initDialog because the flags change only in click listeners, which can't fire
        // while the constructor runs.
        isCanceled = false;
        isForgot = false;
    }

    private void initDialog() {
        // Initialize dialog strings
        String ssoPassCodeDialogTitle = context.getResources().getString(
                ResourceIdResolver.getResourceId(context, ResourceGroupEnum.string, "login_screen_text_mcim_passcode_enter_title"));
        String pinText = context.getResources().getString(
                ResourceIdResolver.getResourceId(context, ResourceGroupEnum.string, "login_screen_text_mcim_passcode_enter_desc"));
        String pinHint = context.getResources().getString(
                ResourceIdResolver.getResourceId(context, ResourceGroupEnum.string, "login_screen_hint_mcim_passcode"));
        String doneButtonText = context.getResources().getString(
                ResourceIdResolver.getResourceId(context, ResourceGroupEnum.string, "login_screen_action_bar_done"));
        String skipButtonText = context.getResources().getString(
                ResourceIdResolver.getResourceId(context, ResourceGroupEnum.string, "login_screen_text_mcim_skip_button_text"));
        String forgotText = context.getResources().getString(
                ResourceIdResolver.getResourceId(context, ResourceGroupEnum.string, "login_passcode_dialog_title_text"));
        // Dialog title.
        setTitle(ssoPassCodeDialogTitle);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 20, 20, 20);

        // First view.
        MAFTextView pinView = new MAFTextView(context);
        pinView.setText(pinText);
        pinView.setLayoutParams(lp);

        // Second view.
        final MAFEditText pwInput = new MAFEditText(context);
        pwInput.setHint(pinHint);
        pwInput.setSingleLine(true);
        // Combines the text class with the password variation so the typed passcode is masked.
        pwInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        pwInput.setMinimumWidth(MIN_WITDH);

        final LinearLayout pinLayout = new LinearLayout(context);
        pinLayout.setMinimumHeight(MIN_HEIGHT);
        pinLayout.setLayoutParams(lp);
        pinLayout.setOrientation(LinearLayout.VERTICAL);

        pinLayout.addView(pinView);
        pinLayout.addView(pwInput);

        // "Forgot SSO Pin" button.
        MAFColorPalette colorPalette = MAFColorPalette.getInstance();
        // Height is four times the palette font size, scaled by density in btnLp; with a font size
        // of 14 and a density of 2 this gives 56 times 2, or 112 pixels.
        float buttonHeight = colorPalette.getTextView_FontSize(flavour) * 4;
        ViewGroup.LayoutParams btnLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (buttonHeight * pix_density));
        LinearLayout forgotLayout = new LinearLayout(context);
        forgotLayout.setLayoutParams(btnLp);

        // StateListDrawable uses the first state set that matches, so the pressed entry must come
        // before the empty set, which matches every state and draws with color 0, a fully
        // transparent fill.
        StateListDrawable forgotButtonBackground = new StateListDrawable();
        forgotButtonBackground.addState(
                new int[] { android.R.attr.state_pressed },
                new ForgotButton(colorPalette.getButtonColor_pressed_start(flavour), colorPalette
                        .getButton_TextColor_pressed(flavour), forgotText));
        forgotButtonBackground.addState(new int[] {}, new ForgotButton(0, colorPalette
                .getButton_TextColor_notfocused_enabled(flavour), forgotText));
        forgotLayout.setBackgroundDrawable(forgotButtonBackground);
        forgotLayout.setClickable(true);
        // Opens the forgot-passcode dialog, sets isForgot before waking the manager, and closes
        // this dialog.
        forgotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ForgotSsoPasscodeDialog(context).show();
                isForgot = true;
                self.cancel();
                notifyManager();
            }
        });

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        pinLayout.addView(forgotLayout);

        // isCanceled is set while holding the LogonManager instance's lock, the same object whose
        // notifyManager is then called.
        setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                self.cancel();
                synchronized (LogonManager.getInstance()) {
                    isCanceled = true;
                    notifyManager();
                }
            }
        });

        // Records the skip as the MCIM state on the LogonCore context and wakes the manager.
        setNeutralButton(skipButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogonCore.getInstance().getLogonContext().setMCIMState(LogonCore.MCIMStatus.mcimSkipped);
                notifyManager();
            }
        });

        // notifyManager runs for valid and invalid entries alike; a LogonCoreException from
        // setSSOPasscode is only logged, so the state has already been set to valid pin when the
        // manager wakes.
        setPositiveButton(doneButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String passcode = pwInput.getText().toString();
                // Check if the passcode entered by the user is valid or not.
                if (ClientHub.getInstance().validateSSOPasscode(passcode)) {
                    // Valid passcode.
                    LogonCore.getInstance().getLogonContext().setMCIMState(LogonCore.MCIMStatus.mcimValidPin);
                    try {
                        // Send the SSO passcode entered by the user.
                        LogonCore.getInstance().setSSOPasscode(passcode);
                    } catch (LogonCoreException e) {
                        MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
                    }

                } else {
                    // Invalid passcode.
                    LogonCore.getInstance().getLogonContext().setMCIMState(LogonCore.MCIMStatus.mcimInvalidPin);
                }

                notifyManager();
            }
        });
        this.setCanceledOnTouchOutside(false);
        // Set the dialog content.
        setContentView(pinLayout);
    }

    /**
     * Single point through which every exit of the dialog wakes LogonManager.
     */
    private void notifyManager() {
        LogonManager.getInstance().notifyManager();
    }

    /**
     * Fills its background with the given color and draws the label text on top, serving as the
     * pressed or idle background of the forgot row.
     */
    private class ForgotButton extends ColorDrawable {
        private int textColor;
        private String buttonText;
        private float pixelDensity;

        ForgotButton(int color, int textcolor, String text) {
            super(color);
            textColor = textcolor;
            buttonText = text;
            pixelDensity = context.getResources().getDisplayMetrics().density;
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            float size = MAFColorPalette.getInstance().getTextView_FontSize("default");
            // Text size is the default font size times 0.75 times density; with size 16 and
            // density 2 this is 24, so the baseline lies at 72 and the text starts at x equal to
            // 12.
            float textSize = size * (pixelDensity * 0.75f);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            float xPos = 6f * pixelDensity;
            canvas.drawText(buttonText, xPos, textSize * 3, paint);
        }

    }

    /**
     * Reports whether the forgot path closed the most recently created dialog.
     */
    public static boolean isForgot() {
        return isForgot;
    }

    /**
     * Reports whether the cancel button closed the most recently created dialog.
     */
    public static boolean isCanceled() {
        return isCanceled;
    }

}
