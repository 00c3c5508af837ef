/*
 * Hosts the help center screen. It places the main help list fragment in the content area and
 * wires a toolbar search view whose text changes go to mainFragment. When the search collapses,
 * the main list comes back. On each start it checks a stored timestamp and, once a day or more has
 * passed, queues a Volley request for the help center file. HelpCenterRequester supplies the
 * context and queue for that request, and two listener objects handle its outcome. The shared
 * preferences that hold the timestamp are set up in onCreate, which runs before onStart.
 */
package com.pelrivel.helpcenter;



import app.text.StringUtils;

import prefs.RendererCapabilities;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import config.AdInfo;

import app.help.HelpArticleFragment;
import app.help.HelpCenterFragment;

import credentials.playservices.intent.AdvertisePermissionFactory;

import sync.HelpCenterRequester;

import compat.ColorCompat;

import app.common.ui.BaseActivity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;

public class HelpCenterActivity extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;
    /**
     * Receives live search queries; they are dropped while this field is null.
     */
    public HelpArticleFragment mainFragment;



    /**
     * Replaces whatever fragment is in fragment_contents, so only one shows at a time. The
     * transaction is not added to the back stack, so the back button does not return to the
     * previous fragment. commit schedules the change rather than running it at once.
     */
    public void showFragment(Fragment fragment, String tag ) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_contents, fragment, tag);
        fragmentTransaction.commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_back);

        showFragment(new HelpCenterFragment(), "Fr_Main");

        // onStart reads this shared preferences object, so it must exist by then; an instance
        // created earlier is reused.
        if (RendererCapabilities.preferences == null)
            RendererCapabilities.preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help_center, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        // Get the search text field
        EditText editText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // Set the EditText text color
        editText.setTextColor(getResources().getColor(R.color.color_text));

        ImageView closeButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        closeButton.setColorFilter(ColorCompat.getColor(getApplicationContext(), R.color.background_2));
        // Set the EditText hint color
        editText.setBackground(getResources().getDrawable(R.drawable.searchview_background));
        editText.setHintTextColor(getResources().getColor(R.color.background_2));

        // Filtering happens on every text change; submit does nothing more and returns true so the
        // search view treats it as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (mainFragment != null) mainFragment.search(query);
                return true;
            }
        });

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // Return true to expand the action view
            }

            // Collapsing the search always puts in a new HelpCenterFragment, discarding whatever
            // search results were shown.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Show the main help list again
                showFragment(new HelpCenterFragment(), "Fr_Main");

                return true; // Return true to collapse the action view
            }
        });



        searchView.setOnSearchClickListener(new SearchClickListener(this));

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        HelpCenterRequester requester = new HelpCenterRequester(this);
        Calendar c = Calendar.getInstance();
        long currentTime = c.getTimeInMillis();

        // Fetch the help center data again once a day has passed since the last update
        long ONE_DAY = 86400000; // 24 h
        long TWO_DAYS = 172800000; // 48 h
        // With no stored timestamp the default is two days ago, so the check below passes and the
        // first start fetches. Example: an update 30 hours ago gives now - 30h + 24h = now - 6h,
        // which is before now, so it fetches; an update 10 hours ago gives now + 14h, so it skips.
        long datetime = RendererCapabilities.preferences.getLong("datalastdataupdated44", (currentTime - TWO_DAYS) );

        if( (datetime + ONE_DAY) <= currentTime) {
            AdvertisePermissionFactory listener = new AdvertisePermissionFactory(requester);
            HelpRequestErrorListener errorListener = new HelpRequestErrorListener();
            // The server base URL is read from this AdInfo configuration under SERVER_BASE_URL,
            // with an empty string as the default.
            AdInfo config = com.zipoapps.premiumhelper.e_2.a_2.a().i;
            String endpoint = config.getString(config, "SERVER_BASE_URL", "");
            // The URL is the base URL, a slash, then the file name from the file_helpcenter string
            // resource. AdvertisePermissionFactory receives the response and
            // HelpRequestErrorListener receives any failure.
            StringRequest request = new StringRequest(StringUtils.builderOfJoined(endpoint, "/").append(requester.context.getString(R.string.file_helpcenter)).toString(), listener, errorListener);
            // Locking on the requester lets only one thread create its queue, so concurrent starts
            // add to a single shared queue.
            synchronized (requester) {
                if (requester.queue == null) {
                    requester.queue = Volley.newRequestQueue(requester.context);
                }
                requester.queue.add(request);
            }
        }
    }



}
