package com.galsaza.view.pagesmsccontent.pandora;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraIndex;
import com.zentalia.baseui.FragUtils;
import com.zentalia.baseui.ServiceLists;

/**
 * The Pandora sign-in form: user name and password are handed to the current device, which signs
 * in to Pandora itself (UserLogin); once signed in the Pandora home takes its place.
 */
public class FragTabPandoraLogin extends FragTabPandoraBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.loginPage(this, inflater, container, "Pandora", (user, password) ->
                ServiceLists.signIn(this, rootView, "Pandora", user, password, FragPandoraIndex::new));
        return rootView;
    }
}
