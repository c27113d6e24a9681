// Stand-in for the SAP MAF MAFActionBar: a bar with a back button, a title and buttons for the
// default actions.
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class MAFActionBar extends LinearLayout {
    private final Button back;
    private final TextView title;
    private final Map<MAFActionBarItem, Button> actions = new HashMap<MAFActionBarItem, Button>();

    public MAFActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        back = new Button(context);
        back.setText("<");
        title = new TextView(context);
        addView(back);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setaLabel(String label) {
        title.setText(label);
    }

    public void addNavigationAction(View.OnClickListener l) {
        back.setOnClickListener(l);
    }

    public void addDefaultAction(final MAFActionBarItem item) {
        if (actions.containsKey(item)) return;
        Button b = new Button(getContext());
        b.setText(getContext().getString(item.label));
        b.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                item.performAction();
            }
        });
        actions.put(item, b);
        addView(b);
    }

    public void removeDefaultAction(MAFActionBarItem item) {
        Button b = actions.remove(item);
        if (b != null) removeView(b);
    }
}
