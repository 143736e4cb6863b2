/*
 * Custom RelativeLayout whose three constructors each inflate the layoutSearch resource into it;
 * it adds no behaviour of its own.
 */
package com.zentalia.lpmstidalui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.core.res.LayoutIds;

public class TidalSearchView extends RelativeLayout {

    public TidalSearchView(Context context) {
        super(context);
        init(context);
    }

    public TidalSearchView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public TidalSearchView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so calling it again adds another copy.
     */
    public void init(Context context) {
        RelativeLayout.inflate(context, LayoutIds.layoutSearch, this);
    }
}
