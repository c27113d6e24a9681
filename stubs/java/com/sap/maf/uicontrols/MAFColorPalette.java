// Stand-in for the SAP MAF MAFColorPalette: one fixed look for every flavour; the entries of the
// palette's "images" section (url, proxyhost, proxyport by image key) are set in code.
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

    private final HashMap<String, HashMap<String, String>> images = new HashMap<>();

    /** Sets the "images" entry of an image key: "url", and optionally "proxyhost" and "proxyport". */
    public void setImageProperties(String key, HashMap<String, String> properties) {
        images.put(key, properties);
    }

    public HashMap<String, String> getImageProperties(String key) {
        return images.get(key);
    }
}
