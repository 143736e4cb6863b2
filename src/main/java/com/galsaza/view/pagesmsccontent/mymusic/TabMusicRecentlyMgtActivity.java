package com.galsaza.view.pagesmsccontent.mymusic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.galsaza.action.AlbumActionHelper;
import com.galsaza.adapter.OnItemClickListener2;
import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the recently played list handed in as the extra "recently_list": a long tap removes a
 * track from the list.
 */
public class TabMusicRecentlyMgtActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("recently_list");
        final List<AlbumInfo> albums = extra instanceof List ? new ArrayList<>((List<AlbumInfo>) extra) : new ArrayList<>();
        ListView list = new ListView(this);
        final OnItemClickListener2 adapter = new OnItemClickListener2(this);
        adapter.setItems(albums);
        adapter.setOnItemLongClickListener((position, items) -> {
            new AlbumActionHelper().deleteAlbum(items.get(position));
            items.remove(position);
            adapter.notifyDataSetChanged();
        });
        list.setAdapter(adapter);
        setContentView(list);
    }
}
