// Stand-in for the base library's ad manager: an area's ad items, and view/click tracking that the
// backend records.
package cn.sylarel.xinangou.lib.base.manager;

import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AdvManager {
    private static final AdvManager sInstance = new AdvManager();

    public static AdvManager getInstance() {
        return sInstance;
    }

    public Observable<AdvResponse> queryAdvList(int area) {
        Map<String, Object> params = new HashMap<>();
        params.put("area", area);
        return HttpClientManager.getInstance().getApiService()
                .getAdvList(ParamsManager.composeParams("mtop.adv.list", params))
                .flatMap(new HttpResultFunc<AdvResponse>());
    }

    public void uploadTrackView(String area, String id) {
        track(area, id, "view");
    }

    public void uploadTrackInfo(String area, String id) {
        track(area, id, "click");
    }

    private void track(String area, String id, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("area", area);
        params.put("id", id);
        params.put("type", type);
        HttpClientManager.getInstance().getApiService()
                .post(ParamsManager.composeParams("mtop.adv.track", params))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, e -> { });
    }
}
