package com.galsaza.adapter.iheartradio;

import java.util.List;

/** What the iHeartRadio adapters hand back to their page. */
public class AdapterCallbacks {

    /** An entry's options asked for: its position among items. */
    public interface ItemCallback<T> {
        void onItemClick(int position, List<T> items);
    }
}
