/*
 * Shows the contents of one favorite playlist, which setPlaylist supplies before the view is
 * created. Rows and header text come only from a MyMusicContentBean; any other bean type leaves a
 * header with default text and an empty list. The header holds cover art, title and artist. Row
 * taps open an item's options popup, play requests go through playFromPosition, and shuffle starts
 * from a random row and then sets play mode 2. Two channels only redraw the rows on the main
 * thread: album-info play-status events, and device notifications about queue, track source or
 * metadata changes. The device observer is registered once the activity exists and removed in
 * onDestroy.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lpms.core.AppContextHolder;
import com.common.ui.ActivityHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader;
import com.zentalia.wiimlight.R;
import com.galsaza.action.lpmsdblib.bean.MyMusicContentBean;
import com.galsaza.adapter.favorite.DetailsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.ui.ViewUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class FragFavoritePlaylistDetails extends FragFavoriteBase implements Observer, LPDeviceMediaInfoObservable {
    private final String TAG = FragFavoritePlaylistDetails.class.getSimpleName();

    private View rootView;

    private Button backButton;
    private RecyclerView recyclerView;
    private DetailsAdapter adapter;

    private ImageView detailsIcon;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private TextView titleView;
    private TextView subtitleView;
    private TextView shuffleButton;
    private TextView moreButton;

    private String emptyText = "";

    private ContentBean playlistBean;

    /**
     * This only redraws the rows; the adapter's data is left unchanged.
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflated with attachToRoot false so the adapter alone places the header. The adapter must
     * already exist. Exactly four image URLs fill the four small icons. Any other non-empty count
     * shows only the first URL in the single large icon. A null or empty list leaves the icons as
     * inflated. Every image falls back to the default playlist picture.
     */
    private void addHeader(RecyclerView rv) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fav_playlist_details_header, rv, false);
        detailsIcon = itemView.findViewById(R.id.playlist_details_icon);
        titleView = itemView.findViewById(R.id.playlist_details_title);
        subtitleView = itemView.findViewById(R.id.playlist_details_subtitle);
        shuffleButton = itemView.findViewById(R.id.playlist_details_shuffle);
        moreButton = itemView.findViewById(R.id.playlist_details_more);
        icon1 = itemView.findViewById(R.id.vicon1);
        icon2 = itemView.findViewById(R.id.vicon2);
        icon3 = itemView.findViewById(R.id.vicon3);
        icon4 = itemView.findViewById(R.id.vicon4);

        if(this.playlistBean instanceof MyMusicContentBean) {
            MyMusicContentBean act = (MyMusicContentBean) playlistBean;
            List<String> urls = act.getImages();
            if (urls != null) {
                if (urls.size() == 4) {
                    // Four covers are shown as a grid instead of the single icon
                    detailsIcon.setVisibility(View.GONE);
                    if (icon1 != null) {
                        ImageLoader.loadImage(
                                AppContextHolder.context, icon1,
                                urls.get(0), R.mipmap.lpms_playlist_default, null
                        );
                    }
                    if (icon2 != null) {
                        ImageLoader.loadImage(
                                AppContextHolder.context, icon2,
                                urls.get(1), R.mipmap.lpms_playlist_default, null
                        );
                    }
                    if (icon3 != null) {
                        ImageLoader.loadImage(
                                AppContextHolder.context, icon3,
                                urls.get(2), R.mipmap.lpms_playlist_default, null
                        );
                    }
                    if (icon4 != null) {
                        ImageLoader.loadImage(
                                AppContextHolder.context, icon4,
                                urls.get(3), R.mipmap.lpms_playlist_default, null
                        );
                    }

                } else if (urls.size() > 0) {
                    detailsIcon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(
                            AppContextHolder.context, detailsIcon,
                            urls.get(0), R.mipmap.lpms_playlist_default, null
                    );

                }
            }

            titleView.setText(act.getTrackName());
            subtitleView.setText(act.getTrackArtist());
        }
        adapter.addHeaderView(itemView);
    }

    /**
     * Must be called before the view is created, because onCreateView reads this bean to build the
     * header and rows.
     */
    public void setPlaylist(ContentBean bean) {
        playlistBean = bean;
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getParentFragment());
            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( (playlistBean instanceof  MyMusicContentBean) == false){
                    return;
                }

                if(playlistBean instanceof MyMusicContentBean){

                    MyMusicContentBean plb = (MyMusicContentBean)playlistBean;
                    Random random = new Random();
                    int pos = 0;

                    // With n > 1 entries the start index is drawn uniformly from 0 to n-1; for
                    // example, with 5 entries it is one of 0 to 4. With one entry it starts at 0,
                    // and with none an empty queue is passed.
                    if (plb.getContentBeans().size() > 1) {
                        pos = random.nextInt(plb.getContentBeans().size());
                        playFromPosition(plb.getContentBeans(), pos, playlistBean.getTrackName());

                    } else {
                        playFromPosition(plb.getContentBeans(), 0, playlistBean.getTrackName());
                    }

                    // Play mode 2 is set only after the queue has started. It goes to the current
                    // player service and is mirrored into the local device info. If there is no
                    // service, the method returns without changing the mode.
                    PlayerService ps = WAApplication.instance.getCurrentServer();
                    if (ps == null) {
                        return;
                    }
                    ps.setPlayMode(2);
                    DeviceItem currentDevice = WAApplication.instance.currentDevice;
                    if (currentDevice != null) {
                        currentDevice.devInfoExt.setDlnaPlayModeByLocal(2);
                    }
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button only shows a "More" toast.
                WAApplication.instance.showToast(getActivity(), true, "More");
            }
        });

        adapter.setListener(new DetailsAdapter.DetailsListener() {
            @Override
            public void onItemClick(ContentBean item) {
                playContentBean(item);
            }

            @Override
            public void onPlayFromPosition(List<ContentBean> detailsList, int position) {
                // The playlist's name is used as the queue title for every play-from-position
                // request.
                playFromPosition(detailsList, position, playlistBean.getTrackName());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because unregistering happens in onDestroy rather than on view destruction,
        // notifications still arrive while the view is detached but the fragment is alive.
        LPDeviceObserverManager.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fav_playlist_details, null);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup vGroup = (ViewGroup) rootView.getParent();
                vGroup.removeView(rootView);
            }
        }
        // initViews must run first because it creates the adapter and the header buttons that
        // setListeners and refreshData use.
        initViews();
        setListeners();
        refreshData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LPDeviceObserverManager.getInstance().unregister(this);
    }

    @Override
    public void refreshData() {
        ViewUtils.showView(rootView, true);
        // A bean of any other type leaves the adapter without data.
        if(playlistBean instanceof MyMusicContentBean){
            MyMusicContentBean mb = (MyMusicContentBean)playlistBean;
            adapter.setData(mb.getContentBeans());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViews() {
        backButton = (Button) rootView.findViewById(R.id.vback);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.vrv);
        // Each new view gets a fresh adapter, so addHeader adds the header once per adapter
        // instead of stacking duplicates.
        adapter = new DetailsAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        addHeader(recyclerView);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AlbumInfoEvent) {
            if (((AlbumInfoEvent) arg).getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                // Redrawing is posted to the UI thread because RecyclerView changes must happen on
                // the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }

                });
            }
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void updateMediaInfo(LPNotification notification) {
        // Only these three notification types trigger a redraw; all others are ignored.
        if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED
                || notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED
                || notification.getType() == LPNotificationType.META_DATA_CHANGED
        ) {

            ActivityHelper.runOnMainThread(() -> refreshAdapter());
        }
    }

}
