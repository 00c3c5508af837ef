/*
 * A single Runnable type that runs one of several actions, chosen by caseId, on a target object.
 */
package expenseform;

import G.X_2;

import concurrent.BackgroundExecutor;

import app.budget.ui.DispatchRunnable;

import com.applovin.impl.j4_2;
import com.yandex.div.core.view2.errors.VariableMonitorView;

import z.B_2;

public final class SwitchDispatchTask implements Runnable {
    public final Object target;
    public final int caseId;

    public SwitchDispatchTask(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public void run() {
        // Each case casts target to its own type, so a mismatched pair throws ClassCastException.
        // Any caseId other than 0 to 4, such as 5 or -1, falls to the default.
        switch (caseId) {
            case 0 -> ((SplitTransactionFragment) target).navigator.refresh();
            case 1 -> VariableMonitorView.a((VariableMonitorView) target);
            case 2 -> {
                X.q_2 logExporter = (X.q_2) target;
                logExporter.getClass();
                // getClass() throws NullPointerException here on a null target, before anything is
                // queued.
                BackgroundExecutor.executor().execute(new DispatchRunnable(logExporter, 3));
            }
            case 3 -> j4_2.a((j4_2) target);
            case 4 -> {
                p0.a_2.b_2 helper = (p0.a_2.b_2) target;
                // Checking and setting b under helper.d's lock means concurrent runs do the work
                // once.
                synchronized (helper.d) {
                    if (!helper.b) {
                        X_2.a("CameraController", "Tap-to-focus reset.");
                        helper.c.i(new p0.u_2(0));
                        helper.b = true;
                    }
                }
            }
            // The default case calls c() on the target's i field.
            default -> ((B_2.d_2) target).i.c();
        }
    }
}
