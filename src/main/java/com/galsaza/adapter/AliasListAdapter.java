package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.ThemeColors;

/**
 * The names offered for a device (rename page): each row a name with a mark on the chosen one.
 * Choosing a row reports the name, or reports it as a duplicate when another device has it.
 */
public class AliasListAdapter extends BaseAdapter {

    /** What choosing a row gives. */
    public interface SelectionListener {
        void onAliasChanged(int position, String alias);

        void onNameDuplicate(int position, String name);
    }

    private final Context context;
    private List<String> items = new ArrayList<>();
    private Map<String, Boolean> selectionMap = new HashMap<>();
    /** Names that other devices already have. */
    private List<String> sortedList = new ArrayList<>();
    private SelectionListener listener;
    /** In set-up the marks show on every row; on the rename page only the chosen row shows one. */
    private boolean editable;

    public AliasListAdapter(Context context) {
        this.context = context;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public Map<String, Boolean> getSelectionMap() {
        return selectionMap;
    }

    public void setSelectionMap(Map<String, Boolean> selectionMap) {
        this.selectionMap = selectionMap;
    }

    public void setSortedList(List<String> sortedList) {
        this.sortedList = sortedList;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /** Chooses the row at position: its name becomes the only one marked and is reported. */
    public void select(int position) {
        String name = items.get(position);
        if (sortedList.contains(name)) {
            if (listener != null) {
                listener.onNameDuplicate(position, name);
            }
            return;
        }
        markOnly(name);
        if (listener != null) {
            listener.onAliasChanged(position, name);
        }
    }

    /** Marks the row whose name equals text (the name being typed), or none. */
    public void filter(String text) {
        markOnly(text);
    }

    private void markOnly(String name) {
        for (String item : items) {
            selectionMap.put(item, item.equals(name));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_alias_new, parent, false);
        }
        String name = items.get(position);
        boolean chosen = Boolean.TRUE.equals(selectionMap.get(name));
        TextView nameText = convertView.findViewById(R.id.vdevalias);
        nameText.setText(name);
        nameText.setTextColor(chosen ? ThemeColors.highlightColor : ThemeColors.tabTextColor);
        RadioButton mark = convertView.findViewById(R.id.vdevalias_select);
        mark.setChecked(chosen);
        mark.setVisibility(editable || chosen ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
