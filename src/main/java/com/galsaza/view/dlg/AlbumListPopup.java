/*
 * Builds the options popup from one inflated layout, whose title, list and cancel button are
 * looked up once in the constructor. setOptionItems reads albumList and selectedIndex when it
 * runs, so setAlbums must be called first; a later setAlbums call does not change the title shown.
 * setOptionItems also keeps a row-to-index mapping, so taps on visible rows report positions in
 * the full option list. Cancel goes to the cancel listener when one is set and otherwise closes
 * the popup.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The options popup of a track or album list: it names the chosen entry (albumList[selectedIndex]) and
 * lists the visible options. A tap hands the option's index in the given list to the listener;
 * disabled options do nothing.
 */
public class AlbumListPopup extends PopupWindow {

    public interface OnOptionClickListener {
        void onOptionClick(int index, List<SongOptionItem> items);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Public and settable directly, but only read by setOptionItems to pick the title.
     */
    public List<AlbumInfo> albumList = new ArrayList<>();
    public int selectedIndex;

    private final Context context;
    private final TextView titleView;
    private final ListView listView;
    private final Button cancelButton;
    private List<SongOptionItem> items = new ArrayList<>();
    private OnOptionClickListener optionListener;
    private OnCancelListener cancelListener;

    public AlbumListPopup(Context context) {
        // The popup is as wide as its parent and as tall as its content, and the last argument
        // makes it focusable.
        super(LayoutInflater.from(context).inflate(R.layout.popup_album_options, null),
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
        View view = getContentView();
        titleView = view.findViewById(R.id.vpopup_title);
        listView = view.findViewById(R.id.vpopup_list);
        cancelButton = view.findViewById(R.id.vpopup_cancel);
        // When a cancel listener is set the popup is not dismissed here, so that listener must
        // close it.
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            } else {
                dismiss();
            }
        });
    }

    public void setAlbums(List<AlbumInfo> albums, int index) {
        // A null list becomes an empty one, so the index check in setOptionItems finds no album
        // and the title stays blank.
        this.albumList = albums == null ? new ArrayList<>() : albums;
        this.selectedIndex = index;
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setOptionItems(List<SongOptionItem> optionItems) {
        this.items = optionItems == null ? new ArrayList<>() : optionItems;
        // shown maps an adapter row to an index in items. For example, visible flags [true, false,
        // true] give shown = [0, 2] and two rows, and tapping row 1 reports index 2.
        final List<Integer> shown = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).bVisible) {
                shown.add(i);
                titles.add(items.get(i).strTitle);
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles) {
            @Override
            public boolean isEnabled(int row) {
                // Looks each row up through shown, because adapter rows and item indices differ
                // once an item is hidden.
                return items.get(shown.get(row)).bEnable;
            }
        });
        listView.setOnItemClickListener((parent, view, row, id) -> {
            if (optionListener != null) {
                // Hands over the whole list along with the original index, not the row number.
                optionListener.onOptionClick(shown.get(row), items);
            }
        });
        // An index of -1 or one past the end yields no album, and the title is then set to an
        // empty string.
        AlbumInfo album = selectedIndex >= 0 && selectedIndex < albumList.size() ? albumList.get(selectedIndex) : null;
        titleView.setText(album == null || album.title == null ? "" : album.title);
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.optionListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }
}
