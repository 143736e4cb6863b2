/*
 * Lays out the dialog card as a vertical stack of header, content and footer containers, found by
 * id after inflation and filled from a DialogBuilder when setBuilder is called. Measuring starts
 * from the parent's size minus the builder's margins. Wrap-content sizes shrink to what the three
 * containers need, while list content is capped at the height left after the header and footer.
 * setBuilder must follow inflation, and it notifies the builder's completed listener once the
 * containers are filled.
 */
package com.zentalia.wiimu.common.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.base.Layouts;
import com.app.core.base.ViewIds;
import com.zentalia.wiimu.common.view.dialog.item.AdapterItem;
import com.zentalia.wiimu.common.view.dialog.item.BaseItem;
import com.zentalia.wiimu.common.view.dialog.item.Item2;
import com.zentalia.wiimu.common.view.dialog.item.LayoutItem;
import com.zentalia.wiimu.common.view.dialog.item.PositionedItem;

public class DialogPlusLayout extends FrameLayout
{
    // container
    private FrameLayout mHeaderContainerLL;
    private FrameLayout mContentContainerFl;
    private FrameLayout mFooterContainerLL;
    private PlusDialog mDialog;
    private DialogBuilder mBuilder;
    
    public DialogPlusLayout(Context context)
    {
        this(context, null);
    }
    
