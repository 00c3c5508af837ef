/*
 * Runs one of four actions chosen by kind, each reading the three Object fields differently. Kind
 * 0 picks between two runnables based on the processor's released flag. Kinds 1 and 2 forward to
 * static methods of a_2 and h_2, and any other kind passes a request and a response to cj3.b.
 */
package callbacks2;

import com.applovin.impl.y2_2;

import yads.cj3;
import yads.mx0;
import yads.va0;

public final class RunnableDispatcher implements Runnable {
    public final int kind;
    public final Object task;
    public final Object updateAction;
    public final Object updateArgs;

    /**
     * Fixes kind to 2; updateArgs and task are taken in a different order than in the general
     * constructor.
     */
    public RunnableDispatcher(com.applovin.impl.mediation.h_2 updateAction, y2_2 updateArgs, Runnable task) {
        this.kind = 2;
        this.updateAction = updateAction;
        this.updateArgs = updateArgs;
        this.task = task;
    }

    public RunnableDispatcher(Object updateAction, Object task, Object updateArgs, int kind) {
        this.kind = kind;
        this.updateAction = updateAction;
        this.task = task;
        this.updateArgs = updateArgs;
    }

    @Override
    public final void run() {
        // The field names don't match every role: in kind 0, updateAction is an OutputConfigImpl,
        // and both task and updateArgs are runnables.
        switch (this.kind) {
            case 0:
                // Once the processor is released, the fallback runs instead of the task.
                if (((OutputConfigImpl) this.updateAction).released) {
                    ((Runnable) this.task).run();
                } else {
                    ((Runnable) this.updateArgs).run();
                }
                return;
            case 1:
                String text = (String) this.updateArgs;
                com.applovin.impl.adview.a_2.o((com.applovin.impl.adview.a_2) this.updateAction, (String) this.task, text);
                return;
            case 2:
                Runnable runnable = (Runnable) this.task;
                com.applovin.impl.mediation.h_2.c((com.applovin.impl.mediation.h_2) this.updateAction, (y2_2) this.updateArgs, runnable);
                return;
            default:
                mx0 request = (mx0) this.task;
                va0 response = (va0) this.updateArgs;
                ((cj3) this.updateAction).b(request, response);
                return;
        }
    }
}
