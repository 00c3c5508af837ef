/*
 * Shows one help topic: the toolbar title and the subtitle come from the launching intent's
 * "title" and "subtitle" extras, and a vertical list below is filled from HelpCenterValues.DETAILS
 * through a DetailsAdapter. The toolbar's up arrow closes the screen.
 */
package com.pelrivel.helpcenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpcenter.details.DetailsAdapter;

import helpdata.HelpCenterValues;

import app.common.ui.BaseActivity;

public class DetailsActivity extends BaseActivity
{

    public RecyclerView recyclerView;

    /* Called when the activity is first created */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        Intent intent = getIntent();
        String itemTitle = intent.getStringExtra("title");
        String itemSubTitle = intent.getStringExtra("subtitle");

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The support action bar exists only after setSupportActionBar, so each
        // getSupportActionBar call below has to follow it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_back);
        getSupportActionBar().setTitle(itemTitle);

        this.recyclerView = findViewById(R.id.recyclerview_details);

        TextView tvSubTitle = findViewById(R.id.details_subtitle);
        tvSubTitle.setText(itemSubTitle);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Turning off nested scrolling stops the list from passing its scroll events to a nested
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // specify an adapter
        DetailsAdapter adapter = new DetailsAdapter(this, HelpCenterValues.DETAILS);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to the previous activity in the task, and returning true marks the up
        // navigation as handled.
        finish();
        return true;
    }

}
