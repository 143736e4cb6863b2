package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;

public class RUDY_BaseFragment extends Fragment {
}
