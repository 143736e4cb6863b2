package com.zentalia.alexa;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;

/**
 * Base of the pages of the Alexa set-up (AlexaActivity): the next page takes this page's place in
 * the container this page is shown in.
 */
public class BaseAlexaFragment extends Fragment {

    /** Shows page in this page's container; with addToBackStack going back returns here. */
    public void showFragment(Fragment page, boolean addToBackStack) {
        if (getActivity() != null) {
            FragmentNavigator.replaceFragment(getActivity(), getId(), page, addToBackStack);
        }
    }
}
