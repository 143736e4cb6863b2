/*
 * Shows the titles of the articles passed to setSolutions and opens the tapped article's URL with
 * an ACTION_VIEW intent. The back arrow finishes the whole hosting activity rather than popping
 * only this fragment. setSolutions has to be called before the view is built, because the titles
 * are copied into the adapter only once, in onCreateView.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.model.SupportSolution;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Support articles that may answer the problem just reported; a tap opens the article in the
 * browser, and back closes the feedback screen.
 */
public class FragSupportSolutions extends FragTabBackBase {
    private List<SupportSolution> solutions = new ArrayList<>();

    public void setSolutions(List<SupportSolution> solutions) {
        // A null list is replaced by an empty one, so onCreateView can call isEmpty and iterate
        // without a null check; a non-null list is kept by reference.
        this.solutions = solutions == null ? new ArrayList<SupportSolution>() : solutions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_ticket_list, container, false);
        ((TextView) view.findViewById(R.id.vtitle)).setText(SkinResources2.getText("setting_Suggested_solutions"));
        view.findViewById(R.id.vback).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        // The empty text shows only when there are no solutions.
        view.findViewById(R.id.tv_empty).setVisibility(solutions.isEmpty() ? View.VISIBLE : View.GONE);
        // The titles are copied once, in list order, so row i is the title of solutions.get(i).
        List<String> titles = new ArrayList<>();
        for (SupportSolution solution : solutions) {
            titles.add(solution.getTitle());
        }
        ListView list = view.findViewById(R.id.lv_list);
        list.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, titles));
        // The tap reads solutions by position, which matches the rows because titles were built in
        // the same order.
        list.setOnItemClickListener((parent, v, position, id) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(solutions.get(position).getUrl()))));
        return view;
    }
}
