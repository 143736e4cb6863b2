/*
 * Builds every row in code as one horizontal LinearLayout with an icon, a title block and a value
 * text, then styles it in onBindViewHolder by the item's group and type. The view type is the
 * group's ordinal, so rows of different groups are not recycled into each other, though all are
 * built alike. A tap on a row whose type is not TYPE_NONE sends that type to the listener.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.model.playviewmore.PlayMoreItem;
import com.skin.SkinResources2;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * Rows of the player's "more" menu: the track header, a divider, the action rows and a closing
 * spacer. The sleep-timer and EQ rows carry a value text tagged "getShutdownView" and
 * "getEQView", which PlayMoreDialog fills in.
 */
public class PlayMoreAdapter extends RecyclerView.Adapter<PlayMoreAdapter.Holder> {

    /** Receives the action of a tapped row. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(PlayMoreItem.EnumType type);
    }

    private final Context context;
    private final List<PlayMoreItem> items = new ArrayList<>();
    private OnMenuItemClickListener listener;

    public PlayMoreAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show here; null leaves the list empty.
     */
    public void setItems(List<PlayMoreItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getGroup().ordinal();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = dp(12);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PlayMoreItem item = items.get(position);
        // An icon id of 0 means no icon, and GONE then drops the 24 dp icon space.
        holder.icon.setVisibility(item.getIconRes() != 0 ? View.VISIBLE : View.GONE);
        if (item.getIconRes() != 0) {
            holder.icon.setImageResource(item.getIconRes());
        }
        holder.title.setText(item.getTitle());
        holder.title.setTextColor(ThemeColors.tabTextColor);
        // Only the top item gets a bold title and a visible subtitle; all others hide the
        // subtitle.
        holder.title.setTypeface(null, item.getGroup() == PlayMoreItem.EnumMoreGroup.TYPE_TOP_ITEM ? Typeface.BOLD : Typeface.NORMAL);
        holder.subtitle.setText(item.getSubtitle());
        holder.subtitle.setVisibility(item.getGroup() == PlayMoreItem.EnumMoreGroup.TYPE_TOP_ITEM ? View.VISIBLE : View.GONE);
        holder.subtitle.setTextColor(ThemeColors.tabTextColor);
        holder.value.setTextColor(ThemeColors.tabTextColor);
        // The value text and tag are reset on each bind, so a recycled row never keeps the sleep
        // or EQ text or tag of an earlier row.
        holder.value.setText("");
        PlayMoreItem.EnumType type = item.getType();
        holder.value.setTag(type == PlayMoreItem.EnumType.TYPE_SLEEP ? "getShutdownView"
                : type == PlayMoreItem.EnumType.TYPE_EQ ? "getEQView" : null);
        // Rows of group TYPE_SPILT get SkinResources2.getAlphaColor(0.2f, text color) as
        // background and only 1 px of bottom padding, which keeps them thin.
        if (item.getGroup() == PlayMoreItem.EnumMoreGroup.TYPE_SPILT) {
            holder.itemView.setBackgroundColor(SkinResources2.getAlphaColor(0.2f, ThemeColors.tabTextColor));
            holder.itemView.setPadding(0, 0, 0, 1);
        }
        // Rows of type TYPE_NONE get no click handler at all; for the others, the listener field
        // is read at tap time.
        holder.itemView.setOnClickListener(type == PlayMoreItem.EnumType.TYPE_NONE ? null : v -> {
            if (listener != null) {
                listener.onMenuItemClick(type);
            }
        });
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates: at density 2.0, dp(12) is 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** One row: icon, title with subtitle, and the value text at the end. */
    class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;
        final TextView value;

        Holder(LinearLayout row) {
            super(row);
            icon = new ImageView(context);
            row.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(12), 0, 0, 0);
            title = new TextView(context);
            subtitle = new TextView(context);
            texts.addView(title);
            texts.addView(subtitle);
            // Width 0 with weight 1 gives the text block all the space left after the icon, which
            // pushes the value text to the row's end.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            value = new TextView(context);
            row.addView(value);
        }
    }
}
