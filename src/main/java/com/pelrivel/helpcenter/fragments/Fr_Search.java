/*
 * Search screen for the help center. onViewCreated looks up the hint, result list and empty-text
 * views, attaches an ItemAdapter and obtains the help center's view model. It then observes its sections,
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

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import helpcenter.details.ItemAdapter;
import model.HelpEntry;
import model.HelpSection;
import viewmodels.CashFlowViewModel;

public class Fr_Search extends Fragment {
    public Context context;
    public RecyclerView recyclerView;
    /**
     * Collects every help item emitted by the view model's observer.
     */
    public ArrayList<HelpSection> results = new ArrayList<>();
    public ArrayList<HelpEntry> suggestions = new ArrayList<>();
    public ItemAdapter adapter;
    public CashFlowViewModel viewModel;
    public TextView hintText;
    public TextView emptyText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only delegates to the superclass.
        super.onCreate(savedInstanceState);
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
        adapter = new ItemAdapter(context);
        recyclerView.setAdapter(adapter);
        // Unlike Fr_Main, the view model is obtained and observed inside onViewCreated.
        viewModel = new ViewModelProvider(this).get(CashFlowViewModel.class);

        // Observing with the view's lifecycle removes this observer when the view is destroyed.
        viewModel.getChartData().observe(getViewLifecycleOwner(), new Observer<List<HelpSection>>() {
            @Override
            public void onChanged(List<HelpSection> value) {
                // A null emission is skipped, so results keeps what it already held.
                if (value != null) {
                    results.addAll(value);
                }
            }
        });
    }
}
