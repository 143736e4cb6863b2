package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.deezer.DeezerLoginManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Deezer page: a title bar with back and the child entries of one Deezer entry. A tap on
 * a playable track plays the entry's tracks from there; any other child is opened as a page of
 * its own.
 */
public abstract class DeezerListPage extends FragDeezerBase {
    protected DeezerEntry entry = new DeezerEntry();
    protected int sourceType;
    private final List<DeezerEntry> rows = new ArrayList<>();
    private ContentAdapter<DeezerEntry> rowAdapter;
    private TextView emptyView;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /** Opens a child entry that is not a playable track. */
    protected abstract void openChild(DeezerEntry child);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_content_list, null);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(entry.title);
            rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.vback).setOnClickListener(v -> {
                if (getParentFragment() != null) {
                    FragmentNavigator.popBack(getParentFragment());
                } else {
                    PageNavigator.goBack(getActivity());
                }
            });
            emptyView = rootView.findViewById(R.id.vemptyHint);
            ListView list = rootView.findViewById(R.id.vlist);
            rowAdapter = new ContentAdapter<DeezerEntry>(getActivity()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    DeezerEntry row = getItem(position);
                    String subtitle = row.artist != null ? row.artist.title : row.description;
                    return bindRow(convertView, parent, row.title, subtitle, DeezerEntry.getImageUrl(row.images), null);
                }
            };
            list.setAdapter(rowAdapter);
            list.setOnItemClickListener((parent, view, position, id) -> onRowClick(position));
            initPageView(rootView);
            load();
        }
        return rootView;
    }

    private void load() {
        emptyView.setText(SkinResources2.getString("deezer_Loading____"));
        DeezerEntry kept = DeezerActionApi.fetchEntry(entry.url, new DeezerActionApi.EntryCallback<DeezerEntry>() {
            @Override
            public void onSuccess(DeezerEntry result) {
                showEntry(result);
            }

            @Override
            public void onFailure(Throwable error) {
                showEntry(null);
            }
        });
        if (kept != null) {
            showEntry(kept);
        }
    }

    private void showEntry(DeezerEntry result) {
        rows.clear();
        if (result != null && result.content != null && result.content.entries != null) {
            rows.addAll(result.content.entries);
        }
        rowAdapter.setData(rows);
        rowAdapter.notifyDataSetChanged();
        emptyView.setText(SkinResources2.getString("deezer_No_results"));
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onRowClick(int position) {
        DeezerEntry row = rows.get(position);
        if (row.streams == null) {
            openChild(row);
            return;
        }
        SourceItemBase item = new SourceItemBase();
        item.Name = entry.title;
        item.Source = "Deezer";
        item.SearchUrl = entry.url;
        item.sourceVersion = "1.0";
        DeezerUserInfoItem user = DeezerLoginManager.getInstance().getUserInfo();
        item.isLogin = user != null && "Auto_Define".equals(user.msg) ? 1 : 0;
        List<AlbumInfo> queue = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            queue.add(new AlbumInfo());
        }
        PlaybackService.play(item, queue, position);
        WAApplication.instance.showToast(getActivity(), true, row.title);
    }

    /** Opens a Deezer page above this one, the way the other Deezer pages do. */
    protected void openPage(Fragment page) {
        if (getParentFragment() != null) {
            FragmentNavigator.pushFragment(getParentFragment(), page, true);
        } else {
            replaceFragment(getActivity(), R.id.vfrag, page, true);
        }
    }
}
