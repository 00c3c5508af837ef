package base;

import android.os.Bundle;

import app.navigation.PermissionActivity;
import com.welrotor.diamondcoming.isavemoney.IsaveMoneyApplication;

/**
 * Host of the budget screens (MainActivity): a PermissionActivity that also answers its screens'
 * calls for option buttons, a subtitle, the action button, drawer selection and dialog results,
 * and takes the back press through onBackNavigation.
 */
public abstract class BaseBudgetActivity extends PermissionActivity {

    public abstract void setOptionButtons(int[] options);

    public abstract void setSubtitle(String subtitle);

    /**
     * The dashboard's recurring badge (the count of recurring transactions due) is shown in the
     * host's subtitle; onKeyboardHidden hides it.
     */
    @Override
    public void onTitleSet(String title) {
        setSubtitle(title);
    }

    public abstract void onActionButtonClicked();

    /**
     * Shows the screen at the given drawer position.
     */
    public abstract void selectItem(int position, Bundle arguments);

    public abstract void refreshDrawerItems();

    public abstract void onBackNavigation();

    public void onDialogResult(Bundle resultData) {
    }

    /**
     * The action the program was started for (MainActivity keeps it on the application), handed
     * out once: the dashboard opens its form and later loads see none.
     */
    public String getPendingAction() {
        IsaveMoneyApplication app = (IsaveMoneyApplication) getApplication();
        String action = app.pendingAction;
        app.pendingAction = "";
        return action;
    }

    /**
     * The back press goes to onBackNavigation.
     */
    @Override
    public void y() {
        onBackNavigation();
    }
}
