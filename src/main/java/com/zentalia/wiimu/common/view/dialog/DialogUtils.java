/*
 * Helpers shared by the dialog classes: choosing open and close animations from gravity, and
 * applying an IconItem background to a view. Also holds a listener class with empty show and
 * dismiss hooks, which is separate from the DialogListener interface.
 */
package com.zentalia.wiimu.common.view.dialog;

import android.view.Gravity;
import android.view.View;

import com.app.core.base.Anims;
import com.zentalia.wiimu.common.view.dialog.item.IconItem;

public class DialogUtils
{
    /** Hears a dialog shown and gone (either may be left as it is). */
    public static class DialogListener
    {
        public void onShow()
        {
        }

        public void onDismiss()
        {
        }
    }

    
    /**
     * Checks top, then bottom, then centre, so a gravity with both the top and bottom bits, such
     * as FILL_VERTICAL, gets the top pair. Gravity.CENTER has neither the full top nor the full
     * bottom bits, so it reaches the third test. A gravity such as LEFT alone matches none of them
     * and yields -1.
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation)
    {
        if ((gravity & Gravity.TOP) == Gravity.TOP)
        {
            return isInAnimation ? Anims.topIn : Anims.topOut;
        }
        
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM)
        {
            return isInAnimation ? Anims.bottomIn : Anims.bottomOut;
        }
        
        if ((gravity & Gravity.CENTER) == Gravity.CENTER)
        {
            return isInAnimation ? Anims.centerIn : Anims.centerOut;
        }
        
        return -1;
    }
    
    /**
     * A resource id other than -1 takes precedence over a drawable; an item with neither leaves
     * the view's background as it was.
     */
    public static void applyBackground(View view, IconItem background)
    {
        if (view != null && background != null)
        {
            if (background.getIconResId() != -1)
            {
                view.setBackgroundResource(background.getIconResId());
            }
            else if (background.getIcon() != null)
            {
                view.setBackground(background.getIcon());
            }
        }
    }
}
