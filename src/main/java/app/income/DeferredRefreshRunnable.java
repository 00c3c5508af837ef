package app.income;

public final class DeferredRefreshRunnable implements Runnable {
    public final NewIncomeFragment fragment;

    public DeferredRefreshRunnable(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Runs on whatever thread posts it; the host decides what refresh does.
        this.fragment.host.refresh();
    }
}
