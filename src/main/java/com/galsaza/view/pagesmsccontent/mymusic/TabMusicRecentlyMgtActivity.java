package com.galsaza.view.pagesmsccontent.mymusic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.AlbumActionHelper;
import com.galsaza.adapter.OnItemClickListener2;
import com.galsaza.model.AlbumInfo;
import com.skin.SkinResources;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the recently played list handed in as the extra "recently_list": a long tap removes a
 * track from the list. The page has the Recently Played page's layout: its header (title "Manage",
 * Back) over the list.
 */
public class TabMusicRecentlyMgtActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("recently_list");
        final List<AlbumInfo> albums = extra instanceof List ? new ArrayList<>((List<AlbumInfo>) extra) : new ArrayList<>();
        setContentView(R.layout.frag_music_playing_history);
        ((TextView) findViewById(R.id.vtitle)).setText(SkinResources.getString("mymusic_Manage"));
        findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
        findViewById(R.id.vback).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.vlist);
        final OnItemClickListener2 adapter = new OnItemClickListener2(this);
        adapter.setItems(albums);
        adapter.setOnItemLongClickListener((position, items) -> {
            new AlbumActionHelper().deleteAlbum(items.get(position));
            items.remove(position);
            adapter.notifyDataSetChanged();
        });
        list.setAdapter(adapter);
    }
}
