package cn.sylarel.xinangou.app.opportunity;

import cn.sylarel.xinangou.app.opportunity.enums.FilterType;
import cn.sylarel.xinangou.app.opportunity.model.request.GetStoreMessageRequest;
import cn.sylarel.xinangou.app.opportunity.model.request.GetSysLabelRequest;
import cn.sylarel.xinangou.app.opportunity.model.request.QuoteRequest;
import cn.sylarel.xinangou.app.opportunity.model.response.Evaluate;
import cn.sylarel.xinangou.app.opportunity.model.response.GetStoreMessageResponse;
import cn.sylarel.xinangou.app.opportunity.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.app.opportunity.model.response.MyOpportunity;
import cn.sylarel.xinangou.app.opportunity.model.response.Opportunity;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.presenter.AcceptOpportunityContract;
import cn.sylarel.xinangou.app.opportunity.presenter.AcceptOpportunityPresenter;
import cn.sylarel.xinangou.app.opportunity.presenter.AcceptSuccessContract;
import cn.sylarel.xinangou.app.opportunity.presenter.AcceptSuccessPresenter;
import cn.sylarel.xinangou.app.opportunity.presenter.EvaluateContract;
import cn.sylarel.xinangou.app.opportunity.presenter.EvaluatePresenter;
import cn.sylarel.xinangou.app.opportunity.presenter.MyOpportunityContract;
import cn.sylarel.xinangou.app.opportunity.presenter.MyOpportunityPresenter;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityContract;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityDetailContract;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityDetailPresenter;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityPresenter;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunitySettingContract;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunitySettingPresenter;
import cn.sylarel.xinangou.app.opportunity.presenter.StoreDataLabelContract;
import cn.sylarel.xinangou.app.opportunity.presenter.StoreDataLabelPresenter;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.RedirectResult;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Issue 3: one api of each screen, called through the screen's own presenter, answers what the
 * backend replacement's seed holds.
 */
public class BackendApiTest extends ScreenTest {
    private final Map<String, Object[]> calls = new HashMap<>();

