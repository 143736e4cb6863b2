package com.zentalia.baseui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.common.adapter.ContentAdapter;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * Opens and closes the pages of a host page (the source menu's pages are child pages of the
 * menu's host), and builds the plain page view (frag_content_list: a title bar with back, a
 * hint and a list of rows) that the simple pages show.
 */
public class FragUtils {

    /** Opens page among host's child pages; with addToBackStack back closes it again. */
    public static void addFragment(Fragment host, Fragment page, boolean addToBackStack) {
        FragmentNavigator.addFragment(host, page, addToBackStack);
    }

    /**
     * Opens page above from: among the pages of from's host page when it has one, else in the
     * activity's page container (vfrag).
     */
    public static void open(Fragment from, Fragment page) {
        if (from.getParentFragment() != null) {
            addFragment(from.getParentFragment(), page, true);
        } else if (from.getActivity() != null) {
            FragmentNavigator.addFragment(from.getActivity(), R.id.vfrag, page, true);
        }
    }

    /** Closes all the child pages that host has opened. */
    public static void popAll(Fragment host) {
        if (host == null || !host.isAdded()) {
            return;
        }
        FragmentManager fm = host.getChildFragmentManager();
        if (!fm.isStateSaved() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Leaves page: a page that is the only page of an activity's container finishes the
     * activity, any other page is closed.
     */
    public static void leave(Fragment page) {
        FragmentActivity activity = page.getActivity();
        if (activity == null) {
            return;
        }
        if (page.getParentFragment() == null && page.getId() != R.id.vfrag
                && activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            activity.finish();
        } else {
            FragmentNavigator.popBack(page);
        }
    }

    /** The plain page view of a fragment page: back leaves the page (see leave). */
    public static View simplePage(Fragment page, LayoutInflater inflater, ViewGroup container, String title,
                                  List<String> rows, AdapterView.OnItemClickListener onRow) {
        View view = inflater.inflate(R.layout.frag_content_list, container, false);
        return bind(view, title, v -> leave(page), rows, onRow);
    }

    /** Shows the plain page view as the activity's content: back finishes the activity. */
    public static View simplePage(Activity activity, String title, List<String> rows,
                                  AdapterView.OnItemClickListener onRow) {
        activity.setContentView(R.layout.frag_content_list);
        return bind(activity.findViewById(android.R.id.content), title, v -> activity.finish(), rows, onRow);
    }

    /**
     * The web page view of a fragment page (frag_mainpages_web): title, back (see leave) and url
     * loaded in its web view; links open in the same view.
     */
    public static View webPage(Fragment page, LayoutInflater inflater, ViewGroup container, String title, String url) {
        View view = inflater.inflate(R.layout.frag_mainpages_web, container, false);
        ((TextView) view.findViewById(R.id.vtitle)).setText(title);
        view.findViewById(R.id.vback).setOnClickListener(v -> leave(page));
        WebView web = view.findViewById(R.id.vwebview);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.setWebViewClient(new WebViewClient());
        if (url != null && !url.isEmpty()) {
            web.loadUrl(url);
        }
        return view;
    }

    /**
     * The sign-in page view of a fragment page (frag_mainpages_login): title, back (see leave), user
     * name and password; "sign in" hands both to onSignIn. Its hint shows text through setHint.
     */
    public static View loginPage(Fragment page, LayoutInflater inflater, ViewGroup container, String title,
                                 BiConsumer<String, String> onSignIn) {
        View view = inflater.inflate(R.layout.frag_mainpages_login, container, false);
        ((TextView) view.findViewById(R.id.vtitle)).setText(title);
        view.findViewById(R.id.vback).setOnClickListener(v -> leave(page));
        TextView user = view.findViewById(R.id.vuser);
        TextView password = view.findViewById(R.id.vpassword);
        view.findViewById(R.id.vlogin).setOnClickListener(v ->
                onSignIn.accept(user.getText().toString().trim(), password.getText().toString()));
        return view;
    }

    /** Shows rows in the plain page view (hint shown, when not null, while there are none). */
    @SuppressWarnings("unchecked")
    public static void setRows(View view, List<String> rows, String hint) {
        ListView list = view.findViewById(R.id.vlist);
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof ContentAdapter) {
            ((ContentAdapter<String>) adapter).setData(rows);
            ((ContentAdapter<String>) adapter).notifyDataSetChanged();
        }
        setHint(view, rows != null && !rows.isEmpty() ? null : hint);
    }

    /** Shows text (or hides the hint for null) above the rows of the plain page view. */
    public static void setHint(View view, String text) {
        TextView hint = view.findViewById(R.id.vemptyHint);
        hint.setText(text);
        hint.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private static View bind(View view, String title, View.OnClickListener back, List<String> rows,
                             AdapterView.OnItemClickListener onRow) {
        Context context = view.getContext();
        ((TextView) view.findViewById(R.id.vtitle)).setText(title);
        view.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.vback).setOnClickListener(back);
        ListView list = view.findViewById(R.id.vlist);
        list.setAdapter(new ContentAdapter<String>(context) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return bindRow(convertView, parent, getItem(position), null, null, null);
            }
        });
        list.setOnItemClickListener(onRow);
        setRows(view, rows, null);
        return view;
    }
}
