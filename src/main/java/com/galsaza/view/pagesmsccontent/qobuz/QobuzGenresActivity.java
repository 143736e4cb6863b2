/*
 * Shows the Qobuz genres as a multiple-choice list, checks the ones whose ids appear in the saved
 * comma-separated key string, and on pause writes the checked ids back as a new comma-separated
 * string. Genres already cached in QobuzDataManager are shown at once; otherwise they are
 * requested, cached and then shown. The genres list and the list rows share one order, so a row
 * index is also a genres index.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.action.qobuz.QobuzDataManager;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick the Qobuz genres the pages are filtered by. The picked genre ids are saved
 * in QobuzDataManager when the page closes. The intent extra "QobuzGenresActivity genre type"
 * tells which page asked.
 */
public class QobuzGenresActivity extends Activity {
    private final List<QobuzBaseItem> genres = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_content_list);
        ((TextView) findViewById(R.id.vtitle)).setText(SkinResources2.getString("qobuz_Genres"));
        findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
        findViewById(R.id.vback).setOnClickListener(v -> finish());
        final TextView empty = findViewById(R.id.vemptyHint);
        listView = findViewById(R.id.vlist);
        // Multiple-choice mode lets setItemChecked and isItemChecked keep several rows checked at
        // once.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<QobuzBaseItem> known = QobuzDataManager.getInstance().getGenres();
        // Cached genres return early, so no request is made and no loading hint appears.
        if (known != null && !known.isEmpty()) {
            showGenres(known);
            empty.setVisibility(View.GONE);
            return;
        }
        empty.setText(SkinResources2.getString("qobuz_Loading____"));
        QobuzDataActions.requestGenres(new QobuzDataActions.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                // Caching the result lets the next opening take the early-return path.
                QobuzDataManager.getInstance().setGenres(items);
                showGenres(items);
                // The hint stays only when zero genres came back, and its text moves from loading
                // to no results.
                empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                empty.setText(SkinResources2.getString("qobuz_No_Results"));
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                // On failure genres stays empty, so onPause writes nothing and the earlier
                // selection survives.
                empty.setText(SkinResources2.getString("qobuz_No_Results"));
            }
        });
    }

    private void showGenres(List<QobuzBaseItem> items) {
        genres.clear();
        genres.addAll(items);
        List<String> names = new ArrayList<>();
        for (QobuzBaseItem genre : genres) {
            names.add(genre.title);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Ids are compared as whole strings: saved keys "10,64" check the rows whose id is exactly
        // "10" or "64", and not one whose id is "6".
        List<String> selected = Arrays.asList(QobuzDataManager.getInstance().getSelectedGenreKeys().split(","));
        for (int i = 0; i < genres.size(); i++) {
            // Row i matches genres.get(i) because the adapter's names were built from genres in
            // the same order.
            listView.setItemChecked(i, selected.contains(genres.get(i).id));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While genres are still loading, or after a failed load, nothing is written, so the
        // earlier selection survives.
        if (genres.isEmpty()) {
            return;
        }
        // Checked rows are joined in list order: rows 0 and 2 checked with ids "10" and "64" save
        // "10,64".
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < genres.size(); i++) {
            if (listView.isItemChecked(i)) {
                keys.add(genres.get(i).id);
            }
        }
        QobuzDataManager.getInstance().setSelectedGenreKeys(TextUtils.join(",", keys));
    }
}
