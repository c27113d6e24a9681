// Stand-in for the SAP MAF MAFDialog: a Dialog whose content sits above its own button bar, so
// buttons and content may be set in either order. The positive button has view id 0; positive and
// neutral buttons close the dialog after running their listener, the negative one only runs it.
package com.sap.maf.uicontrols.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MAFDialog extends Dialog {
    private final FrameLayout content;
    private final LinearLayout buttons;

    public MAFDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        content = new FrameLayout(context);
        buttons = new LinearLayout(context);
        root.addView(content);
        root.addView(buttons);
        super.setContentView(root);
    }

    @Override
    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    @Override
    public void setContentView(int layoutResId) {
        content.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, content, true);
    }

    public void setPositiveButton(int resId, View.OnClickListener l) {
        setPositiveButton(getContext().getString(resId), l);
    }

    public void setPositiveButton(String text, View.OnClickListener l) {
        addButton(0, text, l, true);
    }

    public void setNegativeButton(int resId, View.OnClickListener l) {
        addButton(View.NO_ID, getContext().getString(resId), l, false);
    }

    public void setNeutralButton(String text, View.OnClickListener l) {
        addButton(View.NO_ID, text, l, true);
    }

    private void addButton(int id, String text, final View.OnClickListener l, final boolean dismiss) {
        Button b = new Button(getContext());
        b.setId(id);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (l != null) l.onClick(v);
                if (dismiss) dismiss();
            }
        });
        buttons.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
