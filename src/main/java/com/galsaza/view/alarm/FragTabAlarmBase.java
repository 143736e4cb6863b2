package com.galsaza.view.alarm;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;

/**
 * Base of the alarm pages.
 */
public class FragTabAlarmBase extends FragTabBackBase {
    /** The rows of a page made by createListPage. */
    protected LinearLayout listContainer;

    /** Fills the page with the alarm's data once its views are bound; the pages call it themselves. */
    public void loadData() {
    }

    /**
     * A plain chooser page laid over the alarm settings: a header with a back button and the title,
     * above a scrolling list that addRow fills. It takes every touch, so none reaches the page below.
     */
    protected View createListPage(String title) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);
        LinearLayout header = new LinearLayout(getActivity());
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(getActivity());
        back.setText(SkinResources2.getString("alarmset_Back"));
        back.setOnClickListener(v -> goBack());
        header.addView(back);
        TextView titleView = new TextView(getActivity());
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        header.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(header);
        ScrollView scroll = new ScrollView(getActivity());
        listContainer = new LinearLayout(getActivity());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listContainer);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /** Adds a row of the given text to the page's list; a null listener makes it a plain label. */
    protected TextView addRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(listener);
        listContainer.addView(row);
        return row;
    }
}
