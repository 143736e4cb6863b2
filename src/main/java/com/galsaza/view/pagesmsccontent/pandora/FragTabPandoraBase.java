package com.galsaza.view.pagesmsccontent.pandora;

import android.widget.Button;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/** Base of the Pandora pages: a page of the tab pages whose back button leaves it. */
public class FragTabPandoraBase extends FragTabBackBase {

    public void bindBackButton(Button back) {
        initBackButton(back);
    }
}
