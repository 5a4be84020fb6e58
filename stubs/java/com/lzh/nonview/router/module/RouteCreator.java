// Stand-in for the router library: supplies route rules, "scheme://host" -> target screen.
package com.lzh.nonview.router.module;

import java.util.Map;

public interface RouteCreator {
    Map<String, RouteMap> createRouteRules();
}
