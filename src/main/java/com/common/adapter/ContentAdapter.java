package com.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the content list adapters: holds the rows and draws a row of the plain content layout
 * (cover, title, subtitle and an optional "more" button).
 */
public abstract class ContentAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> data = new ArrayList<>();

    protected ContentAdapter(Context context) {
        this.context = context;
    }

    /** Holds the rows and tells the list, which draws them at once (callers such as the search pages don't notify). */
    public void setData(List<? extends T> data) {
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills (or inflates) a content row. A null imageUrl hides the cover; moreListener null hides
     * the "more" button.
     */
    protected View bindRow(View convertView, ViewGroup parent, String title, String subtitle, String imageUrl,
                           View.OnClickListener moreListener) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_content_row, parent, false);
        ((TextView) row.findViewById(R.id.vtitle)).setText(title == null ? "" : title);
        TextView sub = row.findViewById(R.id.vsubtitle);
        sub.setText(subtitle == null ? "" : subtitle);
        sub.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        ImageView icon = row.findViewById(R.id.vicon);
        if (imageUrl == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            if (imageUrl.isEmpty()) {
                Glide.clear(icon);
                icon.setImageResource(R.drawable.content_cover_default);
            } else {
                Glide.with(context).load(imageUrl).placeholder(R.drawable.content_cover_default).into(icon);
            }
        }
        View more = row.findViewById(R.id.vmore);
        more.setVisibility(moreListener == null ? View.GONE : View.VISIBLE);
        more.setOnClickListener(moreListener);
        return row;
    }
}
