// Stand-in for the base library's request composer: {api, v, data (JSON of the params), token}.
package cn.sylarel.xinangou.lib.base.http;

import cn.sylarel.xinangou.lib.base.manager.AccountManager;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ParamsManager {
    private static final Gson GSON = new Gson();

    public static Map<String, Object> composeParams(String api, Object params) {
        return composeParams(api, params, "1.0");
    }

    public static Map<String, Object> composeParams(String api, Object params, String version) {
        Map<String, Object> map = new HashMap<>();
        map.put("api", api);
        map.put("v", version == null ? "1.0" : version);
        map.put("data", params == null ? "{}" : GSON.toJson(params));
        map.put("token", AccountManager.getInstance().getUserId());
        return map;
    }
}
