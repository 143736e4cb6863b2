/*
 * Builds a list of five issue-type texts, each looked up by key. A tap posts a TypeEvent with that
 * row's key on the default EventBus and then pops this page. The back button pops without posting
 * anything, so a listener receives either one event or none.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the kind of problem of a support ticket; the pick is posted as a TypeEvent
 * (with its text key) and the page closes.
 */
public class ChooseTypeFragment extends FragTabBackBase {
    /**
     * Order matters: list positions index this array directly and the texts are built in the same
     * order, so a tap at position 2 posts setting_Network_issue.
     */
    private static final String[] TYPE_KEYS = {
            "setting_Device_issue", "setting_App_issue", "setting_Network_issue",
            "setting_Music_service_issue", "setting_Other"};

    /** The type picked, as the key of its text. */
    public static class TypeEvent {
        private final String typeKey;

        public TypeEvent(String typeKey) {
            this.typeKey = typeKey;
        }

        public String getTypeKey() {
            return typeKey;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_ticket_list, container, false);
        ((TextView) view.findViewById(R.id.vtitle)).setText(SkinResources2.getText("setting_Choose_type"));
        view.findViewById(R.id.vback).setOnClickListener(v -> FragmentNavigator.popBackStack(getActivity()));
        // The empty-state view stays hidden because the list always has five rows.
        view.findViewById(R.id.tv_empty).setVisibility(View.GONE);
        List<String> texts = new ArrayList<>();
        for (String key : TYPE_KEYS) {
            texts.add(SkinResources2.getText(key));
        }
        ListView list = view.findViewById(R.id.lv_list);
        list.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, texts));
        list.setOnItemClickListener((parent, v, position, id) -> {
            // The event is posted before the page is popped, and it carries the key, not the text
            // shown.
            EventBus.getDefault().post(new TypeEvent(TYPE_KEYS[position]));
            FragmentNavigator.popBackStack(getActivity());
        });
        return view;
    }
}
