package com.welrotor.diamondcoming.isavemoney.utils;

import android.content.Context;

import app.format.FormatUtils;
import app.settings.AppPreferences;

/** Dates of a period as the user reads them, in the settings' date format. */
public final class PeriodFormatter {

    private PeriodFormatter() {
    }

    public static String formatDate(long time, Context context) {
        return FormatUtils.formatDate(time, new AppPreferences(context).getDateFormat());
    }
}
