/*
 * Callbacks that a dialog's view forwards for show, cancel, back-key release and dismiss events,
 * plus a ready-made instance that closes the dialog on every event except show.
 */
package com.zentalia.wiimu.common.view.dialog;

import android.app.Dialog;

public interface DialogListener
{
    void onCancel(Dialog dialog);
    
    void onShow(Dialog dialog);
    
    void onKey(Dialog dialog);
    
    void onDismiss(Dialog dialog);
    
    /**
     * DialogPlusView calls onKey when the back key is released, so this instance closes even a
     * dialog built with setCancelable(false), as defaultBuilder does.
     */
    DialogListener DISMISS_ON_EVENT = new DialogListener()
    {
        @Override
        public void onCancel(Dialog dialog)
        {
            dialog.dismiss();
        }
        
        @Override
        public void onShow(Dialog dialog)
        {
            
        }
        
        @Override
        public void onKey(Dialog dialog)
        {
            dialog.dismiss();
        }
        
        @Override
        public void onDismiss(Dialog dialog)
        {
            dialog.dismiss();
        }
    };
}
