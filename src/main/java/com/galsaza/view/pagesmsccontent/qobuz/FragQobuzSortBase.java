package com.galsaza.view.pagesmsccontent.qobuz;

import com.galsaza.model.CusDialogProgItem;
import com.galsaza.app.WAApplication;
import com.pulltorefresh.library.view.PTRListView;

/**
 * A Qobuz page whose list the user can sort (QobuzSortHelper): reloadData shows the list again
 * in the order just chosen.
 */
public abstract class FragQobuzSortBase extends FragQobuzBase {
    protected PTRListView ptrListView;
    /** The custom loading dialog's settings. */
    protected CusDialogProgItem progressItem = progressDialogItem;
    /** Whether the page shows its own title bar. */
    protected boolean headerVisible = true;

    /** Shows the list again, in the order kept for it. */
    public abstract void reloadData();

    /** Closes the loading dialog (the custom one or the app's). */
    public void hideProgressDialog() {
        initProgressDialog();
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }
}
