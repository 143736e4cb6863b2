/*
 * Shows a Pandora page that asks the user to log in: a pull-to-refresh scroll view holds a prompt
 * label, and the top-right button replaces this fragment with FragTabPandoraLogin in the
 * R.id.vfrag container. onCreateView reuses one inflated rootView across calls, then runs
 * initViews, setupListeners and applyViewSettings in that order, because the listeners and colors
 * need the views that initViews looks up. Skin changes arrive through update as a SkinChangeEvent
 * and are routed to refreshSkin.
 */
package com.galsaza.view.pagesmsccontent.pandora;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRScrollView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources2;
import com.galsaza.action.pandora.PandoraAction;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.Observable;

import config.ThemeColors;

public class FragTabPandoraLoginQuery extends FragTabPandoraBase {
    TextView titleView;
    Button backButton;
    Button moreButton;
    private Resources resources = null;
    PandoraAction pandoraAction;
    PTRScrollView scrollView;
    TextView pandoraLabel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pandoraAction = new PandoraAction();
    }

    @Override
    public void setupListeners() {
        bindBackButton(backButton);
        // moreButton serves as the login button; initViews gives it the pandora_Login text and
        // clears its background.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragTabPandoraLogin frag = new FragTabPandoraLogin();
                Activity activity = FragTabPandoraLoginQuery.this.getActivity();
                // A click can arrive after the fragment has detached, when getActivity returns
                // null; navigation is then skipped.
                if (activity == null) {
                    return;
                }
                // The login fragment replaces this one in R.id.vfrag rather than being added over
                // it.
                FragmentNavigator.replaceFragment(FragTabPandoraLoginQuery.this.getActivity(), R.id.vfrag, frag, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives a single onCreateView call, so a reused view is first removed from its
        // old parent; a view can have only one parent, and returning it while still attached would
        // make the framework throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_pandora_login_query, null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Order matters: setupListeners and applySkinColors use the view fields that initViews
        // assigns.
        initViews();
        setupListeners();
        applyViewSettings();
        return rootView;
    }

    @Override
    public void applyViewSettings() {
        // applySkinColors runs after ViewUtils.applyStyle, so its ThemeColors text and background
        // colors are the last ones set on the label and scroll view.
        ViewUtils.applyStyle(rootView, true);
        applySkinColors();
    }

    private void applySkinColors() {
        pandoraLabel.setTextColor(ThemeColors.tabTextColor);
        scrollView.setBackgroundColor(ThemeColors.backgroundColor);
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        scrollView = (PTRScrollView) rootView.findViewById(R.id.vscroller);
        pandoraLabel = (TextView) rootView.findViewById(R.id.vpandora_label);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setText(SkinResources2.getString("pandora_Login"));
        moreButton.setTextColor(this.getResources().getColor(R.color.white));
        moreButton.setPadding(10, 10, 10, 10);
        moreButton.setVisibility(View.VISIBLE);
        // The background is cleared after initPageView runs, so the button is left as padded white
        // text with no background.
        initPageView(rootView);
        moreButton.setBackgroundDrawable(null);
        pandoraLabel.setText(SkinResources2.getString("pandora_Please_login_to_access_Pandora"));
        titleView.setText(SkinResources2.getString("Pandora"));
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setJustScrolling(true);
        // setFillViewport(true) stretches the content to the scroll view's height, so the short
        // prompt fills the page.
        scrollView.getRefreshableView().setFillViewport(true);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // Only skin changes are handled here; any other data is left to the base class's update.
        if (data instanceof SkinChangeEvent) {
            refreshSkin();
        }
    }

    @Override
    public void refreshSkin() {
    }
}
