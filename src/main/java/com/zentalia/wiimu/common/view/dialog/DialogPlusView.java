/*
 * Forms the full-window backdrop of a PlusDialog. It inflates a layout holding the
 * DialogPlusLayout card and paints the overlay background. When the builder allows cancelling, it
 * turns taps outside the card into dismissal. It starts the close animation and then routes the
 * dialog's show, cancel, dismiss and back-key events to the builder's listeners, and it plays the
 * open animation once set up. When the builder's context is a LifecycleOwner, destroying the host
 * dismisses the dialog.
 */
package com.zentalia.wiimu.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.app.core.base.Layouts;
import com.app.core.base.ViewIds;

public class DialogPlusView extends FrameLayout implements LifecycleObserver
{
    /**
     * 需要绑定的dialog
     */
    private PlusDialog mAttachDialog;
    
    private DialogBuilder mBuilder;
    
    DialogPlusLayout mContentLayout;
    
    /**
     * The private constructors inflate the layout first. The dialog and builder fields are then
     * set before initView, because every step of it reads them.
     */
    public DialogPlusView(PlusDialog attachDialog, DialogBuilder builder)
    {
        this(builder.getContext());
        this.mAttachDialog = attachDialog;
        this.mBuilder = builder;
        if (this.mBuilder.getContext() instanceof LifecycleOwner)
        {
            ((LifecycleOwner) this.mBuilder.getContext()).getLifecycle().addObserver(this);
        }
        initView();
    }
    
    /**
     * Only starts the card's close animation from the builder; it does not dismiss anything
     * itself.
     */
    private void onDialogDismiss()
    {
        mContentLayout.startAnimation(mBuilder.getCloseAnimation());
    }
    
    private DialogPlusView(Context context)
    {
        this(context, null);
    }
    
    private DialogPlusView(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }
    
    private DialogPlusView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(Layouts.dialogPlusView, this);
        mContentLayout = findViewById(ViewIds.contentLayout);
    }
    
    /**
     * When cancelable, a tap on the backdrop dismisses the dialog, and the card's empty click
     * listener consumes taps on the card so they never reach the backdrop. When not cancelable,
     * only the backdrop's listener is removed.
     */
    private void setCancelableInternal()
    {
        if (mBuilder.isCancelable())
        {
            this.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mAttachDialog.dismiss();
                }
            });
            // 拦截内容区域的点击，避免触发外部关闭
            mContentLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        }
        else
        {
            this.setOnClickListener(null);
        }
    }
    
    /**
     * Each listener call sits in its own try block that drops exceptions, so one failing listener
     * neither stops the rest nor interrupts the dialog event.
     */
    private void setDialogListener()
    {
        mAttachDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                onDialogDismiss();
                for (DialogListener listener : mBuilder.getDismissListeners())
                {
                    try
                    {
                        listener.onDismiss(mAttachDialog);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        });
        mAttachDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                onDialogDismiss();
                for (DialogListener listener : mBuilder.getDismissListeners())
                {
                    try
                    {
                        listener.onCancel(mAttachDialog);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        });
        
        mAttachDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Only the release of the back key counts, so one press fires once rather than on
                // both down and up. Returning false leaves the dialog's own back handling in
                // place, which cancels the dialog when it is cancelable.
                if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                {
                    onDialogDismiss();
                    for (DialogListener listener : mBuilder.getDismissListeners())
                    {
                        try
                        {
                            listener.onKey(mAttachDialog);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                return false;
            }
        });
        // Show events also go to the dismiss listener list, which is the builder's single list for
        // every event.
        mAttachDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                for (DialogListener listener : mBuilder.getDismissListeners())
                {
                    try
                    {
                        listener.onShow(mAttachDialog);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        });
    }
    
    /**
     * The card is given its builder before the open animation starts, so the animation runs on the
     * filled card.
     */
    public void initView()
    {
        //设置背景
        if (mBuilder.getOverlayBackground() != null)
        {
            DialogUtils.applyBackground(this, mBuilder.getOverlayBackground());
        }
        
        setCancelableInternal();
        
        setDialogListener();
        
        //设置Container
        mContentLayout.setBuilder(mBuilder, mAttachDialog);
        
        mContentLayout.startAnimation(mBuilder.getOpenAnimation());
    }
    
    /**
     * Removes itself first so the owner no longer holds it as an observer, then dismisses so the
     * dialog window closes along with its host.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner)
    {
        owner.getLifecycle().removeObserver(this);
        mAttachDialog.dismiss();
    }
    
    /**
     * Passes the parent's specs straight to the card, so the card's margin arithmetic works from
     * the full window size. The backdrop itself always takes the full spec sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        //直接使用父容器的测量规格测量Container布局
        mContentLayout.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }
    
    /**
     * Updates the builder first, because setCancelableInternal reads the flag from it.
     */
    public void setCancelable(boolean cancelable)
    {
        mBuilder.setCancelable(cancelable);
        setCancelableInternal();
    }
}
