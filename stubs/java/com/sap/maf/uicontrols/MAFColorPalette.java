// Stand-in for the SAP MAF MAFColorPalette: one fixed look for every flavour, and no image
// settings.
package com.sap.maf.uicontrols;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.HashMap;

public class MAFColorPalette {
    private static final MAFColorPalette INSTANCE = new MAFColorPalette();

    public static MAFColorPalette getInstance() {
        return INSTANCE;
    }

    public float getTextView_FontSize(String flavour) { return 16f; }
    public int getButtonColor_pressed_start(String flavour) { return 0xFFB0C4DE; }
    public int getButtonColor_pressed_border(String flavour) { return 0xFF4682B4; }
    public int getButtonColor_focused_enabled_start(String flavour) { return 0xFFE0E8F0; }
    public int getButtonColor_focused_enabled_border(String flavour) { return 0xFF4682B4; }
    public int getButton_TextColor_pressed(String flavour) { return Color.WHITE; }
    public int getButton_TextColor_notfocused_enabled(String flavour) { return Color.BLACK; }
    public float getNumberPicker_FontSize(String flavour) { return 20f; }
    public Typeface getNumberPicker_FontType(String flavour) { return Typeface.DEFAULT; }
    public String getNumberPicker_FontStyle(String flavour) { return "normal"; }
    public int getDialog_SeparatorLineColor(String flavour) { return Color.GRAY; }

    public HashMap<String, String> getImageProperties(String key) {
        return null;
    }
}
