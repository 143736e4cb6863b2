/*
 * Lists the support tickets filed under the email saved for feedback, and opens the tapped one in
 * FragMyTicketDetails. onCreateView builds an empty list and calls loadTickets, which asks
 * SupportTicketManager for the tickets. Its callback parses the JSON array into the tickets field,
 * and show then writes one "#id  subject" row per ticket into the adapter. The fragment stays
 * registered with the default EventBus from onCreate until onDestroy, so each TicketEvent reloads
 * the list on the main thread. The tap handler relies on tickets and the adapter rows being kept
 * in the same order.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.log.SupportTicketManager;
import com.galsaza.model.TicketInfo;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The support tickets opened with the email saved on the feedback page; a tap opens the ticket.
 * The list is read again when a ticket changes (TicketEvent).
 */
public class FragMyTicket extends FragTabBackBase {
    /**
     * Parsed tickets in reply order; adapter row i shows tickets.get(i), so show rebuilds the rows
     * from this list each time it changes.
     */
    private final List<TicketInfo> tickets = new ArrayList<>();
    /**
     * Null until onCreateView; while it is null, show returns at once, so a reply that arrives
     * earlier only fills tickets.
     */
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration is paired with the unregister in onDestroy, so events reach this
        // fragment only between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_ticket_list, container, false);
        ((TextView) view.findViewById(R.id.vtitle)).setText(SkinResources2.getText("setting_My_tickets"));
        view.findViewById(R.id.vback).setOnClickListener(v -> FragmentNavigator.popBackStack(getActivity()));
        emptyView = view.findViewById(R.id.tv_empty);
        emptyView.setText(SkinResources2.getText("setting_No_tickets"));
        // Starts with no rows; rows are added only by show, after a reply or a failure.
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = view.findViewById(R.id.lv_list);
        list.setAdapter(adapter);
        // position indexes tickets directly, which holds because show adds exactly one row per
        // ticket in the same order.
        list.setOnItemClickListener((parent, v, position, id) -> {
            FragMyTicketDetails details = new FragMyTicketDetails();
            details.setTicket(tickets.get(position));
            FragmentNavigator.addFragment(getActivity(), R.id.activity_container, details, true);
        });
        // Each new view starts a fetch, and the rows appear when the callback calls show.
        loadTickets();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTicketEvent(FragMyTicketDetails.TicketEvent event) {
        loadTickets();
    }

    private void loadTickets() {
        // The saved email is read through the activity, so with no activity attached (for example,
        // an event after detaching) the fetch is skipped.
        if (getActivity() == null) {
            return;
        }
        SupportTicketManager.getTickets(SupportTicketManager.getSavedEmail(getActivity()), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Cleared first, so a reload replaces the old tickets instead of appending to
                // them.
                tickets.clear();
                try {
                    // The body must be a top-level JSON array, and missing fields become empty
                    // strings through optString; an object body or broken text throws and lands in
                    // the catch.
                    JSONArray array = new JSONArray(((ResponseData) response).body);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        TicketInfo ticket = new TicketInfo();
                        ticket.setId(o.optString("id"));
                        ticket.setSubject(o.optString("subject"));
                        ticket.setType(o.optString("type"));
                        ticket.setStatus(o.optString("status"));
                        ticket.setName(o.optString("name"));
                        ticket.setEmail(o.optString("email"));
                        ticket.setCreatedAt(o.optString("created_at"));
                        tickets.add(ticket);
                    }
                } catch (Exception e) {
                    // A parse error drops any tickets added so far and shows the empty state, the
                    // same as a network failure.
                    onFailure(e);
                    return;
                }
                show();
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the list is emptied, so the empty text shows instead of stale rows.
                tickets.clear();
                show();
            }
        });
    }

    private void show() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (TicketInfo ticket : tickets) {
            // For example, a ticket with id 42 and subject "No sound" becomes the row "#42  No
            // sound".
            adapter.add("#" + ticket.getId() + "  " + ticket.getSubject());
        }
        // The empty text is visible only when no ticket was parsed.
        emptyView.setVisibility(tickets.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
