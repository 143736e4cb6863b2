/*
 * Backs a list view of settings rows, each with a title, a description and an optional trailing
 * arrow. Callers set the item list and, optionally, a click listener. getView recycles row views
 * through a holder kept in the view's tag, fills them from the item at that position, restyles
 * them with theme colours and reports taps to the listener with the position and item.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class SettingActAdapter extends BaseAdapter {
    private Context context;
    OnItemClickListener2 listener;
    private List<SettingActItem> items = new ArrayList<>();

    public SettingActAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, not copied; passing null makes getCount report zero rows.
     */
    public void setItems(List<SettingActItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the SettingActItem; callers
        // wanting row data read it from the list they supplied.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SettingActViewHolder holder = null;

        // A row is inflated only when no recycled view is offered. Its holder is stored as the
        // view's tag, so a reused view skips the findViewById lookups.
        if (convertView == null) {
            holder = new SettingActViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_setting_act, null);
            holder.rootView = convertView;
            holder.descView = (TextView) convertView.findViewById(R.id.vdesc);
            holder.titleView = (TextView) convertView.findViewById(R.id.vtitle);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.vmore);
            holder.divider = convertView.findViewById(R.id.divide);

            convertView.setTag(holder);
        } else {
            holder = (SettingActViewHolder) convertView.getTag();
        }

        final SettingActItem item = items.get(position);

        holder.titleView.setText(item.mTitle);
        holder.descView.setText(item.mDiscription);
        // GONE removes the arrow's space when the item has none.
        holder.moreIcon.setVisibility(item.moreVisible ? View.VISIBLE : View.GONE);


        applyItemStyle(holder);
        // A new click handler is set on each bind so that a recycled row reports its current
        // position and item. The listener field is read at click time, so a listener set after
        // binding still receives taps.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });

        return convertView;
    }

    /**
     * Colours and the arrow icon are reapplied on every bind. Both colours passed to the state
     * list are the dim text colour, so the arrow looks the same in every state.
     */
    private void applyItemStyle(SettingActViewHolder holder) {
        holder.titleView.setTextColor(ThemeColors.blackColor);
        holder.descView.setTextColor(ThemeColors.dimTextColor);

        Drawable iconMore = context
                .getResources().getDrawable(R.drawable.global_next_highlighted);
        iconMore = SkinResources2.wrapDrawable(iconMore);
        ColorStateList moreColor = SkinResources2.createColorStateList(ThemeColors.dimTextColor, ThemeColors.dimTextColor);
        iconMore = SkinResources2.tintDrawable(iconMore, moreColor);
        if (iconMore != null) {
            holder.moreIcon.setImageDrawable(iconMore);
        }
    }

    class SettingActViewHolder {
        public View rootView;
        public TextView titleView;
        public TextView descView;
        ImageView moreIcon;
        View divider;
    }

    /**
     * Receives the tapped row's position and its SettingActItem.
     */
    public interface OnItemClickListener2 {
        void onItemClick(int position, SettingActItem settingActItem);
    }

}