    public DialogPlusLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }
    
    public DialogPlusLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Example: parent height 1000 with no margins, header 100, content 300, footer 80, height
     * wrap_content and no list. The sum is 480, which is below 1000, so 480 is returned. With list
     * content the full 1000 is kept and onMeasure later bounds the list.
     */
    private int getMeasureHeight(int heightMeasureSpec)
    {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        
        //高度相对于父容器减去上下margin
        int height = MeasureSpec.getSize(heightMeasureSpec) - layoutParams.topMargin - layoutParams.bottomMargin;
        /**
         * 1.当高度是wrap_content时,且不为list类型，需要根据内容计算具体数值
         */
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT && !hasList(mBuilder))
        {
            height = Math.min(height, getUnsepcified(true));
        }
        
        return height;
        
        
    }
    
    /**
     * Example: a parent width of 1080 with margins of 60 on each side leaves 960. With
     * wrap_content and the widest container measuring 500, the result is 500.
     */
    private int getMeasureWidth(int widthMeasureSpec)
    {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        
        //宽度相对于父容器减去左右margin
        int width = MeasureSpec.getSize(widthMeasureSpec) - layoutParams.leftMargin - layoutParams.rightMargin;
        
        /**
         * 1.当宽度是wrap_content时，需要根据内容计算具体数值
         */
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            width = Math.min(width, getUnsepcified(false));
        }
        return width;
    }
    
    
    /**
     * Measures a container with no size limits so it reports its natural size. This overwrites
     * that container's measured size until onMeasure measures it again.
     */
    private int getUnSpecified(View view, boolean isHeight)
    {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return isHeight ? view.getMeasuredHeight() : view.getMeasuredWidth();
    }
    
    /**
     * Height is the sum of the three natural heights because the containers stack; width is the
     * largest of them because they share one column. Containers are measured whatever their
     * visibility.
     */
    private int getUnsepcified(boolean isHeight)
    {
        int headerHeight = getUnSpecified(mHeaderContainerLL, isHeight);
        int contentHeight = getUnSpecified(mContentContainerFl, isHeight);
        int footerHeight = getUnSpecified(mFooterContainerLL, isHeight);
        if (!isHeight)
        {
            return Math.max(Math.max(headerHeight, contentHeight), footerHeight);
        }
        else
        {
            return headerHeight + contentHeight + footerHeight;
        }
    }
    
    private View getView(int layoutId)
    {
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }
    
    /**
     * An adapter-backed item with a null or empty adapter counts as no list, so its content gets
     * an exact height like fixed content.
     */
    private boolean hasList(DialogBuilder filter)
    {
        Item2 adapter = filter.getAdapter();
        return adapter instanceof BaseItem && ((BaseItem) adapter).getAdapter() != null && ((BaseItem) adapter).getAdapter().getItemCount() > 0;
    }
    
    /**
     * The order matters. The layout params must be in place before measuring reads them, and the
     * completed listener runs last so it sees the filled containers.
     */
    private void initView()
    {
        // 设置背景
        if (mBuilder.getBackground() != null)
        {
            DialogUtils.applyBackground(this, mBuilder.getBackground());
        }
        
        // Installs the builder's own params object, so the margins, size and gravity set on the
        // builder are what getMeasureWidth and getMeasureHeight read.
        setLayoutParams(mBuilder.getLayoutParams());
        
        // 设置头部
        setHeaderContainer();
        
        // 设置容器
        setContentContainer();
        
        // 设置尾部
        setFooterContainer();
        
        handleDialogCompletedListener();
    }
    
    /**
     * A LayoutItem's prepared view wins over its layout id. An AdapterItem gets a vertical list,
     * and a PositionedItem gets a grid whose span count is getPosition(). Any other item type, or
     * none, leaves the content container as it was.
     */
    private void setContentContainer()
    {
        View view = null;
        Item2 adapter = mBuilder.getAdapter();
        if (adapter instanceof LayoutItem)
        {
            LayoutItem layoutItem = (LayoutItem) adapter;
            view = layoutItem.getView();
            if (view == null)
            {
                // Inflating with a null parent means the root's XML layout attributes are not
                // turned into layout params; addView then gives it default ones.
                view = LayoutInflater.from(getContext()).inflate(((LayoutItem) adapter).getLayoutId(), null);
            }
        }
        else if (adapter instanceof AdapterItem)
        {
            AdapterItem adapterItem = (AdapterItem) adapter;
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(Layouts.dialogList, null);
            view = recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapterItem.getAdapter());
        }
        else if (adapter instanceof PositionedItem)
        {
            PositionedItem positionedItem = (PositionedItem) adapter;
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(Layouts.dialogList, null);
            view = recyclerView;
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), positionedItem.getPosition()));
            recyclerView.setAdapter(positionedItem.getAdapter());
        }
        if (view != null)
        {
            // Clearing first keeps a repeated setBuilder from stacking several content views.
            mContentContainerFl.removeAllViews();
            mContentContainerFl.addView(view);
        }
    }
    
    private void setFooterContainer()
    {
        LayoutItem footerItem = mBuilder.getFooter();
        if (footerItem != null)
        {
            View customView = footerItem.getView();
            if (customView == null)
            {
                customView = getView(footerItem.getLayoutId());
            }
            if (customView != null)
            {
                mFooterContainerLL.removeAllViews();
                mFooterContainerLL.addView(customView);
                // The footer container becomes visible only here, when a footer view exists; the
                // header works the same way.
                mFooterContainerLL.setVisibility(VISIBLE);
            }
        }
    }
    
    private void setHeaderContainer()
    {
        LayoutItem headerLayout = mBuilder.getHeader();
        if (headerLayout != null)
        {
            View customView = headerLayout.getView();
            if (customView == null)
            {
                customView = getView(headerLayout.getLayoutId());
            }
            if (customView != null)
            {
                mHeaderContainerLL.removeAllViews();
                mHeaderContainerLL.addView(customView);
                mHeaderContainerLL.setVisibility(VISIBLE);
            }
        }
    }
    
    /**
     * Passes the dialog and this layout to the listener, which can then reach views inside the
     * inflated header, content or footer.
     */
    public void handleDialogCompletedListener()
    {
        if (mBuilder.getCompletedListener() != null)
        {
            mBuilder.getCompletedListener().onCompleted(mDialog, this);
        }
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mHeaderContainerLL = findViewById(ViewIds.headerContainer);
        mContentContainerFl = findViewById(ViewIds.contentContainer);
        mFooterContainerLL = findViewById(ViewIds.footerContainer);
    }
    
    /**
     * Places the three containers top to bottom at the left edge. top advances by the header's
     * measured height even when the header is GONE, and the footer starts right under the content.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int top = 0;
        
        if (mHeaderContainerLL.getVisibility() != View.GONE)
        {
            //直接从头部开始布局
            mHeaderContainerLL.layout(0, 0, mHeaderContainerLL.getMeasuredWidth(), mHeaderContainerLL.getMeasuredHeight() + 0);
        }
        top = top + mHeaderContainerLL.getMeasuredHeight();
        
        mContentContainerFl.layout(0, top, mContentContainerFl.getMeasuredWidth(), mContentContainerFl.getMeasuredHeight() + top);
        
        if (mFooterContainerLL.getVisibility() != View.GONE)
        {
            top = top + mContentContainerFl.getMeasuredHeight();
            mFooterContainerLL.layout(0, top, mFooterContainerLL.getMeasuredWidth(), mFooterContainerLL.getMeasuredHeight() + top);
        }
    }
    
    /**
     * Header and footer take their natural heights first, at the exact computed width, and the
     * content gets whatever height remains. List content is measured AT_MOST that remainder, so a
     * short list stays short and a long one is capped; other content is given exactly the
     * remainder. Example: computed height 1000, header 100 and footer 80 leave 820, so a list
     * wanting 2000 is held to 820 and the final height is 180 + 820 = 1000.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measureWidth = getMeasureWidth(widthMeasureSpec);
        
        int measureHeight = getMeasureHeight(heightMeasureSpec);
        
        if (mHeaderContainerLL.getVisibility() != View.GONE)
        {
            //测量头部容器布局,宽为match_parent,高为wrap_content
            mHeaderContainerLL.measure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        
        if (mFooterContainerLL.getVisibility() != View.GONE)
        {
            //测量底部容器布局,宽为match_parent,高为wrap_content
            mFooterContainerLL.measure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        
        int usedHeight = mHeaderContainerLL.getMeasuredHeight() + mFooterContainerLL.getMeasuredHeight();
        
        int remainHeight = measureHeight - usedHeight;
        
        if (hasList(mBuilder))
        {
            mContentContainerFl.measure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(remainHeight, MeasureSpec.AT_MOST));
        }
        else
        {
            mContentContainerFl.measure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(remainHeight, MeasureSpec.EXACTLY));
        }
        
        // The reported height follows the content's actual measured height, not measureHeight, so
        // a list shorter than the remainder shrinks the whole card.
        setMeasuredDimension(measureWidth, usedHeight + mContentContainerFl.getMeasuredHeight());
        
    }
    
    /**
     * Must be called after inflation, since initView fills the containers that were looked up in
     * onFinishInflate.
     */
    public void setBuilder(DialogBuilder mBuilder, PlusDialog mDialog)
    {
        this.mBuilder = mBuilder;
        this.mDialog = mDialog;
        initView();
    }
}
