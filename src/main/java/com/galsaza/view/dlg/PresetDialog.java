package com.galsaza.view.dlg;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.adapter.ItemAdapter;
import com.skin.SkinResources2;

import org.teleal.cling.c.a.a.x.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a device's preset slots so the user picks the one to save into. The caller fills the
 * list (setItems) and handles the choice (setItemListener); after a save it redraws the slot.
 */
public class PresetDialog extends PopupWindow {
    private final TextView titleView;
    private final ItemAdapter adapter;

    public PresetDialog(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ItemAdapter(activity);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView cancel = new TextView(activity);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setText(SkinResources2.getString("playview_Cancel"));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }

    /** The dialog for a source with its own preset rules (Rhapsody, AldiLife); the list is the same. */
    public PresetDialog(Activity activity, String sourceType) {
        this(activity);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setItemListener(ItemAdapter.ItemListener listener) {
        adapter.setItemListener(listener);
    }

    public void setItems(List<b_2> items) {
        adapter.setItems(items);
    }

    /** A save replaced the slot that held this name and image; the replaced name is logged. */
    public void onPresetReplaced(String oldName, String oldImageUrl) {
        if (!TextUtils.isEmpty(oldName)) {
            Log.i("PresetDialog", "preset replaced: " + getDisplayName(oldName));
        }
    }

    /** Redraws the slot that now holds the saved item. */
    public void updateItem(b_2 item) {
        int index = adapter.getItems().indexOf(item);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    /** Redraws a slot whose save failed and was emptied again. */
    public void resetItem(b_2 item, int index) {
        adapter.notifyItemChanged(index);
    }

    /** The first count presets of a device's list (all when count is larger). */
    public static List<b_2> limitPresets(List<b_2> list, int count) {
        if (list == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(0, Math.max(0, Math.min(count, list.size()))));
    }

    /** A preset's queue name without the time stamp appended when it was saved ("_#~" and after). */
    public static String getDisplayName(String name) {
        if (name == null) {
            return "";
        }
        int tag = name.indexOf("_#~");
        return tag >= 0 ? name.substring(0, tag) : name;
    }

    /** A preset name as shown to the user, see getDisplayName. */
    public static String formatPresetName(String name) {
        return getDisplayName(name).trim();
    }
}
