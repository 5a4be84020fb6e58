// Stand-in for the base library's sign-in gate: emits true when signed in (and, for requestShop, when a
// shop exists), else opens the sign-in or make-shop route and emits the outcome.
package cn.sylarel.xinangou.lib.base.manager;

import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxUserAuth {
    private static final RxUserAuth sInstance = new RxUserAuth();
    /** Gets the sign-in state on every account change, and false when the sign-in screen closes unused. */
    private final PublishSubject<Boolean> mLoginResult = PublishSubject.create();

    private RxUserAuth() {
        AccountManager.getInstance().addObserver((o, arg) -> mLoginResult.onNext(AccountManager.getInstance().isLogin()));
    }

    public static RxUserAuth getInstance() {
        return sInstance;
    }

    public Observable<Boolean> requestLogin() {
        return Observable.defer(() -> AccountManager.getInstance().isLogin() ? Observable.just(true)
                : mLoginResult.take(1).doOnSubscribe(() -> Routers.open("sylarel://userLogin", BaseApplication.getInstance())));
    }

    public Observable<Boolean> requestShop() {
        return requestLogin().map(login -> {
            if (!login) {
                return false;
            }
            if (ShopManager.getInstance().checkShopExists()) {
                return true;
            }
            Routers.open("sylarel://makeShopQuick", BaseApplication.getInstance());
            return false;
        });
    }

    /** Called by the sign-in stand-in when it closes without a sign-in. */
    public void cancelLogin() {
        mLoginResult.onNext(false);
    }
}
