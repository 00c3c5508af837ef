/*
 * Shows a six-page intro in a ViewPager. The inner adapter builds each page from three parallel
 * arrays: titles, descriptions and images. Page index 5 is treated as the last page. The
 * page-change listener and the next and back buttons keep the indicator, button label and back
 * arrow in step with the current page. Finishing from the last page records that the intro is
 * complete, opens either the start-like-pro screen or the main activity, and then closes this
 * activity.
 */
package com.welrotor.diamondcoming.isavemoney.onboarding

import app.navigation.PermissionActivity
import config.PremiumKeys
import app.dialogs.ContextFragment
import app.intent.CompositeIntentFactory
import app.navigation.BackHandler
import com.zipoapps.permissions.MultiplePermissionsRequester
import premium.ScreenType
import ui.ToolbarHelper
import app.permissions2.PermissionUtils

import android.app.backup.BackupManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.welrotor.diamondcoming.isavemoney.R
import com.google.android.material.button.MaterialButton
import com.rd.PageIndicatorView
import com.zipoapps.premiumhelper.c_2
import com.zipoapps.premiumhelper.e_2

class OnboardingActivity : PermissionActivity(), ContextFragment.NoticeListener, BackHandler {

    /**
     * One drawable per page, indexed by pager position. It must have the same length as titles,
     * descriptions and getCount (6), because getItem indexes all three with the same position.
     */
    private val pageImages = intArrayOf(R.drawable.ic_onboarding_welcome, R.drawable.ic_onboarding_calendar,
            R.drawable.ic_onboarding_payments, R.drawable.ic_onboarding_categories, R.drawable.ic_onboarding_budgets,
            R.drawable.ic_onboarding_summary)
    /**
     * Filled in onCreate from a string array resource. getItem reads it, and reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var titles: Array<String>
    private lateinit var descriptions: Array<String>
    private lateinit var viewPager: ViewPager
    private lateinit var nextButton: MaterialButton
    private lateinit var backButton: ImageView

    /**
     * Requester for the Bluetooth permission list from PermissionUtils. It is built with the
     * activity as owner while the activity is being constructed.
     */
    private val introConfig = MultiplePermissionsRequester(this, PermissionUtils.getBluetoothPermissions()).apply {
        onRationaleRequested { rationale, _ ->
            rationale
        }
        onPermissionsResult { _, _, deniedPermissions ->
        }
        handleRationale { }
    }

