// Stand-in for the base library's own service interface; every call goes to "m/" like the module's.
package cn.sylarel.xinangou.lib.base.http;

import cn.sylarel.xinangou.lib.base.model.ImageInfo;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PushSetting;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.model.response.SoundSetting;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface ApiService {
    @GET("m/")
    Observable<HttpResult<ShareInfoResult>> getShareInfo(@QueryMap Map<String, Object> map);

    @GET("m/")
    Observable<HttpResult<SoundSetting>> getSoundSetting(@QueryMap Map<String, Object> map);

    @GET("m/")
    Observable<HttpResult<PushSetting>> getPushSetting(@QueryMap Map<String, Object> map);

    @GET("m/")
    Observable<HttpResult<AdvResponse>> getAdvList(@QueryMap Map<String, Object> map);

    /** Small answers such as {"id": ...} or {"count": ...}. */
    @GET("m/")
    Observable<HttpResult<Map<String, String>>> query(@QueryMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("m/")
    Observable<HttpResult<Map<String, String>>> post(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("m/")
    Observable<HttpResult<ImageInfo>> upload(@FieldMap Map<String, Object> map);
}
