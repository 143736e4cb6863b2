package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * The first tips page after signing a far-field device in to DuerOS: the near-field page with the
 * far-field tips (spoken from across the room).
 */
public class FragDuerosFarSuccess_Tips1 extends FragDuerosNearSuccess_Tips1 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int[] tips = {R.id.vtxt1, R.id.vtxt2, R.id.vtxt3, R.id.vtxt4};
        for (int i = 0; i < tips.length; i++) {
            ((TextView) view.findViewById(tips[i])).setText(SkinResources2.getString("dueros_far_tips1_tips" + (i + 1)));
        }
        return view;
    }
}
