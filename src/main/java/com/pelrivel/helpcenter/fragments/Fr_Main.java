/*
 * Shows the list of help items. onViewCreated sets up a RecyclerView backed by a MainAdapter over
 * an initially empty list. l0 obtains a HelpViewModel and observes its items; on every emission it
 * hands the new list to the adapter and calls b on the adapter's a_4. The observer uses adapter,
 * so it relies on onViewCreated having created the adapter first.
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

import core.app.help.adapters.MainAdapter;
import core.app.help.model.HelpItem;
import core.app.help.viewmodel.HelpViewModel;

import v.r.b0_2;
import v.r.s_2;

public class Fr_Main extends Fragment {
    public Context context;
    public RecyclerView recyclerView;
    public ArrayList<HelpItem> items = new ArrayList<>();
    public MainAdapter adapter;
    public HelpViewModel viewModel;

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
    public void l0() {
        J = true;
        // The HelpViewModel comes from b0_2, which is built with this fragment.
        viewModel = new b0_2(this).a(HelpViewModel.class);

        viewModel.items.e(l(), new s_2() {
            @Override
            public void a(Object o) {
                List<HelpItem> value = (List<HelpItem>) o;
                Log.d("Fr_Main", "items size>>>" + value.size());
                // The adapter gets the emitted list reference itself, so items, passed at
                // construction, is not refilled.
                adapter.items = value;
                adapter.a_4.b();
            }
        });
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState)
    {
        ((HelpCenterActivity) context).R().u(context.getResources().getString(R.string.documentation));
        recyclerView = view.findViewById(R.id.re_main);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views cached before they go back to the shared pool.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MainAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }
}
