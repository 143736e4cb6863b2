package com.zentalia.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationCenter;

import java.util.Observable;
import java.util.Observer;

/**
 * Fragment of the music-service pages: inflates getLayoutId() into rootView, then runs the pages'
 * hooks in three steps: look up views (initView / initViews / findViews), fill them and start
 * loading (initData / loadData / initWebView), then set listeners (initListeners / setListeners /
 * bindListeners). The pages of the different services name their hooks differently; each
 * overrides the ones of its own naming. Last, onViewCreatedHook runs and the page's list loads
 * (refreshList). While the page exists it hears the modules' notifications (onNotify), and it
 * shows a text view when a list is empty (setEmptyView / setTitleView, showEmptyView / showEmpty).
 */
public abstract class BaseFragment extends Fragment implements Observer {
    protected View rootView;
    private View emptyView;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void findViews() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void initWebView() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    protected void bindListeners() {
    }

    /** Runs once the page's views are built and their listeners set. */
    protected void onViewCreatedHook() {
    }

    /** Loads the page's list (again); runs first when the page's views are ready. */
    public void refreshList() {
    }

    /** A notification of the music-service modules (NotificationCenter). */
    public void onNotify(LPMSNotification notification) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initViews();
        findViews();
        initData();
        loadData();
        initWebView();
        initListeners();
        setListeners();
        bindListeners();
        onViewCreatedHook();
        refreshList();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCenter.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof LPMSNotification) {
            onNotify((LPMSNotification) data);
        }
    }

    /** The view shown while a list is empty (a text view also shows the text). */
    protected void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    protected void setTitleView(TextView view) {
        setEmptyView(view);
    }

    protected void showEmptyView(boolean show, String text) {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (emptyView instanceof TextView && text != null && !text.isEmpty()) {
            ((TextView) emptyView).setText(text);
        }
    }

    protected void showEmpty(boolean show, String text) {
        showEmptyView(show, text);
    }
}
