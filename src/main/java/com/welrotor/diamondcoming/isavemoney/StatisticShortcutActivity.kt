/*
 * Acts as a pass-through launcher: it shows the loading layout, starts AnalyticsActivity and
 * finishes at once, so pressing back from analytics does not return here.
 */
package com.welrotor.diamondcoming.isavemoney

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.welrotor.diamondcoming.isavemoney.analyticscharts.AnalyticsActivity

class StatisticShortcutActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        val intent = Intent(this, AnalyticsActivity::class.java)
        startActivity(intent)
        finish()
    }

}
