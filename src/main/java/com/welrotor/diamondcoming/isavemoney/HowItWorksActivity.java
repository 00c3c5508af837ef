/*
 * Runs a six-page introduction in a ViewPager with a PageIndicatorView. Each page is built as an
 * IntroFragment from parallel string arrays of titles and bodies, plus an image. The second page's
 * body is filled in with the current month's name, year, and first and last dates. The back key
 * steps to the previous page until page 0, and the exit button closes the screen from any page.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;

import app.common.ui.BaseActivity;
import com.welrotor.diamondcoming.isavemoney.utils.PeriodFormatter;
import com.rd.PageIndicatorView;
import com.welrotor.diamondcoming.isavemoney.onboarding.ScreenSlidePageFragment;

import java.util.Calendar;

public class HowItWorksActivity extends BaseActivity {


    private PagerAdapter pagerAdapter;
    private ViewPager pager;
    private Button exitButton;
    private boolean pageChanging = false;
    String [] titles;
    String [] bodies;
    String [] months;

    /**
     * On page 0 the default back behaviour runs; on any other page it moves one page back, so from
     * page 3 it goes to page 2 instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if(pager.getCurrentItem()==0){
            super.onBackPressed();
        }else{
            pager.setCurrentItem(pager.getCurrentItem()-1);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_it_works);


        setTheme(R.style.AppThemeBlue);
        pager = findViewById(R.id.pager);
        exitButton = findViewById(R.id.exit_button);
        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        PageIndicatorView pageIndicatorView = findViewById(R.id.page_indicator_view);
        // Binding the indicator to the pager lets it follow the selected page.
        pageIndicatorView.setViewPager(pager);

        // The adapter reads these arrays when it builds pages, so they must be assigned before the
        // pager first asks for a fragment. titles and bodies need at least six entries, and months
        // needs twelve because it is indexed by the zero-based Calendar.MONTH.
        titles = getResources().getStringArray(R.array.how_it_works_titles);
        bodies = getResources().getStringArray(R.array.how_it_works_bodies);

        months = getResources().getStringArray(R.array.months_array);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Creates one IntroFragment per position, each from a Bundle holding the keys title, body and
     * image.
     */
    private class OnboardingPagerAdapter extends FragmentStatePagerAdapter {

        public OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            // Positions 0 to 4 each have their own branch; position 5, and any higher position,
            // uses index 5 and the online help image.
            if(i==0) {
                bundle.putString("title", titles[0]);
                bundle.putString("body", bodies[0]);
                bundle.putInt("image",R.mipmap.ic_launcher);

                fragment = ScreenSlidePageFragment.newInstance(bundle);
            }else if(i==1) {
                // Both calendars keep today's year, month and time of day and change only the day,
                // so in a 30-day month they hold day 1 and day 30.
                Calendar firstDateOfMonth = Calendar.getInstance();
                firstDateOfMonth.set(Calendar.DAY_OF_MONTH, firstDateOfMonth.getActualMinimum(Calendar.DAY_OF_MONTH));

                Calendar lastDateOfMonth = Calendar.getInstance();
                lastDateOfMonth.set(Calendar.DAY_OF_MONTH, lastDateOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

                // Each placeholder is replaced everywhere it appears. [month_year] uses the month
                // name at the zero-based month index, so February reads months[1] followed by a
                // space and the year.
                String beforePutName = bodies[1]
                        .replace("[month_year]", months[firstDateOfMonth.get(Calendar.MONTH)] + " " + firstDateOfMonth.get(Calendar.YEAR))
                        .replace("[start_date]", PeriodFormatter.formatDate(firstDateOfMonth.getTimeInMillis(), getApplicationContext()))
                        .replace("[end_date]", PeriodFormatter.formatDate(lastDateOfMonth.getTimeInMillis(), getApplicationContext()));

                bundle.putString("title", titles[1]);
                bundle.putString("body", beforePutName);
                bundle.putInt("image",R.drawable.ic_create_budget);

                fragment = ScreenSlidePageFragment.newInstance(bundle);
            }else if(i==2) {
                bundle.putString("title", titles[2]);
                bundle.putString("body", bodies[2]);
                bundle.putInt("image",R.drawable.ic_category);

                fragment = ScreenSlidePageFragment.newInstance(bundle);
            }else if(i==3) {
                bundle.putString("title", titles[3]);
                bundle.putString("body", bodies[3]);
                bundle.putInt("image",R.drawable.ic_incomes);

                fragment = ScreenSlidePageFragment.newInstance(bundle);
            }
            else if(i==4) {
                bundle.putInt("image",R.drawable.ic_expenses);
                bundle.putString("title", titles[4]);
                bundle.putString("body", bodies[4]);

                fragment = ScreenSlidePageFragment.newInstance(bundle);
            }
            else {

                bundle.putString("title", titles[5]);
                bundle.putString("body", bodies[5]);
                bundle.putInt("image",R.drawable.ic_online_help);

                fragment = ScreenSlidePageFragment.newInstance(bundle);
            }
            return fragment;
        }

        /**
         * Returns a fixed 6, matching the positions 0 to 5 that a builds.
         */
        @Override
        public int getCount() {
            return 6;
        }
    }

}
