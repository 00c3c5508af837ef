/*
 * Shows the list of help sections. onViewCreated sets up a RecyclerView backed by a SectionAdapter
 * over an initially empty list. onResume obtains the help center's view model and observes its
 * sections; on every emission it hands the new list to the adapter and redraws it. The observer
 * uses adapter, so it relies on onViewCreated having created the adapter first.
 */
package com.pelrivel.helpcenter.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.helpcenter.HelpCenterActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import helpcenter.details.SectionAdapter;
import model.HelpSection;
import viewmodels.CashFlowViewModel;

public class Fr_Main extends Fragment {
    public Context context;
    public RecyclerView recyclerView;
    public ArrayList<HelpSection> items = new ArrayList<>();
    public SectionAdapter adapter;
    public CashFlowViewModel viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach and used in onViewCreated for the layout manager, the adapter and the
        // cast to HelpCenterActivity.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment system adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view model comes from a ViewModelProvider built with this fragment.
        viewModel = new ViewModelProvider(this).get(CashFlowViewModel.class);

        // The observer is tied to the activity lifecycle, so the previous one is removed before a
        // new one is added on each resume.
        viewModel.getChartData().removeObservers(requireActivity());
        viewModel.getChartData().observe(requireActivity(), new Observer<List<HelpSection>>() {
            @Override
            public void onChanged(List<HelpSection> value) {
                Log.d("Fr_Main", "items size>>>" + value.size());
                // The adapter gets the emitted list reference itself, so items, passed at
                // construction, is not refilled.
                adapter.sections = value;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState)
    {
        ((HelpCenterActivity) context).getSupportActionBar().setTitle(context.getResources().getString(R.string.documentation));
        recyclerView = view.findViewById(R.id.re_main);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views cached before they go back to the shared pool.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SectionAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }
}
