package app.income;

public final class DeferredRefreshRunnable implements Runnable {
    public final NewIncomeFragment fragment;

    public DeferredRefreshRunnable(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // With no active budget the form has nothing to record into: it goes back.
        this.fragment.backHandler.handleBackPress();
    }
}
