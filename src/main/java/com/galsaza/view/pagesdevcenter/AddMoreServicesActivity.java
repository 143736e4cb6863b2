package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

/** The page of the source menu's "add more services" entry: a titled page. */
public class AddMoreServicesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragUtils.simplePage(this, SkinResources2.getString("content_Add_More_Services"), null, null);
    }
}
