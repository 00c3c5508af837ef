/*
 * A Runnable that calls refresh on the form's navigator whenever it is run or posted.
 */
package expenseform;

public final class DelayedRefreshTask implements Runnable {
    public final NewExpenseFragment form;

    public DelayedRefreshTask(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void run() {
        form.navigator.refresh();
    }
}
