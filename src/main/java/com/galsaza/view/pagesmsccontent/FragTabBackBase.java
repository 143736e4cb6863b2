package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;

public class FragTabBackBase extends Fragment {
}
