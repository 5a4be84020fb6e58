// Stand-in for the app's base library: the base Application. onCreate keeps the instance, sets
// up Logger and registers the sign-in and make-shop stand-in routes.
package cn.sylarel.xinangou.lib.base;

import android.app.Application;

import cn.sylarel.xinangou.lib.base.standin.MakeShopQuickActivity;
import cn.sylarel.xinangou.lib.base.standin.UserLoginActivity;

import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {
    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        Router.addRouteCreator(new RouteCreator() {
            @Override
            public Map<String, RouteMap> createRouteRules() {
                Map<String, RouteMap> rules = new HashMap<>();
                rules.put("sylarel://userLogin", new RouteMap(UserLoginActivity.class));
                rules.put("sylarel://makeShopQuick", new RouteMap(MakeShopQuickActivity.class));
                return rules;
            }
        });
    }
}
