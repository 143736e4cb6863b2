package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.service.PlaybackService;
import com.renlatra.service.TidalManager;
import com.renlatra.service.callback.ListCallback;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A TIDAL index page. For a play item (a genre, mood ...) it lists the item's sections
 * (TidalManager.loadMultipleData) by title, and a tap plays a section. The TIDAL home (no item)
 * leads to the streaming quality (My Music, FragTidalMyMusic, is not in the build yet).
 */
public class FragTidalIndex extends BaseFragment {
    private TidalPlayItem playItem;
    private final List<LPPlayMusicList> sections = new ArrayList<>();

    public void setPlayItem(TidalPlayItem playItem) {
        this.playItem = playItem;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (playItem == null) {
            rootView = FragUtils.simplePage(this, inflater, container, "TIDAL",
                    Arrays.asList("Quality"), (parent, view, position, id) -> FragUtils.open(this, new FragTidalQuality()));
            return rootView;
        }
        rootView = FragUtils.simplePage(this, inflater, container, playItem.getTrackName(), null,
                (parent, view, position, id) -> PlaybackService.playList(sections, position, playItem.getTrackName()));
        TidalManager.getInstance().loadMultipleData(playItem, getContext(), new ListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                rootView.post(() -> showSections(list));
            }

            @Override
            public void onError(Exception exception) {
                rootView.post(() -> showSections(null));
            }
        });
        return rootView;
    }

    private void showSections(List<LPPlayMusicList> list) {
        sections.clear();
        List<String> titles = new ArrayList<>();
        if (list != null) {
            for (LPPlayMusicList section : list) {
                if (section != null && section.getHeader() != null) {
                    sections.add(section);
                    titles.add(section.getHeader().getHeadTitle());
                }
            }
        }
        FragUtils.setRows(rootView, titles, "TIDAL");
    }
}
