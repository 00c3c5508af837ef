package app.budget.picker;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Back from the sort preferences screen: with RESULT_OK the list is loaded again with the new
 * sort and display mode. Was ClickListenerA kind 1 (stands nowhere).
 */
public final class DayBookSortResultCallback implements ActivityResultCallback<ActivityResult> {
    public final DayBookFragment fragment;

    public DayBookSortResultCallback(DayBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            fragment.loadEntries(fragment.minDate.getTimeInMillis(), fragment.maxDate.getTimeInMillis());
        }
    }
}
