package com.zentalia.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentalia.wiimlight.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain page of a music service that lists one level of the service's listing (ServiceLists):
 * a tapped entry opens the level below it, or plays when it has none.
 */
public abstract class ServiceListPage extends BaseFragment {
    /** The entry of the level above whose entries the page lists; null on the service's home. */
    protected JSONObject parent;
    protected final List<JSONObject> entries = new ArrayList<>();

    /** The page's title. */
    protected abstract String title();

    /** The listing's URL: a JSON array of entries. */
    protected abstract String url();

    /** The key of an entry's title. */
    protected abstract String rowKey();

    /** The page of the level below entry; null when the entry plays. */
    protected abstract ServiceListPage below(JSONObject entry);

    /** Plays the listing from the entry at position. */
    protected abstract void play(int position);

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, title(), null, (list, row, position, id) -> {
            ServiceListPage next = below(entries.get(position));
            if (next == null) {
                play(position);
            } else {
                next.parent = entries.get(position);
                FragUtils.open(this, next);
            }
        });
        ServiceLists.load(rootView, url(), null, rowKey(), list -> {
            entries.clear();
            entries.addAll(list);
        });
        return rootView;
    }
}
