package com.galsaza.adapter;

import android.content.Context;

import com.zentalia.wiimlight.R;

/** The list of input sources of the audio-pro menu: the grid's entries drawn as list rows. */
public class MenuListAdapter extends MenuGridAdapter {

    public MenuListAdapter(Context context) {
        super(context, R.layout.item_menu_list);
    }
}
