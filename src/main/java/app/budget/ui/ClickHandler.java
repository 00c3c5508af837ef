/*
 * Routes a view click to one of several actions, chosen by the kind code fixed at construction,
 * and casts target to the type that code expects. Kind 0 runs a settings callback. Kinds 2 and 5
 * pass the click on to the target's own handler. Kind 3 opens InsightActivity from a dashboard
 * fragment, kind 6 shows the AppLovin mediation debugger and kind 8 moves an editor to the
 * analytics state. A code with no case does nothing.
 */
package app.budget.ui;

import app.backup.BackupHelper;
import app.budget.preferences.DashboardFragment;
import app.collections.ArrayUtilsKt;
import app.editor.EditorHolder;
import app.editor.SyncState;
import app.navigation.PermissionActivity;
import app.permissions2.PermissionUtils;
import app.task.RunnableTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.applovin.sdk.AppLovinSdk;
import com.welrotor.diamondcoming.isavemoney.insight.ui.InsightActivity;
import com.pelrivel.receiptmodule.AddPhotosActivity;
import com.yandex.mobile.ads.features.debugpanel.ui.IntegrationInspectorActivity;
import com.zipoapps.premiumhelper.ui.settings.secret.PhSecretSettingsActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * Nothing checks that obj matches i: a target of the wrong type for its code throws
     * ClassCastException on the click, not here.
     */
    public ClickHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((SettingsAdapter.SettingsCallbacks) obj).onClickAction.invoke();
                break;
            // 1: the Bluetooth sync screen's disconnect (107), moved to app.transfer.SyncActionClickListener
            case 2:
                com.vungle.ads.r_2.b((com.vungle.ads.r_2) obj, view);
                break;
            case 3:
                Fragment dashboardFragment = (DashboardFragment) obj;
                // getClass() throws NullPointerException here if the target is null, before any
                // intent is built.
                dashboardFragment.getClass();
                Bundle bundle = new Bundle();
                Intent intent = new Intent(dashboardFragment.getContext(), (Class<?>) InsightActivity.class);
                intent.putExtras(bundle);
                // getActivity() is used without a check, so the fragment must still be attached
                // when the click arrives.
                dashboardFragment.getActivity().startActivity(intent);
                break;
            // 4: the budget edit dialog's cancel, now app.budget.preferences.BudgetEditCancelClickListener
            case 5:
                IntegrationInspectorActivity.d((IntegrationInspectorActivity) obj, view);
                break;
            case 6:
                int i = PhSecretSettingsActivity.f_4;
                AppLovinSdk.getInstance((PhSecretSettingsActivity) obj).showMediationDebugger();
                break;
            // case 7 (the companion export's send button) is exportIsmGo.GoExportDataClickListener
            case 8:
                EditorHolder editorHolder = (EditorHolder) obj;
                // update() runs only when the state actually changes, so repeated clicks while
                // already in ANALYTICS do no extra work.
                if (editorHolder.state != SyncState.ANALYTICS) {
                    editorHolder.state = SyncState.ANALYTICS;
                    editorHolder.update();
                }
                break;
            // 9 (the receipts screen's photo button) is com.pelrivel.receiptmodule.ReceiptCameraClickListener
            // default (the payee list's add button) is app.payee.AddPayeeClickListener
        }
    }
}
