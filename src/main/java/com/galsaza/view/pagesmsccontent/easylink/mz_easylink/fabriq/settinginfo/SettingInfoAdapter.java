/*
 * Adapts a list of SettingInfoItem rows to a ListView, each row a title and an optional content
 * line, reusing row views through a ViewHolder stored in the view tag. It reads the very list
 * passed to setItems, so a caller's changes show after notifyDataSetChanged, and it reports row
 * taps by position to the ItemClickListener.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.galsaza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 until setItems is called.
     */
    private List<SettingInfoItem> items = new ArrayList<>();

    private ItemClickListener itemClickListener;

    public SettingInfoAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setItems(List<SettingInfoItem> items) {
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list from setItems counts as no rows.
        if(items == null){
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Only a call with no recycled row inflates a view; a recycled row brings its ViewHolder
        // from the tag.
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_dev_setting_info, null);
            viewHolder.titleText = view.findViewById(R.id.tv_title);
            viewHolder.contentText = view.findViewById(R.id.tv_content);
            viewHolder.rootView = view;
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        SettingInfoItem item = items.get(position);
        viewHolder.titleText.setText(item.strTitle);
        // Empty content hides the line, so rows such as Factory Reset show only a title.
        if(StringUtils.isEmpty(item.strContent)){
            viewHolder.contentText.setVisibility(View.GONE);
        }else{
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(item.strContent);
        }

        // A new listener is set on each bind so the captured position matches the row now shown;
        // itemClickListener is read at tap time, so one set after binding still works.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return view;
    }

    public class ViewHolder{
        public View rootView;
        public TextView titleText;
        public TextView contentText;
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
