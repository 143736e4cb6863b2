/*
 * Builds a single-choice dialog of sort orders for a list key, preselects the stored order, and on
 * a pick stores the chosen type in QobuzSortPrefs and calls the page's reloadData. The key
 * "qobuz_discography_order" offers types 0 and 1, and any other key offers 0, 2, 3 and 4.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import androidx.appcompat.app.AlertDialog;

import com.galsaza.view.pagesmsccontent.qobuz.sort.QobuzSortPrefs;
import com.skin.SkinResources2;

/**
 * The sort dialog of the Qobuz lists. The orders offered depend on the list's key: an artist's
 * discography sorts by release date (1), the favourite albums by date added (2), title (3) or
 * artist (4); "as given" (0) is always there.
 */
public class QobuzSortHelper {

    public static void showSortDialog(final FragQobuzSortBase page, final String key) {
        // With no page, or a page not attached to an activity, no dialog is shown.
        if (page == null || page.getActivity() == null) {
            return;
        }
        final int[] types = "qobuz_discography_order".equals(key) ? new int[]{0, 1} : new int[]{0, 2, 3, 4};
        String[] names = new String[types.length];
        // Stays at 0, the first option (type 0), when the stored type is not offered; for example
        // a stored 3 under the discography key preselects type 0.
        int checked = 0;
        for (int i = 0; i < types.length; i++) {
            names[i] = name(types[i]);
            if (types[i] == QobuzSortPrefs.getSortType(key)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(page.getActivity())
                .setTitle(SkinResources2.getString("qobuz_Sort_by"))
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // which indexes names, and types maps it back: under the discography key which
                    // 1 stores type 1, and otherwise which 2 stores type 3.
                    QobuzSortPrefs.setSortType(key, types[which]);
                    dialog.dismiss();
                    // The new order is stored before reloadData runs, so the reload reads the new
                    // choice.
                    page.reloadData();
                })
                .setNegativeButton(SkinResources2.getString("qobuz_Cancel"), null)
                .show();
    }

    private static String name(int type) {
        switch (type) {
            case 1:
                return SkinResources2.getString("qobuz_Release_date");
            case 2:
                return SkinResources2.getString("qobuz_Date_added");
            case 3:
                return SkinResources2.getString("qobuz_Title");
            case 4:
                return SkinResources2.getString("qobuz_Artist");
            default:
                // Any type without its own label, 0 included, shows the default label.
                return SkinResources2.getString("qobuz_Default");
        }
    }
}
