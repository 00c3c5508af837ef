/*
 * Holds a kind tag, a target and an argument, and serves as the listener for several unrelated
 * callback interfaces. Each callback method casts target and argument to the types it needs and
 * passes them, with its own parameters, to a method of the target or of the target's class. Only
 * invoke reads kind. Building the object with a target or argument of the wrong type for the
 * callback that fires gives a ClassCastException at call time.
 */
package app.budget.section;

import D.o_2;
import G.F_2;
import G.j_2;
import G.v0_2;
import Z.d_2;
import X.i_2;
import X.k_2;
import a2.c_2;
import app.backup2.Expense2;
import app.backup2.ExpenseRecord;
import app.backup2.ExpenseRow;
import labels.LabelFormDialog;

import com.applovin.impl.d7_2;
import com.applovin.impl.j2_2;
import com.applovin.impl.r2_2;
import com.applovin.impl.s2;

import java.util.List;

import yads.af_2;
import yads.dk0;
import yads.ig0;
import yads.im3;
import yads.kb0;
import yads.mf1;
import yads.tp2;
import yads.ye_2;

import z.t0_2;

/**
 * Trampoline for callback interfaces whose arguments are passed directly
 * to a target instance's forwarding method.
 */
public final class ForwardingCallback implements LabelFormDialog.Listener, v0_2.e_2,
        s2.a_2, tp2, mf1, c_2.c_3 {
    public final Object target;
    public final Object argument;
    public final int kind;

    public ForwardingCallback(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void a(j2_2 ad, r2_2 bannerPosition) {
        d7_2.a((d7_2) target, (com.applovin.impl.sdk.k_2) argument, ad, bannerPosition);
    }

    @Override
    public Object attachCompleter(c_2.a_2 completer) {
        t0_2 host = (t0_2) target;
        // Throws NullPointerException here if target is null, before anything is queued.
        host.getClass();
        o_2 consumer = new o_2(host, completer, (F_2) argument, 2);
        host.b.execute(consumer);
        // This constant string is returned at once; the queued o_2 runs later on host.b, so the
        // string does not reflect its outcome.
        return "startFocusAndMetering";
    }

    @Override
    public void onLabelCreated(ExpenseRecord value) {
        // Target is the LabelFormCallback and argument is its ExpenseRow, as set in
        // LabelFormCallback.onCreate with kind 0, so a newly created label goes onto the row whose
        // picker opened the form.
        LabelFormCallback host = (LabelFormCallback) target;
        host.getClass();
        Expense2 transaction = new Expense2();
        transaction.id = ((ExpenseRow) argument).id;
        // Narrowing to int truncates record ids outside the int range.
        transaction.labelId = (int) value.recordId;
        BudgetSectionFragment fragment = host.fragment;
        fragment.expenseHelper.update(transaction);
        // Refreshing after the update makes the list show the new label.
        fragment.refreshList();
    }

    @Override
    public void invoke(Object p1) {
        // Kind 4 needs an ig0 argument; every other kind needs a List, for example kind 1 uses the
        // List overload.
        switch (kind) {
            default -> kb0.a((ye_2) target, (List) argument, (af_2) p1);
            case 4 -> kb0.a((ye_2) target, (ig0) argument, (af_2) p1);
        }
    }

    @Override
    public void a(im3 terms) {
        dk0.a((dk0) target, (String) argument, terms);
    }

    @Override
    public void a(j_2 cameraCharacteristics) {
        boolean isInput;
        i_2 ctx = (i_2) target;
        ctx.getClass();
        d_2.e_2 format;
        format = d_2.e_2.DEFAULT;
        // YUV is chosen only when both the argument's c.a() and cameraCharacteristics.d are true;
        // otherwise DEFAULT stays.
        if (((v0_2) argument).c.a() && cameraCharacteristics.d) {
            format = d_2.e_2.YUV;

        }
            isInput = true;
            k_2 cfg = ctx.b;
            d_2.d(isInput, cfg.a);
            d_2.c(cfg.c);
            // cfg.k runs only when the format actually changes, so repeated callbacks with the
            // same format skip it.
            if (cfg.l != format) {
                cfg.l = format;
                cfg.k(cfg.m_2);
            }

    }
}
