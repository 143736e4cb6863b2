/*
 * Shows the play-control screen as its own activity. onCreate inflates a container layout and
 * applies the shared activity setup. It then places a FragMenuContentCT into that container,
 * switched to its play fragment. Key presses go to handleKey first, with the app-wide key mask.
 * Closing the activity slides it out toward the bottom.
 */
package com.galsaza.view.pagesmsccenter;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zentalia.wiimlight.R;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.DeviceLoserFragmentActivity;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.AppConfig;

public class AllPlayControlActivity extends DeviceLoserFragmentActivity{
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_activity_allplaycontrol_container);
		ViewUtils.setupActivity(this);
		{
			FragMenuContentCT ct = new FragMenuContentCT();
			// The play fragment is selected before the fragment is added, so the container first
			// appears showing playback.
			ct.resetPlayFragment();
			FragmentNavigator.addFragment(this, R.id.playcontrol_container, ct, false, false);
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// A true result means handleKey consumed the key, so the platform's default handling is
		// skipped.
		boolean ret = handleKey(keyCode, AppConfig.keyMask, event);
        if(ret) return ret;
        
        return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// Must come right after super.finish(). The 0 means no enter animation for the screen
		// underneath, and dlg_bottom_out animates this screen leaving.
		overridePendingTransition(0, R.anim.dlg_bottom_out);
	}
}
