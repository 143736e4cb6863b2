package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;

/**
 * Base of the main screen's tab pages (source list, play page, device list). The static flags
 * are shared by those pages.
 */
public class RUDY_BaseFragment extends Fragment {
    /** Set when the current device changed; a page that sees it reloads for the new device. */
    public static boolean deviceChanged;
    /** Set when the pages should be rebuilt (a language or tab change). */
    public static boolean needsRefresh;
    /** Whether the source menu may rebuild itself; a menu click holds rebuilds off. */
    public static boolean menuReloadAllowed = true;
}
