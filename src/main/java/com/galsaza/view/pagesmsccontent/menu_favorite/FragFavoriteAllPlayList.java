/*
 * Shows the user's favorite playlists as a vertical list. Creating the view looks up the views,
 * wires the handlers and fills the adapter from the favorite section named "Playlists". The same
 * reload runs when refreshData is called or when an observer notification carries the string
 * "refresh". Tapping a row opens a details fragment for that playlist, and the back button returns
 * through the parent fragment. The root view is kept across view re-creation and is detached from
 * its old parent before it is reused.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.wiimlight.R;
import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.adapter.favorite.PlaylistAdapter;
import com.galsaza.utils.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragFavoriteAllPlayList extends FragFavoriteBase implements Observer {

    private final String TAG = "FragFavoriteAddPlayList";

    private View rootView;

    private Button backButton;
    private TextView titleView;

    private RecyclerView recyclerView;

    private PlaylistAdapter adapter;

    private View headerView;

    private RelativeLayout emptyView;

    /**
     * Scans every favorite section and keeps the items of the last one named exactly "Playlists".
     * With no match the result is the empty ArrayList; a matching section whose items are null
     * yields null. It also toggles the empty-state view: visible for null or empty, hidden
     * otherwise. That toggle only works once initViews has looked up emptyView.
     */
    private List<ContentBean> loadPlaylists() {

        List<DirectoryDetailsBean> fav = MusicLibraryManager.getInstance().getFavoriteSections();

        List<ContentBean> list = new ArrayList<>();

        for (int i = 0; i < fav.size(); i++) {
            DirectoryDetailsBean deb = fav.get(i);
            // The comparison is case-sensitive, and a later matching section replaces an earlier
            // one's items.
            if (deb != null && deb.getName() !=null && deb.getName().equals("Playlists")) {
                list = deb.getItems();
            }
        }
        if (emptyView != null) {
            if (list != null && list.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        return list;
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getParentFragment());
            }
        });
        adapter.setOnItemClickListener(new PlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ContentBean contentBean) {
                // The playlist bean is handed over before navigation because the details fragment
                // reads it when its view is created.
                FragFavoritePlaylistDetails details = new FragFavoritePlaylistDetails();
                details.setPlaylist(contentBean);
                FragmentNavigator.navigateTo(getParentFragment(), details, true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view that is still attached must be removed from its parent first, since
        // Android rejects adding a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_favorite_seeall_list, null);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup vGroup = (ViewGroup) rootView.getParent();
                vGroup.removeView(rootView);
            }
        }
        // The order matters: initViews creates the adapter that setListeners and refreshData then
        // use.
        initViews();
        setListeners();
        refreshData();
        return rootView;
    }

    @Override
    public void refreshData() {
        ViewUtils.showView(rootView, true);

        adapter.setData(loadPlaylists());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        if(headerView !=null){
            headerView.setBackground(null);
        }
        backButton = (Button) headerView.findViewById(R.id.vback);
        titleView = (TextView) headerView.findViewById(R.id.vtitle);

        titleView.setText("Playlists");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_fav);

        emptyView = rootView.findViewById(R.id.menu_content_fav_nomsg);

        // A fresh adapter is built on each view creation, so its listener and data are set again
        // by the following calls.
        adapter = new PlaylistAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only the exact string "refresh" triggers a reload; any other argument is ignored.
        if (arg instanceof String && arg.toString().equals("refresh")) {
            adapter.setData(loadPlaylists());
            adapter.notifyDataSetChanged();
        }
    }
}
