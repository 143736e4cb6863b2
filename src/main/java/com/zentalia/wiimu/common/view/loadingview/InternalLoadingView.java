/*
 * Builds the content of a LoadingView dialog. bindAttributes copies a LoadingView.Params into
 * fields. bindViews inflates the loadingview layout into this frame and applies those fields to
 * the container, the progress views and the labels. bindListeners hooks the determinate view so
 * that reaching its maximum can dismiss the dialog. bindViews reads only the copied fields, so it
 * has to run after bindAttributes, and setProgress does nothing when there is no determinate view.
 */
package com.zentalia.wiimu.common.view.loadingview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;

import com.j.common.R;
import com.zentalia.wiimu.common.view.loadingview.view.DeterminateView;
import com.zentalia.wiimu.common.view.loadingview.view.IndeterminateView;

class InternalLoadingView extends FrameLayout implements LifecycleObserver {

    /**
     * The dialog this view belongs to; the auto-dismiss listener calls dismiss on it.
     */
    private LoadingView mAttachDialog;
    private View mView;
    private DeterminateView mDeterminateView;
    private IndeterminateView mIndeterminateView;

    private int mMaxProgress;
    private int mAnimateSpeed;
    private float mCornerRadius;
    private int mLoadingResourceId;
    private boolean mCancellable;
    private boolean mIsAutoDismiss;

    private String mLabel;
    private String mDetailsLabel;
    private int mWindowColor;

    public InternalLoadingView(LoadingView dialog) {
        // The view is created from the dialog's context and then linked to the dialog, which
        // bindListeners needs in order to dismiss it.
        this(dialog.getContext());
        mAttachDialog = dialog;
    }

    private InternalLoadingView(Context context) {
        this(context, null);
    }

    private InternalLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private InternalLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindAttributes(LoadingView.Params builder) {
        this.mMaxProgress = builder.maxProgress;
        this.mAnimateSpeed = builder.animateSpeed;
        this.mCornerRadius = builder.cornerRadius;
        this.mLoadingResourceId = builder.loadingResource;
        this.mCancellable = builder.cancellable;
        this.mIsAutoDismiss = builder.isAutoDismiss;
        this.mWindowColor = builder.windColor;
        this.mLabel = builder.label;
        this.mDetailsLabel = builder.detailsLabel;
    }

    private void bindViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.loadingview, this);
        InternalLoadingViewLayout internalLoadingViewLayout = findViewById(R.id.cl_content);
        // The window color and corner radius style only the cl_content container, not this frame
        // itself.
        internalLoadingViewLayout.setBaseColor(mWindowColor);
        internalLoadingViewLayout.setCornerRadius(mCornerRadius);
        FrameLayout frameLayout = findViewById(R.id.fl_view);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The indicator view goes into fl_view, sized to its own content.
        frameLayout.addView(mView, layoutParams);
        // Only the progress view that exists gets configured: a determinate view takes the
        // maximum, and an indeterminate one takes the speed and loading resource.
        if (mDeterminateView != null) {
            mDeterminateView.setMax(mMaxProgress);
        }

        if (mIndeterminateView != null) {
            mIndeterminateView.setAnimationSpeed(mAnimateSpeed);
            mIndeterminateView.setLoadingResource(mLoadingResourceId);
        }

        // Each label is made visible only when its text is non-empty; a null or empty label leaves
        // the view as the layout defines it.
        if (!TextUtils.isEmpty(mLabel)) {
            TextView tvLabel = findViewById(R.id.tv_label);
            tvLabel.setText(mLabel);
            tvLabel.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(mDetailsLabel)) {
            TextView tvDetailsLabel = findViewById(R.id.tv_view_label);
            tvDetailsLabel.setText(mDetailsLabel);
            tvDetailsLabel.setVisibility(VISIBLE);
        }
    }

    private void bindListeners() {
        if (mDeterminateView != null) {
            mDeterminateView.setOnMaxProgressListener(new DeterminateView.OnMaxProgressListener() {
                @Override
                public void onMaxProgress() {
                    // mIsAutoDismiss is checked when the maximum is reached, not when the listener
                    // is set.
                    if (mIsAutoDismiss) {
                        mAttachDialog.dismiss();
                    }
                }
            });
        }
    }


    public void setProgress(int value) {
        if (mDeterminateView != null) {
            mDeterminateView.setProgress(value);
        }
    }
}
