package app.modules.core.checkout.subscription;

/** A presenter of a store screen, with the view that it fills. */
public abstract class BasePresenter {
    public final SubscriptionView view;

    protected BasePresenter(SubscriptionView view) {
        this.view = view;
    }
}