    /**
     * Required by ContextFragment.NoticeListener; dialog actions are ignored on this screen.
     */
    override fun onDialogAction(args: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the inflated layout picks up the DayNight no-action-bar
        // theme.
        setTheme(R.style.Theme_MaterialComponents_DayNight_NoActionBar)
        setContentView(R.layout.activity_onboarding)
        val parameters = intent.extras
        // Defaults to false when the intent has no extras or no "hasExit" key. It decides whether
        // the exit button is shown.
        val hasExit = parameters?.getBoolean("hasExit") ?: false

        val preferences = applicationContext.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        val wpm = BackupManager(applicationContext)

        viewPager = findViewById(R.id.view_pager)

        nextButton = findViewById(R.id.next_button)
        backButton = findViewById(R.id.back_button)
        val exitButton: Button = findViewById(R.id.exit_button)


        // View pager intro
        val adapter = OnboardingPagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter

        val pageIndicatorView: PageIndicatorView = findViewById(R.id.pager_indicator)
        pageIndicatorView.setViewPager(viewPager)
        // Page 0 is shown first and onPageSelected is not called for it, so the starting label is
        // set here.
        nextButton.text = getString(R.string.ONBOARDING_START)


        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Position 5 is the last of the 6 pages: the indicator is hidden, the arrow icon
                // is removed and the label becomes Done. Any other page restores the arrow and the
                // start label.
                if (position == 5) {
                    pageIndicatorView.visibility = View.INVISIBLE
                    nextButton.icon = null
                    nextButton.text = getString(R.string.IDS_ACTION_DONE)
                } else {
                    pageIndicatorView.visibility = View.VISIBLE
                    nextButton.setIconResource(R.drawable.ic_baseline_arrow_forward_ios_24)
                    nextButton.text = getString(R.string.ONBOARDING_START)
                }
                // There is no earlier page from position 0, so the back arrow is hidden only
                // there.
                backButton.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Strings for titles and descriptions
        titles = resources.getStringArray(R.array.onboarding_titles)
        descriptions = resources.getStringArray(R.array.onboarding_descriptions)
        pageImages[0] = R.drawable.ic_onboarding_welcome
        pageImages[1] = R.drawable.ic_onboarding_calendar
        pageImages[2] = R.drawable.ic_onboarding_payments
        pageImages[3] = R.drawable.ic_onboarding_categories
        pageImages[4] = R.drawable.ic_onboarding_budgets
        pageImages[5] = R.drawable.ic_onboarding_summary

        nextButton.setOnClickListener {
            // if this is the last page, close the activity!
            val currentItem = viewPager.currentItem
            // On the last page the intro is finished. Otherwise the pager moves forward one page
            // (e.g. 2 to 3), and that fires onPageSelected to update the button.
            if (currentItem == 5) {
                finishOnboarding()
            } else {
                // otherwise, navigate to the next page
                viewPager.setCurrentItem(currentItem + 1)
            }
        }

        backButton.setOnClickListener {
            // Back from the first page closes the activity without marking the intro complete;
            // from any other page it steps back one.
            if (viewPager.currentItem == 0) {
                finish()
            } else {
                val current = viewPager.currentItem
                viewPager.currentItem = current - 1
            }
        }

        // GONE rather than INVISIBLE, so a hidden exit button takes no layout space.
        exitButton.visibility = if (hasExit) View.VISIBLE else View.GONE

        exitButton.setOnClickListener {
            finish()
        }
        // commit writes the flag synchronously on every creation. dataChanged then asks the
        // Android backup service to schedule a backup of the changed data.
        editor.putBoolean("pref_user_need_onboarding", true).commit()
        wpm.dataChanged()
        ToolbarHelper.setup(this, null, null)
    }

    /**
     * Stores "intro_complete" with apply (asynchronous write), starts the chosen next screen, then
     * finishes so the intro is not left on the back stack.
     */
    private fun finishOnboarding() {
        val premiumHelper = e_2.a_2.a()
        c_2(this).a.edit().putBoolean("intro_complete", true).apply()
        val configuration = premiumHelper.i
        // Show the start-like-pro screen after the intro when configured, otherwise open the main screen
        if (configuration.get(PremiumKeys.PH_SHOW_START_LIKE_PRO_AFTER_INTRO) && premiumHelper.h()) {
            val screenType = ScreenType.START_LIKE_PRO
            // The cast throws ClassCastException if the factory is not a CompositeIntentFactory. A
            // null intent is turned into an IllegalStateException rather than being started.
            val intent = (premiumHelper.H.intentFactory as CompositeIntentFactory).createIntent(this, screenType, null)
                    ?: throw IllegalStateException("Library strategy chain should never return null")
            // The screen type is also passed in the intent under "premium_screen_type".
            intent.putExtra("premium_screen_type", screenType)
            startActivity(intent)
        } else {
            // The main activity class comes from the configuration's appConfig, not from a fixed
            // class in this file.
            startActivity(Intent(this, configuration.appConfig.getMainActivityClass()))
        }
        finish()
    }

    @Override
    override fun handleBackPress() {
        // System back follows the same rule as the back arrow: close on page 0, otherwise go back
        // one page.
        if (viewPager.currentItem == 0) {
            finish()
        } else {
            viewPager.setCurrentItem(viewPager.currentItem - 1)
        }
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen page fragments and call getItem again
     * later. Each call therefore builds a fresh bundle with "title", "body", "image" and
     * "position" for that page.
     */
    internal inner class OnboardingPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            bundle.putString("title", titles[position])
            bundle.putString("body", descriptions[position])
            bundle.putInt("image", pageImages[position])
            bundle.putInt("position", position)
            return ScreenSlidePageFragment.newInstance(bundle)
        }

        override fun getCount(): Int {
            // Fixed count that must match the lengths of the three arrays; a larger value would
            // make getItem index past their ends.
            return 6
        }
    }
}
