/*
 * Builds the menu in code as a white vertical LinearLayout of two TextViews and shows it as a
 * PopupWindow at the stored position. Taps go to the MenuListener, which is read at click time.
 * The entry texts stay empty until setFirstItem and setSecondItem are called.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A two-entry menu shown below a page header at (x, y): the first entry manages the list, the
 * second saves it to a preset. Either entry can be switched off.
 */
public class MoreMenuPopup extends PopupWindow {

    /** Taps on the two entries. */
    public interface MenuListener {
        void onManageClick();

        void onPresetClick();
    }

    private final Activity activity;
    /**
     * x and y are pixel offsets from the window's top-start corner, passed unchanged to
     * showAtLocation.
     */
    private final int x;
    private final int y;
    private final TextView first;
    private final TextView second;
    private MenuListener listener;

    public MoreMenuPopup(Activity activity, int x, int y, boolean firstEnabled, boolean secondEnabled) {
        this.activity = activity;
        this.x = x;
        this.y = y;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A disabled entry is grey and, being a disabled view, does not run its click listener.
        first = entry(root, firstEnabled);
        first.setOnClickListener(v -> {
            if (listener != null) {
                listener.onManageClick();
            }
        });
        second = entry(root, secondEnabled);
        second.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPresetClick();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private TextView entry(LinearLayout root, boolean enabled) {
        TextView text = new TextView(activity);
        // 14 dp in pixels, truncated: at density 2.625 this is 36.75, so 36 px.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setEnabled(enabled);
        text.setTextColor(enabled ? Color.BLACK : Color.GRAY);
        root.addView(text);
        return text;
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public void setFirstItem(String text) {
        first.setText(text);
    }

    public void setSecondItem(String text) {
        second.setText(text);
    }

    public void show() {
        // The decor view only supplies the window token. The position comes from x, y and the
        // TOP|START gravity, so the activity's window must be attached when show is called.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, x, y);
    }
}
