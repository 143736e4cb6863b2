/*
 * Shows one row per favourite playlist using the shared content-row layout, with the "more" button
 * hidden. The subtitle shows a track count only for MyMusicContentBean entries, which carry their
 * tracks. Other beans, or one whose track list is null, show no subtitle. setData replaces the
 * list without notifying, so the caller must refresh the adapter afterwards.
 */
package com.galsaza.adapter.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galsaza.action.lpmsdblib.bean.MyMusicContentBean;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/** The favourite playlists: name, number of tracks and cover; a tap opens the playlist. */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(ContentBean contentBean);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View row) {
            super(row);
        }
    }

    private final Context context;
    /**
     * Kept non-null because setData swaps null for an empty list, so getItemCount and binding need
     * no null check.
     */
    private List<ContentBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public PlaylistAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ContentBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_content_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ContentBean playlist = data.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.vtitle)).setText(playlist.getTrackName());
        TextView count = row.findViewById(R.id.vsubtitle);
        // Only a MyMusicContentBean carries its track list; for any other bean tracks stays null.
        List<ContentBean> tracks = playlist instanceof MyMusicContentBean ? ((MyMusicContentBean) playlist).getContentBeans() : null;
        // A playlist with 12 tracks shows "12"; an empty list shows "0" rather than being hidden.
        count.setText(tracks == null ? "" : String.valueOf(tracks.size()));
        count.setVisibility(tracks == null ? View.GONE : View.VISIBLE);
        // The default playlist image shows while the cover loads, and stays when the cover cannot
        // be loaded.
        Glide.with(context).load(playlist.getTrackImage()).placeholder(R.mipmap.lpms_playlist_default).into((ImageView) row.findViewById(R.id.vicon));
        // The "more" button of the shared layout is hidden, so a row responds only to a tap.
        row.findViewById(R.id.vmore).setVisibility(View.GONE);
        // The listener field is read at tap time, so a listener set after binding still receives
        // the tap.
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(playlist);
            }
        });
    }
}
