// Stand-in for the app's base library: keeps the view and the running requests, which end when
// the view detaches.
package cn.sylarel.xinangou.lib.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<V> implements IPresenter<V> {
    protected V mView;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mSubscriptions.clear();
        mView = null;
    }

    protected void addSubscribe(Subscription subscription) {
        mSubscriptions.add(subscription);
    }
}