    /** A view of the contract that records the arguments of each call by method name. */
    @SuppressWarnings("unchecked")
    private <V> V view(Class<V> contract) {
        return (V) Proxy.newProxyInstance(contract.getClassLoader(), new Class<?>[]{contract}, (proxy, method, args) -> {
            calls.put(method.getName(), args);
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T answer(String method) {
        waitUntil(() -> calls.containsKey(method));
        return (T) calls.get(method)[0];
    }

    private static <V> void attach(BasePresenter<V> presenter, V view) {
        presenter.attachView(view);
    }

    private static JsonObject seed() throws Exception {
        return new JsonParser().parse(new InputStreamReader(BackendApiTest.class.getClassLoader()
                .getResourceAsStream("backend/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject subject(JsonObject seed, String id) {
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no subject " + id);
    }

    @Test
    public void listAndDetailAnswerTheSeedsSubjects() throws Exception {
        JsonObject seed = seed();
        OpportunityPresenter list = new OpportunityPresenter();
        attach(list, view(OpportunityContract.View.class));
        list.changeType(FilterType.NEW);
        List<Opportunity> rows = answer("replaceData");
        // latest: open subjects (and ad rows) that are not stock, newest first
        List<JsonObject> expected = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            if (!(s.has("stock") && s.get("stock").getAsBoolean()) 
                    && (!s.has("et") || s.get("et").getAsLong() > System.currentTimeMillis())) {
                expected.add(s);
            }
        }
        expected.sort((a, b) -> b.get("pubdate").getAsString().compareTo(a.get("pubdate").getAsString()));
        assertEquals(10, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(expected.get(i).get("id").getAsString(), rows.get(i).getId());
            assertEquals(expected.get(i).get("ds").getAsString(), rows.get(i).getDs());
        }

        OpportunityDetailPresenter detail = new OpportunityDetailPresenter();
        attach(detail, view(OpportunityDetailContract.View.class));
        detail.requestDetail("1001");
        OpportunityDetail shown = answer("showDetail");
        JsonObject s1001 = subject(seed, "1001");
        assertEquals(s1001.get("ds").getAsString(), shown.getDs());
        assertEquals(s1001.get("no").getAsString(), shown.getNo());
        assertEquals(seed.getAsJsonObject("buyers").getAsJsonObject(s1001.get("uid").getAsString())
                .get("nn").getAsString(), shown.getBuyerInfo().getNickName());
        int quotes = 0;
        for (JsonElement q : seed.getAsJsonArray("quotes")) {
            quotes += q.getAsJsonObject().get("sid").getAsString().equals("1001") ? 1 : 0;
        }
        assertEquals(quotes, shown.getLs().size());
    }

    @Test
    public void myQuotesEvaluationSettingsAndLabelsAnswerTheSeedsUser() throws Exception {
        JsonObject seed = seed();
        signIn();
        MyOpportunityPresenter mine = new MyOpportunityPresenter();
        attach(mine, view(MyOpportunityContract.View.class));
        mine.setStatus(2);
        mine.requestData(true);
        List<MyOpportunity> ended = answer("replaceData");
        List<String> ids = new ArrayList<>();
        for (MyOpportunity row : ended) {
            ids.add(row.getId());
        }
        List<String> expected = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("quotes")) {
            String sid = e.getAsJsonObject().get("sid").getAsString();
            if (e.getAsJsonObject().get("uid").getAsString().equals("10001")
                    && subject(seed, sid).get("et").getAsLong() < System.currentTimeMillis()) {
                expected.add(sid);
            }
        }
        assertEquals(expected.size(), ids.size());
        assertEquals(new java.util.HashSet<>(expected), new java.util.HashSet<>(ids));

        EvaluatePresenter evaluate = new EvaluatePresenter();
        attach(evaluate, view(EvaluateContract.View.class));
        evaluate.initEvaluate("1301");
        Evaluate form = answer("initContent");
        JsonArray labels = seed.getAsJsonObject("config").getAsJsonArray("evalLabels");
        assertEquals(labels.size(), form.getLs().size());
        assertEquals(labels.get(0).getAsJsonObject().get("n").getAsString(), form.getLs().get(0).getN());
        assertEquals(seed.getAsJsonObject("config").get("defaultScore").getAsInt(), form.getDs());

        OpportunitySettingPresenter setting = new OpportunitySettingPresenter();
        attach(setting, view(OpportunitySettingContract.View.class));
        GetStoreMessageRequest request = new GetStoreMessageRequest();
        request.setId("s1");
        setting.getStoreMessage(request);
        GetStoreMessageResponse store = answer("getMessageSuccess");
        JsonObject shop = seed.getAsJsonObject("shops").getAsJsonObject("s1");
        assertEquals(shop.get("mainSell").getAsString(), store.getMainSell());
        List<String> codes = new ArrayList<>();
        for (GetStoreMessageResponse.sysCates cate : store.getSysCate()) {
            codes.add(cate.getLabelCode());
        }
        assertEquals(shop.get("cates").getAsString(), String.join(",", codes));

        StoreDataLabelPresenter labelPresenter = new StoreDataLabelPresenter();
        attach(labelPresenter, view(StoreDataLabelContract.View.class));
        GetSysLabelRequest level2 = new GetSysLabelRequest();
        level2.setLevel(2);
        labelPresenter.getSysLabel(level2);
        List<GetSysLabelResponse> tags = answer("getSuccess");
        int count = 0;
        for (JsonElement e : seed.getAsJsonArray("labels")) {
            count += e.getAsJsonObject().get("level").getAsInt() == 2 ? 1 : 0;
        }
        assertEquals(count, tags.size());
    }

    @Test
    public void quoteAndTimesLeftAnswerTheSeedsQuotaOfTheUser() throws Exception {
        JsonObject seed = seed();
        AccountManager.getInstance().login("10003");
        waitUntil(() -> ShopManager.getInstance().checkShopExists());
        AcceptSuccessPresenter after = new AcceptSuccessPresenter();
        attach(after, view(AcceptSuccessContract.View.class));
        after.getTimesLeft();
        RedirectResult.Redirect offer = answer("showTimesLeftDialog");
        JsonObject expected = seed.getAsJsonObject("config").getAsJsonObject("timesRedirect");
        int left = seed.getAsJsonObject("users").getAsJsonObject("10003").get("bidsLeft").getAsInt();
        assertEquals(String.format(expected.get("msg").getAsString(), left), offer.getMsg());
        assertEquals(expected.get("url").getAsString(), offer.getUrl());

        signIn();
        AcceptOpportunityPresenter quote = new AcceptOpportunityPresenter();
        attach(quote, view(AcceptOpportunityContract.View.class));
        QuoteRequest request = new QuoteRequest();
        request.setSid("1002");
        request.setSt(1);
        request.setP(12.5);
        quote.addQuote(request);
        waitUntil(() -> calls.containsKey("quoteSuccess"));
        quote.addQuote(request);
        waitUntil(() -> calls.containsKey("showQuotedError"));
    }
}

