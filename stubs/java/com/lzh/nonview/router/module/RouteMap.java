// Stand-in for the router library: the screen a route opens.
package com.lzh.nonview.router.module;

import android.app.Activity;

public class RouteMap {
    private final Class<? extends Activity> mClazz;

    public RouteMap(Class<? extends Activity> clazz) {
        mClazz = clazz;
    }

    public Class<? extends Activity> getClazz() {
        return mClazz;
    }
}
