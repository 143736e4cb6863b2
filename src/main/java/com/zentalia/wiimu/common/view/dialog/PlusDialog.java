/*
 * A Dialog whose whole window is a DialogPlusView, built from a DialogBuilder during onCreate, so
 * the builder's settings are read only when the dialog is first created. The window is made
 * transparent, undimmed and full-size because the view paints its own overlay and positions the
 * card itself. Static helpers start a builder, optionally with the default look.
 */
package com.zentalia.wiimu.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.core.base.Backgrounds;

public class PlusDialog extends Dialog
{
    
    private DialogBuilder builder;
    private DialogPlusView dialogView;
    
    public PlusDialog(DialogBuilder builder)
    {
        super(builder.getContext());
        this.builder = builder;
    }
    
    /**
     * The default look is a centred card with 60-pixel side margins, sized to its content, over
     * the standard overlay. It cannot be closed by outside taps, but DISMISS_ON_EVENT still closes
     * it when the back key is released.
     */
    public static DialogBuilder defaultBuilder(Context mContext)
    {
        return createBuilder(mContext)
            .addDismissListener(DialogListener.DISMISS_ON_EVENT)
            .setMargins(60, 0, 60, 0)
            .setOverlayBackgroundResource(Backgrounds.overlay)
            .setBackgroundResource(Backgrounds.dialog)
            .wrapContent()
            .setCancelable(false)
            .setGravity(Gravity.CENTER);
    }
    
    public static DialogBuilder createBuilder(Context mContext)
    {
        return DialogBuilder.create(mContext);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = new DialogPlusView(this, builder);
        setContentView(dialogView);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Applies the builder's flag to both the window and the backdrop through the override
        // below.
        setCancelable(builder.isCancelable());
        // Below KitKat the window goes fullscreen. From KitKat on, the status and navigation bars
        // become translucent so the overlay extends behind them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
    
    /**
     * dialogView is assigned in onCreate, so this override expects to run after it. It keeps the
     * backdrop's tap-to-dismiss in step with the dialog's own cancel flag.
     */
    @Override
    public void setCancelable(boolean flag)
    {
        super.setCancelable(flag);
        dialogView.setCancelable(flag);
    }
    
    /**
     * Called by DialogPlusLayout once the header, content and footer are filled, with the card
     * itself as view.
     */
    public interface OnCompletedListener
    {
        void onCompleted(PlusDialog dialog, View view);
    }
    
}
