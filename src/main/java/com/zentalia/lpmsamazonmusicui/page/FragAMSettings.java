package com.zentalia.lpmsamazonmusicui.page;

import android.widget.TextView;

import com.galsaza.action.primemusic.PrimeMusicHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.lpms.amazon.AmazonMusicManager;
import com.lpms.core.AppContextHolder;
import com.lpms.ui.Layouts;
import com.lpms.ui.StringIds;
import com.lpms.ui.ViewIds;
import com.lpms.ui.adapter.AMListAdapter;

/**
 * Amazon Music settings: whether an account is signed in, and signing out (of the app and of the
 * speaker, whose account Browse checks), which also empties the list of the page it was opened from.
 */
public class FragAMSettings extends FragAMBase {
    private AMListAdapter adapter;

    public void setAdapter(AMListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected int getLayoutId() {
        return Layouts.fragAmSettings;
    }

    @Override
    protected void initData() {
        boolean signedIn = !AmazonMusicManager.getInstance().getAccount().getToken().isEmpty();
        ((TextView) rootView.findViewById(ViewIds.accountText)).setText(
                AppContextHolder.getString(signedIn ? StringIds.signedIn : StringIds.signedOut));
        rootView.findViewById(ViewIds.signOut).setEnabled(signedIn);
    }

    @Override
    protected void initListeners() {
        rootView.findViewById(ViewIds.back).setOnClickListener(v -> FragmentNavigator.popBack(FragAMSettings.this));
        rootView.findViewById(ViewIds.signOut).setOnClickListener(v -> {
            AmazonMusicManager.getInstance().logout();
            PrimeMusicHelper.logout();
            if (adapter != null) {
                adapter.setData(null, "list");
                adapter.notifyDataSetChanged();
            }
            FragmentNavigator.popBack(FragAMSettings.this);
        });
    }
}
