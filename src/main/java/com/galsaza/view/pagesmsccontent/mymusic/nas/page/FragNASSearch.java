/*
 * Builds the search form in code. On Search, it browses the device's content directory from the
 * top container "0" through the UPnP control point. It keeps the nodes whose text form contains
 * the query, ignoring case, and hands them to MediaServerUtils.openPage as a page of their own.
 * Call setDevice first; without a device or UPnP service, or with blank text, Search does nothing.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.galsaza.app.WAApplication;
import com.galsaza.model.ContentItem;
import com.galsaza.view.pagesmsccontent.mymusic.mediaserver.util.MediaServerUtils;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.contentdirectory.tree.TreeBrowse;
import org.teleal.cling.support.model.container.Container;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Searches a media server: the entries of its top folder whose title contains the text typed are
 * shown on a NAS page (FragNASDetail), where folders open and tracks play as usual.
 */
public class FragNASSearch extends Fragment {
    private Device device;

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText query = new EditText(getActivity());
        query.setHint(SkinResources2.getString("search_Search"));
        root.addView(query);
        Button search = new Button(getActivity());
        search.setText(SkinResources2.getString("search_Search"));
        // The query is trimmed, so text made only of spaces counts as empty.
        search.setOnClickListener(v -> search(query.getText().toString().trim()));
        root.addView(search);
        return root;
    }

    private void search(final String text) {
        AndroidUpnpService upnp = WAApplication.instance.upnpService;
        Service service = device == null ? null : device.findService(new UDAServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
        if (TextUtils.isEmpty(text) || upnp == null || service == null) {
            return;
        }
        Container top = new Container();
        top.setId("0");
        // The browse asks for up to 2000 entries from offset 0, and its answer arrives in
        // displayNodes.
        upnp.getControlPoint().execute(new TreeBrowse(service, 0, 2000, top) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                super.failure(invocation, operation, defaultMsg);
            }

            @Override
            public void displayNodes(ArrayList<ContentItem> items) {
                final ArrayList<ContentItem> found = new ArrayList<>();
                // Both sides are lower-cased with the root locale, so "Jazz" finds "jazz" whatever
                // the device language; a null node list is treated as empty.
                String needle = text.toLowerCase(Locale.ROOT);
                for (ContentItem item : items == null ? new ArrayList<ContentItem>() : items) {
                    if (String.valueOf(item).toLowerCase(Locale.ROOT).contains(needle)) {
                        found.add(item);
                    }
                }
                // A result that arrives after the fragment is detached has no activity and is
                // dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showResults(text, found));
                }
            }
        });
    }

    private void showResults(String text, ArrayList<ContentItem> found) {
        LPPlayItem results = new LPPlayItem();
        // The results stand in for a folder whose id is "search:" plus the text. openPage records
        // their songs under that key, so this page's recently played entry is built from them. The
        // page opens among the parent fragment's pages, or in the activity's vfrag container when
        // there is no parent.
        results.setTrackId("search:" + text);
        results.setTrackName(text);
        MediaServerUtils.openPage(device, results, text, found, getParentFragment(), getActivity(), R.id.vfrag);
    }
}
