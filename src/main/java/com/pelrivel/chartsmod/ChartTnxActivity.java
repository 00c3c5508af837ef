/*
 * Opens a single category details screen for the id given in the launching intent, using -1 when
 * the intent carries no id. The overridden showFragment casts each fragment to
 * CategoryDetailsFragment and passes its sectionName along with it, so only that fragment type can
 * be shown here. Any exception during the transaction, including a failed cast, is caught and
 * logged and leaves the screen without the fragment. Back, close and the Up button all finish the
 * activity.
 */
package com.pelrivel.chartsmod;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.pelrivel.sharedfeatures.categoryforms.CategoryDetailsFragment;

import app.common.ui.BaseActivity;
import lib.common.ui.logging.ErrorLogger;

import v.o.b.q;

public class ChartTnxActivity extends BaseActivity {




    @Override
    public void showFragment(BaseFragment fragment, boolean animate) {

        try {

            q fragmentManager = M();
            v.o.b.a fragmentTransaction = new v.o.b.a(fragmentManager);

            // Fade animations are added only when animate is true; onCreate passes true.
            if (animate)
                fragmentTransaction.k(
                        R.anim.fragment_fade_in,
                        R.anim.fragment_fade_out);

            fragmentTransaction.j(R.id.chart_fragment_content, fragment, ((CategoryDetailsFragment) fragment).sectionName);
            fragmentTransaction.c(((CategoryDetailsFragment) fragment).sectionName);
            fragmentTransaction.e();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onCloseRequested() {
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chart_tnx);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);


        v.b.c.a actionBar = R();

        setupToolbar(toolbar, "");

        CategoryDetailsFragment categoryDetailsFragment;

        Bundle fragmentBundle = new Bundle();


        if (getIntent() != null) {

            // Forwarded under the same "id" key the fragment is built from; -1 is used when the
            // extra is absent.
            fragmentBundle.putLong("id", getIntent().getLongExtra("id", -1));

        }

        categoryDetailsFragment = CategoryDetailsFragment.newInstance(fragmentBundle);

        showFragment(categoryDetailsFragment, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.empty, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int id = item.getItemId();

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, which finishes the activity rather than popping the
            // fragment.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


}
