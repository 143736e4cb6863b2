package com.galsaza.view.pagesmsccontent.globalactivity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.view.pagesmsccontent.FragMenuContentLT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.wiimlight.R;

/**
 * A page of the main screen shown full screen on its own. EXTRA_PAGE_TYPE 1 is the music source
 * menu.
 */
public class FragGlobalActivity extends FragmentActivity {
    public static final String EXTRA_PAGE_TYPE = "page_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostMenu(this, savedInstanceState == null && getIntent().getIntExtra(EXTRA_PAGE_TYPE, 0) == 1);
    }

    /**
     * Lays activity out as the source menu's host: the menu's frame (vbrowse_root) under the pages
     * that it opens (vfrag), which cover it, as on the main screen; with addMenu, the menu is put in.
     */
    public static void hostMenu(FragmentActivity activity, boolean addMenu) {
        FrameLayout root = new FrameLayout(activity);
        FrameLayout menu = new FrameLayout(activity);
        menu.setId(R.id.vbrowse_root);
        root.addView(menu);
        FrameLayout pages = new FrameLayout(activity);
        pages.setId(R.id.vfrag);
        root.addView(pages);
        activity.setContentView(root);
        MusicContentPagersActivity.coverPages(activity);
        if (addMenu) {
            activity.getSupportFragmentManager().beginTransaction().add(R.id.vbrowse_root, new FragMenuContentLT()).commit();
        }
    }
}
