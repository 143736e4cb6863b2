package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.model.TicketInfo;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * One support ticket: its subject, type, status and date, and a button that answers it with a new
 * feedback report (the feedback page in reply mode).
 */
public class FragMyTicketDetails extends FragTabBackBase {
    private TicketInfo ticket = new TicketInfo();

    /** Posted when a ticket was opened or answered, so the ticket pages read them again. */
    public static class TicketEvent {
    }

    public void setTicket(TicketInfo ticket) {
        this.ticket = ticket == null ? new TicketInfo() : ticket;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_ticket_details, container, false);
        ((TextView) view.findViewById(R.id.vtitle)).setText("#" + ticket.getId());
        view.findViewById(R.id.vback).setOnClickListener(v -> FragmentNavigator.popBackStack(getActivity()));
        ((TextView) view.findViewById(R.id.tv_subject)).setText(ticket.getSubject());
        ((TextView) view.findViewById(R.id.tv_type)).setText(ticket.getType());
        ((TextView) view.findViewById(R.id.tv_status)).setText(ticket.getStatus());
        ((TextView) view.findViewById(R.id.tv_created)).setText(ticket.getCreatedAt());
        TextView reply = view.findViewById(R.id.btn_reply);
        reply.setText(SkinResources2.getText("setting_Reply"));
        reply.setOnClickListener(v -> {
            SendDebugLogFragment page = new SendDebugLogFragment();
            page.setTicketReplyMode(true, ticket);
            page.setReturnToHome(true);
            FragmentNavigator.addFragment(getActivity(), R.id.activity_container, page, true);
        });
        return view;
    }
}
