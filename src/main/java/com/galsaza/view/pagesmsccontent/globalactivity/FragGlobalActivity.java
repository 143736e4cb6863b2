package com.galsaza.view.pagesmsccontent.globalactivity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.view.pagesmsccontent.FragMenuContentLT;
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
        FrameLayout root = new FrameLayout(this);
        FrameLayout menu = new FrameLayout(this);
        menu.setId(R.id.vbrowse_root);
        root.addView(menu);
        // the pages that the menu opens, over it, as on the main screen
        FrameLayout pages = new FrameLayout(this);
        pages.setId(R.id.vfrag);
        root.addView(pages);
        setContentView(root);
        if (savedInstanceState == null && getIntent().getIntExtra(EXTRA_PAGE_TYPE, 0) == 1) {
            getSupportFragmentManager().beginTransaction().add(R.id.vbrowse_root, new FragMenuContentLT()).commit();
        }
    }
}
