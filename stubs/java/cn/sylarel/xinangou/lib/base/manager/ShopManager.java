// Stand-in for the base library's shop manager: the signed-in user's shop id, kept in
// SharedPreferences and refreshed from the backend.
package cn.sylarel.xinangou.lib.base.manager;

import android.text.TextUtils;

import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.Map;

import rx.Observable;

public class ShopManager {
    private static final String KEY_SHOP_ID = "shop_id";
    private static final ShopManager sInstance = new ShopManager();

    public static ShopManager getInstance() {
        return sInstance;
    }

    public String getShopId() {
        return AccountManager.prefs().getString(KEY_SHOP_ID, "");
    }

    public boolean checkShopExists() {
        return !TextUtils.isEmpty(getShopId());
    }

    public void setShopId(String shopId) {
        AccountManager.prefs().edit().putString(KEY_SHOP_ID, shopId).commit();
    }

    /** Starts at once; the returned Observable replays the new id (on the main thread) to late subscribers. */
    public Observable<String> refreshShopId() {
        Observable<String> observable = HttpClientManager.getInstance().getApiService()
                .query(ParamsManager.composeParams("mtop.shop.store.myShopId", null))
                .flatMap(new HttpResultFunc<Map<String, String>>())
                .map(data -> {
                    setShopId(data.get("id"));
                    return data.get("id");
                })
                .compose(SchedulersCompat.<String>applyIoSchedulers())
                .cache();
        observable.subscribe(id -> { }, e -> { });
        return observable;
    }
}
