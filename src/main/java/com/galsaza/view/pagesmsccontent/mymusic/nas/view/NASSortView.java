/*
 * Builds a bottom popup sheet with one row per sort choice plus a Cancel row, and colours the row
 * of the stored sort type differently. Tapping a choice stores its array index as the sort type in
 * MediaServerUtils and asks the page to refresh. Every row, Cancel included, closes the popup.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.mymusic.mediaserver.util.MediaServerUtils;
import com.galsaza.view.pagesmsccontent.mymusic.nas.page.FragNASDetail;
import com.skin.SkinResources2;

/**
 * The sort choice of a NAS page, at its bottom: the server's order, by title or by artist. A
 * choice becomes the NAS pages' sort type and the page shows its entries again in that order.
 */
public class NASSortView {
    /**
     * The index of a key here is the sort type stored: 0 for the server's order, 1 for title, 2
     * for artist.
     */
    private static final String[] CHOICES = {"mymusic_Sort_Default", "mymusic_Sort_Title", "mymusic_Sort_Artist"};

    public static void show(final FragNASDetail page) {
        Activity activity = page.getActivity();
        // The activity is needed to build the views, and the page's view anchors the popup, so
        // nothing is shown without both.
        if (activity == null || page.getView() == null) {
            return;
        }
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // The popup is created before the rows so that each row's listener can dismiss it.
        final PopupWindow popup = new PopupWindow(sheet, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // This converts 16 dp to pixels; at density 2.0 it gives 32.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        // The loop runs one past the array on purpose: at i == 3 it adds the Cancel row.
        for (int i = 0; i <= CHOICES.length; i++) {
            final int type = i;
            TextView row = new TextView(activity);
            row.setPadding(pad, pad, pad, pad);
            row.setTextColor(i == MediaServerUtils.getSortType() ? Color.rgb(0x15, 0x65, 0xC0) : Color.rgb(0x21, 0x21, 0x21));
            row.setText(SkinResources2.getString(i < CHOICES.length ? CHOICES[i] : "content_Cancel"));
            row.setOnClickListener(v -> {
                // The Cancel row's type (3) is not a valid index, so that row only closes the
                // popup.
                if (type < CHOICES.length) {
                    MediaServerUtils.setSortType(type);
                    page.refreshItems();
                }
                popup.dismiss();
            });
            sheet.addView(row);
        }
        popup.showAtLocation(page.getView(), Gravity.BOTTOM, 0, 0);
    }
}
