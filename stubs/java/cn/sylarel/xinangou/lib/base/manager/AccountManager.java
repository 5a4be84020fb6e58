// Stand-in for the base library's account manager: the signed-in user id lives in SharedPreferences,
// observers hear of sign-in (once the user's shop is known), and the sound and push
// settings are cached copies of the backend's.
package cn.sylarel.xinangou.lib.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.PushSetting;
import cn.sylarel.xinangou.lib.base.model.response.SoundSetting;

import java.util.Observable;
import java.util.Observer;

public class AccountManager {
    private static final String KEY_USER_ID = "user_id";
    private static final AccountManager sInstance = new AccountManager();

    private final AccountStatusObservable mObservable = new AccountStatusObservable();
    private SoundSetting mSoundSetting;
    private PushSetting mPushSetting;

    public static AccountManager getInstance() {
        return sInstance;
    }

    static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }

    public String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }

    public void login(String userId) {
        prefs().edit().putString(KEY_USER_ID, userId).commit();
        mSoundSetting = null;
        mPushSetting = null;
        ShopManager.getInstance().setShopId(null);
        refreshSoundSetting().subscribe(s -> { }, e -> { });
        refreshPushSetting().subscribe(s -> { }, e -> { });
        ShopManager.getInstance().refreshShopId().subscribe(id -> mObservable.changed(), e -> mObservable.changed());
    }

    public void addObserver(Observer observer) {
        mObservable.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        mObservable.deleteObserver(observer);
    }

    public SoundSetting getSoundSetting() {
        return mSoundSetting;
    }

    public PushSetting getPushSetting() {
        return mPushSetting;
    }

    public rx.Observable<SoundSetting> refreshSoundSetting() {
        return HttpClientManager.getInstance().getApiService()
                .getSoundSetting(ParamsManager.composeParams("mtop.app.getSoundSetting", null))
                .flatMap(new HttpResultFunc<SoundSetting>())
                .doOnNext(setting -> mSoundSetting = setting)
                .compose(SchedulersCompat.<SoundSetting>applyIoSchedulers());
    }

    public rx.Observable<PushSetting> refreshPushSetting() {
        return HttpClientManager.getInstance().getApiService()
                .getPushSetting(ParamsManager.composeParams("mtop.order.getRomSet", null))
                .flatMap(new HttpResultFunc<PushSetting>())
                .doOnNext(setting -> mPushSetting = setting)
                .compose(SchedulersCompat.<PushSetting>applyIoSchedulers());
    }

    /** Observers get this instance as the Observable argument on every sign-in. */
    public static class AccountStatusObservable extends Observable {
        void changed() {
            setChanged();
            notifyObservers();
        }
    }
}
