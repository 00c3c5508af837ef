/*
 * Search screen for the help center. onViewCreated looks up the hint, result list and empty-text
 * views, attaches a SearchAdapter and obtains a HelpViewModel. It then observes the model's items,
 * appending each non-null emission to results. Because lists are appended, not replaced, results
 * grows across emissions; two emissions of 5 items leave 10 entries.
 */
package com.pelrivel.helpcenter.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.List;

import core.app.help.adapters.SearchAdapter;
import core.app.help.model.HelpItem;
import core.app.help.model.HelpSearchItem;
import core.app.help.viewmodel.HelpViewModel;

import v.r.b0_2;
import v.r.s_2;

public class Fr_Search extends Fragment {
    public Context context;
    public RecyclerView recyclerView;
    /**
     * Collects every help item emitted by the view model's observer.
     */
    public ArrayList<HelpItem> results = new ArrayList<>();
    public ArrayList<HelpSearchItem> suggestions = new ArrayList<>();
    public SearchAdapter adapter;
    public HelpViewModel viewModel;
    public TextView hintText;
    public TextView emptyText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void R(Bundle savedInstanceState) {
        // Only delegates to the superclass.
        super.R(savedInstanceState);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container does not receive the view here.
        return inflater.inflate(R.layout.fr_search, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        hintText = view.findViewById(R.id.txt_type_somethink);
        recyclerView = view.findViewById(R.id.re_search);
        emptyText = view.findViewById(R.id.txt_no_rezult);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built from the context alone; no list is handed to it in this file.
        adapter = new SearchAdapter(context);
        recyclerView.setAdapter(adapter);
        // Unlike Fr_Main, the view model is obtained and observed inside onViewCreated.
        viewModel = new b0_2(this).a(HelpViewModel.class);

        viewModel.items.e(l(), new s_2() {
            @Override
            public void a(Object o) {
                List<HelpItem> value = (List<HelpItem>) o;
                // A null emission is skipped, so results keeps what it already held.
                if (value != null) {
                    results.addAll(value);
                }
            }
        });
    }
}
