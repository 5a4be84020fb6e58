/*
 * Declares the Retrofit endpoints of the opportunity module, each returning an RxJava Observable
 * of a HttpResult wrapper. Every method uses the same relative path, so requests differ only in
 * HTTP verb and in the map the caller supplies. Read operations send the map as query parameters
 * with GET. Write operations send it as a form-encoded body with POST, and FieldMap needs
 * FormUrlEncoded on the same method. Results come back as single objects, as a list, or in one of
 * two paged wrappers, PageData and ResponsePagaData.
 */
package cn.sylarel.xinangou.app.opportunity.http;

import cn.sylarel.xinangou.app.opportunity.model.response.ChatUser;
import cn.sylarel.xinangou.app.opportunity.model.response.Evaluate;
import cn.sylarel.xinangou.app.opportunity.model.response.GetStoreMessageResponse;
import cn.sylarel.xinangou.app.opportunity.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.app.opportunity.model.response.MyOpportunity;
import cn.sylarel.xinangou.app.opportunity.model.response.Opportunity;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.model.response.ValidateResult;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;
import cn.sylarel.xinangou.lib.base.model.response.RedirectResult;
import cn.sylarel.xinangou.lib.base.model.response.ResponsePagaData;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit generates the implementation. Each call is sent when its Observable is subscribed to,
 * not when the method is called. Map values are converted to strings for the query or form body,
 * and Retrofit rejects a map that contains a null key or a null value.
 */
public interface ApiService {
    /**
     * 判断是否可以查询
     *
     * @param map
     * @return
     */
    @GET("m/")
    Observable<HttpResult<ValidateResult>> validateOpportunity(@QueryMap Map<String, Object> map);

    /**
     * 我接收到的撮合列表
     *
     * @param map
     * @return
     */
    @GET("m/")
    Observable<HttpResult<PageData<MyOpportunity>>> queryMyOpportunity(@QueryMap Map<String, Object> map);

    /**
     * 生意详情
     *
     * @param map
     * @return
     */
    @GET("m/")
    Observable<HttpResult<OpportunityDetail>> queryOpportunityDetail(@QueryMap Map<String, Object> map);

    /**
     * 获取个人商铺信息
     *
     * @param map
     * @return
     */
    @GET("m/")
    Observable<HttpResult<GetStoreMessageResponse>> getShopMessage(@QueryMap Map<String, Object> map);

    /**
     * 获取标签
     *
     * @param map
     * @return
     */
    @GET("m/")
    Observable<HttpResult<List<GetSysLabelResponse>>> getSysLabels(@QueryMap Map<String, Object> map);

    /**
     * 商家报价
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("m/")
    Observable<HttpResult<Object>> submitQuote(@FieldMap Map<String, Object> map);

    /**
     * 帖子浏览量
     *
     * @param map
     * @return
     */
    @GET("m/")
    Observable<HttpResult<Object>> postSubjectClick(@QueryMap Map<String, Object> map);

    /**
     * 报价权限
     * @param map
     * @return
     */
    @GET("m/")
    Observable<HttpResult<RedirectResult>> getOpportunityTimesLeft(@QueryMap Map<String, Object> map);

    /**
     * 帖子忽略
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("m/")
    Observable<HttpResult<Object>> ignoreSubject(@FieldMap Map<String, Object> map);

    /**
     * 初始化评价信息
     *
     * @param map
     * @return
     */
    @GET("m/")
    Observable<HttpResult<Evaluate>> initEvaluate(@QueryMap Map<String, Object> map);

    /**
     * 提交评价
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("m/")
    Observable<HttpResult<Object>> evaluateOpportunity(@FieldMap Map<String, Object> map);

    /**
     * 获取商城IM
     *
     * @param map
     * @return
     */
    @GET("m/")
    Observable<HttpResult<ChatUser>> getChatUserIM(@QueryMap Map<String, Object> map);

    /**
     * 更新声音、短信通知、电话通知
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("m/")
    Observable<HttpResult<Object>> updateSoundSetting(@FieldMap Map<String, Object> map);

    /**
     * 保存设置
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("m/")
    Observable<HttpResult<Object>> saveSetting(@FieldMap Map<String, Object> map);

    /**
     * 获取分页商机列表
     * @param map
     * @return
     */
    @GET("m/")
    Observable<HttpResult<ResponsePagaData<Opportunity>>> queryOpportunityList(@QueryMap Map<String, Object> map);
}
