package com.galsaza.action.content.more;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.playlist.PresetSaver;
import com.lpms.core.AppContextHolder;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimlight.R;

/**
 * The More menu of a music list of the app's library (a favourite that does not play at a tap): it
 * plays the list from an item, or saves it to a preset slot of the speaker (PresetSaver).
 */
public class PopupHelper {

    /**
     * Shows the menu of list over anchor for fragment's page; index is the item to play from,
     * fromSearch is kept for its callers, onDismiss (may be null) hears when the menu closes.
     */
    public static void showMoreMenu(View anchor, final LPPlayMusicList list, final Fragment fragment, final int index,
                                    boolean fromSearch, PopupWindow.OnDismissListener onDismiss) {
        if (anchor == null || list == null || fragment == null || !fragment.isAdded()) {
            return;
        }
        View content = LayoutInflater.from(anchor.getContext()).inflate(R.layout.pop_content_more, null);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setOnDismissListener(onDismiss);
        ((TextView) content.findViewById(R.id.content_more_title)).setText(list.getHeader() == null ? "" : list.getHeader().getHeadTitle());
        content.findViewById(R.id.content_more_play).setOnClickListener(v -> {
            popup.dismiss();
            if (AppContextHolder.lpmsHelper != null) {
                list.setIndex(index);
                AppContextHolder.lpmsHelper.playList(fragment, list);
            }
        });
        content.findViewById(R.id.content_more_preset).setOnClickListener(v -> {
            popup.dismiss();
            PresetSaver.savePreset(fragment, list);
        });
        content.findViewById(R.id.content_more_close).setOnClickListener(v -> popup.dismiss());
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
