/*
 * Custom RelativeLayout whose three constructors each inflate the layoutMyMusicTracksHead resource
 * into it; it adds no behaviour of its own.
 */
package com.zentalia.lpmstidalui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.core.res.LayoutIds;

public class TidalMyMusicTracksHeadView extends RelativeLayout {

    public TidalMyMusicTracksHeadView(Context context) {
        super(context);
        init(context);
    }

    public TidalMyMusicTracksHeadView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public TidalMyMusicTracksHeadView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so calling it again attaches a second copy of the layout.
     */
    public void init(Context context) {
        RelativeLayout.inflate(context, LayoutIds.layoutMyMusicTracksHead, this);
    }
}
