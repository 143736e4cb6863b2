package com.app.core.base;

import com.zentalia.wiimlight.R;

/**
 * Animation resources of the plus dialog: in and out for a dialog at the top, bottom or centre.
 */
public final class Anims {
    public static final int topIn = R.anim.plusdlg_top_in;
    public static final int topOut = R.anim.plusdlg_top_out;
    public static final int bottomIn = R.anim.plusdlg_bottom_in;
    public static final int bottomOut = R.anim.plusdlg_bottom_out;
    public static final int centerIn = R.anim.plusdlg_center_in;
    public static final int centerOut = R.anim.plusdlg_center_out;

    private Anims() {
    }
}
