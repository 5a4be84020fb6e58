// Stand-in for the shop module's quick make-shop screen (route sylarel://makeShopQuick): one button
// asks the backend to open a shop for the signed-in user, keeps its id and finishes with RESULT_OK.
package cn.sylarel.xinangou.lib.base.standin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;

import java.util.Map;

import rx.Subscription;

public class MakeShopQuickActivity extends Activity {
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Button make = RouteStandInActivity.titleAndButton(this, "一键开店（替身页面）", "立即开店");
        make.setOnClickListener(v -> {
            make.setEnabled(false);
            mSubscription = HttpClientManager.getInstance().getApiService()
                    .post(ParamsManager.composeParams("mtop.shop.store.makeShopQuick", null))
                    .flatMap(new HttpResultFunc<Map<String, String>>())
                    .compose(SchedulersCompat.<Map<String, String>>applyIoSchedulers())
                    .subscribe(new BaseSubscriber<Map<String, String>>() {
                        @Override
                        public void onNext(Map<String, String> data) {
                            ShopManager.getInstance().setShopId(data.get("id"));
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            make.setEnabled(true);
                        }
                    });
        });
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
