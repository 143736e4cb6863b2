/*
 * Collects every setting a PlusDialog needs through chained setters that each return the builder:
 * content item, optional header and footer, backgrounds, size, margins, gravity, animations,
 * cancel flag and listeners. build wraps the builder in a new PlusDialog, which later passes it to
 * the view and layout classes that read these values through the getters. The layout params object
 * and the dismiss listener list are handed out as the same objects, not copies.
 */
package com.zentalia.wiimu.common.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.app.core.base.Backgrounds;
import com.zentalia.wiimu.common.view.dialog.item.Item2;
import com.zentalia.wiimu.common.view.dialog.item.IconItem;
import com.zentalia.wiimu.common.view.dialog.item.LayoutItem;
import com.zentalia.wiimu.common.view.dialog.item.ResourceLayoutItem;
import com.zentalia.wiimu.common.view.dialog.item.SimpleLayoutItem;

import java.util.ArrayList;
import java.util.List;

public class DialogBuilder
{
    private Context context;
    private PlusDialog.OnCompletedListener completedListener;
    private List<DialogListener> dismissListeners;
    private Item2 adapter;
    // 布局
    private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    private boolean cancelable = true;
    /**
     * -1 marks an animation not yet chosen; the getters then derive one from gravity.
     */
    private int openAnimationId = -1;
    private int closeAnimationId = -1;
    private IconItem background = null;
    /**
     * Defaults to the shared overlay background, so a backdrop is drawn unless it is replaced.
     */
    private IconItem overlayBackground = new IconItem(Backgrounds.overlay);
    //Header
    private SimpleLayoutItem header;
    //Footer
    private ResourceLayoutItem footer;
    
    protected DialogBuilder(Context context)
    {
        this.context = context;
        this.dismissListeners = new ArrayList<>();
    }
    
    public static DialogBuilder create(Context context)
    {
        return new DialogBuilder(context);
    }
    
    private DialogBuilder setBackground(IconItem background)
    {
        this.background = background;
        return this;
    }
    
    private DialogBuilder setOverlayBackground(IconItem overlayBackground)
    {
        this.overlayBackground = overlayBackground;
        return this;
    }
    
    public DialogBuilder setHeader(SimpleLayoutItem header)
    {
        this.header = header;
        return this;
    }
    
    /**
     * Only WRAP_CONTENT is checked by DialogPlusLayout's measuring. Any other value, including an
     * exact size, gives the parent size minus the margins.
     */
    public DialogBuilder setSize(int width, int height)
    {
        layoutParams.width = width;
        layoutParams.height = height;
        return this;
    }
    
    public DialogBuilder matchParent()
    {
        return setSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }
    
    public DialogBuilder wrapContent()
    {
        return setSize(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }
    
    public DialogBuilder setMargins(int left, int top, int right, int bottom)
    {
        layoutParams.setMargins(left, top, right, bottom);
        return this;
    }
    
    public DialogBuilder setOverlayBackgroundResource(int id)
    {
        setOverlayBackground(new IconItem(id));
        return this;
    }
    
    /**
     * Ignores a listener already in the list (compared with equals), so adding DISMISS_ON_EVENT
     * twice still calls it once per event.
     */
    public DialogBuilder addDismissListener(DialogListener listener)
    {
        if (dismissListeners.indexOf(listener) == -1)
        {
            dismissListeners.add(listener);
        }
        return this;
    }
    
    /**
     * Creates the dialog without showing it. The builder's values are read later, when the
     * dialog's onCreate builds its view.
     */
    public PlusDialog build()
    {
        return new PlusDialog(this);
    }
    
    public IconItem getBackground()
    {
        return background;
    }
    
    public Item2 getAdapter()
    {
        return adapter;
    }
    
    public Context getContext()
    {
        return context;
    }
    
    public PlusDialog.OnCompletedListener getCompletedListener()
    {
        return completedListener;
    }
    
    /**
     * Returns the live list that DialogPlusView walks on each show, cancel, back-key and dismiss
     * event.
     */
    public List<DialogListener> getDismissListeners()
    {
        return dismissListeners;
    }
    
    public LayoutItem getFooter()
    {
        return footer;
    }
    
    public LayoutItem getHeader()
    {
        return header;
    }
    
    /**
     * The resource id is fixed from gravity on the first call and reused after that, so a gravity
     * change made after that call no longer changes the animation. Each call still loads a new
     * Animation object. For example, gravity CENTER picks the centre-in animation. If DialogUtils
     * returns -1, the id stays unset and is worked out again on the next call.
     */
    public Animation getOpenAnimation()
    {
        if (openAnimationId == -1)
        {
            openAnimationId = DialogUtils.getAnimationResource(layoutParams.gravity, true);
        }
        return AnimationUtils.loadAnimation(context, openAnimationId);
    }
    
    public FrameLayout.LayoutParams getLayoutParams()
    {
        return layoutParams;
    }
    
    /**
     * Makes the same lazy choice as the open animation, but takes the outgoing variant for the
     * gravity.
     */
    public Animation getCloseAnimation()
    {
        if (closeAnimationId == -1)
        {
            closeAnimationId = DialogUtils.getAnimationResource(layoutParams.gravity, false);
        }
        return AnimationUtils.loadAnimation(context, closeAnimationId);
    }
    
    public IconItem getOverlayBackground()
    {
        return overlayBackground;
    }
    
    public boolean isCancelable()
    {
        return cancelable;
    }
    
    public DialogBuilder setBackgroundResource(int id)
    {
        setBackground(new IconItem(id));
        return this;
    }
    
    public DialogBuilder setBackgroundDrawable(Drawable drawable)
    {
        setBackground(new IconItem(drawable));
        return this;
    }
    
    public DialogBuilder setCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
        
        return this;
    }
    
    public DialogBuilder setAdapter(Item2 adapter)
    {
        this.adapter = adapter;
        return this;
    }
    
    /**
     * Wraps a layout resource as a LayoutItem, which DialogPlusLayout inflates as fixed, non-list
     * content.
     */
    public DialogBuilder setAdapterResource(int resId)
    {
        return setAdapter(new LayoutItem(resId));
    }
    
    public DialogBuilder setCompletedListener(PlusDialog.OnCompletedListener completedListener)
    {
        this.completedListener = completedListener;
        return this;
    }
    
    public DialogBuilder setFooterResource(int id)
    {
        setFooter(new ResourceLayoutItem(id));
        return this;
    }
    
    public DialogBuilder setFooter(ResourceLayoutItem layoutItem)
    {
        this.footer = layoutItem;
        return this;
    }
    
    /**
     * Also decides the default open and close animations, unless an earlier getOpenAnimation or
     * getCloseAnimation call has already resolved them.
     */
    public DialogBuilder setGravity(int gravity)
    {
        layoutParams.gravity = gravity;
        return this;
    }
    
    public DialogBuilder setHeaderResource(int id)
    {
        setHeader(new SimpleLayoutItem(id));
        return this;
    }
    
}
