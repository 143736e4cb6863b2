/*
 * Lists saved network streams in rows built in code: a column with title and URL beside an action
 * button. The mode decides what the button and the row do, and setMode redraws every row; setData
 * copies the given streams into the adapter's own list. All taps go to one OnItemListener, and
 * nothing happens while none is set.
 */
package com.galsaza.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.model.OpenNetWorkStream;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The saved network streams: title and URL per row. In mode 0 a row plays on tap and has a
 * "more" button; in mode 1 (editing) the button deletes the row instead.
 */
public class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.Holder> {

    /** Taps on a stream row. */
    public interface OnItemListener {
        void onMoreClick(OpenNetWorkStream stream);

        void onDeleteClick(OpenNetWorkStream stream);

        void onItemClick(OpenNetWorkStream stream);
    }

    private final List<OpenNetWorkStream> streams = new ArrayList<>();
    private OnItemListener listener;
    /**
     * 0 is normal and 1 is editing; it starts at 0.
     */
    private int mode;

    public void setData(List<OpenNetWorkStream> list) {
        streams.clear();
        if (list != null) {
            streams.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp of padding turned into pixels: at density 2.0 this is 24.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final OpenNetWorkStream stream = streams.get(position);
        holder.title.setText(stream.getTitle());
        holder.title.setTextColor(ThemeColors.tabTextColor);
        holder.url.setText(stream.getUrl());
        holder.url.setTextColor(ThemeColors.subtitleColor);
        // A cross in editing mode, a vertical ellipsis otherwise.
        holder.action.setText(mode == 1 ? "\u2715" : "\u22ee");
        holder.action.setTextColor(ThemeColors.accentColor);
        holder.action.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // Any mode other than 1 takes the more branch, so mode 2 would show the ellipsis and
            // call onMoreClick, while its row tap does nothing.
            if (mode == 1) {
                listener.onDeleteClick(stream);
            } else {
                listener.onMoreClick(stream);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            // Only mode 0 plays on tap; in editing mode a tap on the row is ignored so only the
            // button acts.
            if (listener != null && mode == 0) {
                listener.onItemClick(stream);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView url;
        final TextView action;

        Holder(LinearLayout row) {
            super(row);
            LinearLayout texts = new LinearLayout(row.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(row.getContext());
            url = new TextView(row.getContext());
            texts.addView(title);
            texts.addView(url);
            // Width 0 with weight 1 lets the text column take the space the action leaves, so long
            // URLs do not push the button off the row.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            action = new TextView(row.getContext());
            action.setTextSize(20);
            row.addView(action);
        }
    }
}
