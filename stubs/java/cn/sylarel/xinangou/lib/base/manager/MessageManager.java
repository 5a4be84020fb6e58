// Stand-in for the base library's message manager: the count of new opportunities related to the
// user's shop (asked of the backend) and the new-order message flag, each with its observers.
package cn.sylarel.xinangou.lib.base.manager;

import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MessageManager {
    private static final MessageManager sInstance = new MessageManager();

    private final MessageObservable mMessages = new MessageObservable();
    private final NewRelatedOrderObservable mNewRelatedOrder = new NewRelatedOrderObservable();
    private volatile int mNewOrderCount;
    private boolean mHasNewOrderMessage;

    public static MessageManager getInstance() {
        return sInstance;
    }

    public void addObserver(Observer observer) {
        mMessages.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        mMessages.deleteObserver(observer);
    }

    public void addNewRelatedOrderObserver(Observer observer) {
        mNewRelatedOrder.addObserver(observer);
    }

    public void removeNewRelatedOrderObserver(Observer observer) {
        mNewRelatedOrder.deleteObserver(observer);
    }

    public int getNewOrderCount() {
        return mNewOrderCount;
    }

    public void setNewOrderCount(int count) {
        mNewOrderCount = count;
    }

    /** Asks the backend for the count; NewRelatedOrder observers hear of it on the main thread. */
    public void refreshNewOrder() {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        HttpClientManager.getInstance().getApiService()
                .query(ParamsManager.composeParams("mtop.order.newRelatedCount", null))
                .flatMap(new HttpResultFunc<Map<String, String>>())
                .compose(SchedulersCompat.<Map<String, String>>applyIoSchedulers())
                .subscribe(data -> {
                    mNewOrderCount = Integer.parseInt(data.get("count"));
                    if (mNewOrderCount > 0) {
                        setHasNewOrderMessage(true);
                    }
                    mNewRelatedOrder.changed();
                }, e -> { });
    }

    public void clearNewOrderMessage() {
        setHasNewOrderMessage(false);
    }

    /** Message observers hear of every change of the flag. */
    public void setHasNewOrderMessage(boolean hasMessage) {
        if (mHasNewOrderMessage != hasMessage) {
            mHasNewOrderMessage = hasMessage;
            mMessages.changed();
        }
    }

    public static class MessageObservable extends Observable {
        void changed() {
            setChanged();
            notifyObservers();
        }
    }

    public static class NewRelatedOrderObservable extends MessageObservable {
    }
}
