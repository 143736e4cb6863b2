package com.galsaza.adapter.ximalaya;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.utils.glide.GlideMgtUtil;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of a Ximalaya album: a tap on a row plays it (OnPlayClickListener), its options
 * button hands it to OnItemClickListener2 (the track's options). In alarm mode the options
 * button is hidden.
 */
public class AlbumListAdapter extends BaseAdapter {

    public interface OnPlayClickListener {
        void onPlayClick(int index, List<AlbumInfo> albumInfos);
    }

    public interface OnItemClickListener2 {
        void onItemClick(int index, List<AlbumInfo> albumInfos);
    }

    private final Context context;
    private List<AlbumInfo> data = new ArrayList<>();
    private boolean alarmMode;
    private boolean scrolling;
    private OnPlayClickListener playListener;
    private OnItemClickListener2 itemListener;

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    /** Whether the list scrolls (covers are loaded once it stops). */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        playListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemListener = listener;
    }

    public List<AlbumInfo> getData() {
        return data;
    }

    public void setData(List<AlbumInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    /** The cover shown while a track's own loads, or when it has none. */
    public int getDefaultIconResId() {
        return R.drawable.global_banner;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_xmly_album_track, parent, false);
        AlbumInfo track = data.get(position);
        ((TextView) row.findViewById(R.id.vtitle)).setText(track.title);
        ((TextView) row.findViewById(R.id.vsubtitle)).setText(track.artist);
        ImageView icon = row.findViewById(R.id.vicon);
        icon.setBackgroundResource(getDefaultIconResId());
        // a reused row drops the cover of its last track; its own loads now, or once scrolling stops
        icon.setImageDrawable(null);
        if (!scrolling) {
            GlideMgtUtil.loadStringRes(context, icon, track.albumArtURI, GlideMgtUtil.defConfig, null);
        }
        row.setOnClickListener(v -> {
            if (playListener != null) {
                playListener.onPlayClick(position, data);
            }
        });
        View more = row.findViewById(R.id.vmore);
        more.setVisibility(alarmMode ? View.GONE : View.VISIBLE);
        more.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(position, data);
            }
        });
        return row;
    }
}
