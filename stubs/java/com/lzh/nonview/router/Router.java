// Stand-in for the router library: one route table, merged from every RouteCreator added, keyed
// by "scheme://host".
package com.lzh.nonview.router;

import com.lzh.nonview.router.module.RouteCreator;
import com.lzh.nonview.router.module.RouteMap;

import java.util.HashMap;
import java.util.Map;

public final class Router {
    private static final Map<String, RouteMap> ROUTES = new HashMap<>();

    private Router() {
    }

    public static synchronized void addRouteCreator(RouteCreator creator) {
        ROUTES.putAll(creator.createRouteRules());
    }

    /** The route registered for "scheme://host", or null. */
    public static synchronized RouteMap getRoute(String schemeHost) {
        return ROUTES.get(schemeHost);
    }
}
