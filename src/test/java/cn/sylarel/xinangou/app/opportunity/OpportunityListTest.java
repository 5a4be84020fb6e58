/*
 * Robolectric tests of the opportunity list in OpportunityActivity's MainFragment, run against a
 * backend that records each request. They cover rows, ad rows, image preview, paging, the filter
 * tabs, the empty and error views, ignoring a subject, the accept rules and the top tip.
 * openScreen stores the screen, the fragment and its RecyclerView in fields that every helper
 * reads, and openList also waits for the first rows. Request bodies are checked by comparing
 * backend.calls(api) entries, as JsonObjects, with json() of a lenient literal. One test sets the
 * DEMO_USER_ID system property, and forgetUser clears it after every test.
 */
package cn.sylarel.xinangou.app.opportunity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.xinangou.app.opportunity.activity.AcceptOpportunityActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityDetailActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunitySettingActivity;
import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.event.AcceptedEvent;
import cn.sylarel.xinangou.app.opportunity.model.response.BuyerInfo;
import cn.sylarel.xinangou.app.opportunity.model.response.Opportunity;
import cn.sylarel.xinangou.app.opportunity.utils.BusinessManager;
import cn.sylarel.xinangou.app.opportunity.widgets.BadgeView;
import cn.sylarel.xinangou.app.opportunity.widgets.BuyerView;
import cn.sylarel.xinangou.app.opportunity.widgets.BuyerViewNew;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.MessageManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.standin.ImagePreviewActivity;
import cn.sylarel.xinangou.lib.base.standin.MakeShopQuickActivity;
import cn.sylarel.xinangou.lib.base.standin.UserLoginActivity;
import cn.sylarel.xinangou.lib.base.standin.WebPageActivity;
import cn.sylarel.xinangou.lib.base.widgets.HighLightView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The opportunity list of OpportunityActivity, and the rules it rests on. */
public class OpportunityListTest extends ScreenTest {
    /**
     * API names whose recorded request bodies the tests check.
     */
    private static final String PBID = "mtop.order.business.pbid";
    private static final String IGNORE = "mtop.order.ignoreSubject";
    private static final String TRACK = "mtop.adv.track";
    /**
     * These are set by openScreen, and a second openScreen in a test replaces them.
     */
    private OpportunityActivity mScreen;
    private MainFragment mList;
    private RecyclerView mRows;

    @After
    public void forgetUser() {
        // Runs after every test, so the user set by one test does not carry into the next.
        System.clearProperty("DEMO_USER_ID");
    }

    @Test
    public void listShowsRowsAdsImagesAndItsButtons() {
        openList();
        assertEquals(Arrays.asList("王先生", "义乌市百货贸易有限公司", "日用品", "不锈钢保温杯",
                "500ml双层不锈钢保温杯，需印logo，要求食品级304材质。", "发布时间：2025-06-20 09:30:00", "立即报价"), texts(row(0)));
        assertEquals(1, ((ViewGroup) row(0).findViewById(R.id.fil_opportunity_icons)).getChildCount());
        // the same card made in code instead of from a layout, and the detail's card with its count
        BuyerInfo buyer = ((Opportunity) ((QuickRecyclerAdapter<?>) mRows.getAdapter()).getItem(0)).getBuyerInfo();
        BuyerView card = new BuyerView(mList.getActivity());
        card.setBuyerInfo(buyer);
        assertEquals(Arrays.asList("王先生", "义乌市百货贸易有限公司"), texts(card));
        BuyerViewNew detailCard = new BuyerViewNew(mList.getActivity());
        detailCard.setBuyerInfo(buyer);
        // The detail card adds a purchase-count line, and the list's buyer data gives a count of
        // 0.
        assertEquals(Arrays.asList("王先生", "义乌市百货贸易有限公司", "求购：0次"), texts(detailCard));
        ViewGroup images = row(0).findViewById(R.id.ifl_opportunity_images);
        assertEquals(2, images.getChildCount());
        images.getChildAt(1).performClick();
        Intent preview = next();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview starts at the tapped picture, 1 for the second one. The default -1 would
        // show the extra was missing.
        assertEquals(1, preview.getIntExtra(ImagePreviewActivity.EXTRA_INDEX, -1));
        // Tapping a picture also reports the view to the backend with the subject id.
        waitUntil(() -> sent("mtop.view.subject.by.pic", "{id:'1001'}"));

        // Row 5 is an ad row, not a subject.
        assertEquals(Arrays.asList("平台推荐", "接生意服务中心", "推广", "开通报价套餐，每月多得20次报价机会"), texts(row(5)));
        row(5).performClick();
        assertEquals("http://localhost/h5/bidTimes", next().getStringExtra(WebPageActivity.EXTRA_URL));
        // A click on an ad is tracked with its area and id.
        waitUntil(() -> sent(TRACK, "{area:'1007',id:'a1',type:'click'}"));

        View toTop = view(R.id.btn_top);
        assertEquals(View.GONE, toTop.getVisibility());
        // The to-top button stays hidden on the way down and shows once the list scrolls back up a
        // little.
        mRows.scrollBy(0, 3000);
        mRows.scrollBy(0, -300);
        assertEquals(View.VISIBLE, toTop.getVisibility());
        toTop.performClick();
        // settle lets the scroll back to the top run on the main looper's clock.
        settle(1000);
        assertEquals(0, ((LinearLayoutManager) mRows.getLayoutManager()).findFirstVisibleItemPosition());

        view(R.id.btn_buy_add).performClick();
        assertEquals("http://localhost/h5/purchase/add", next().getStringExtra(WebPageActivity.EXTRA_URL));
    }

    @Test
    public void nextPageSendsRequestIdAndSkippedIdsAndPullStartsOver() throws Exception {
        openList();
        assertEquals(10, mRows.getAdapter().getItemCount());
        String responseId = BusinessManager.getInstance().getResponseId();
        // An accepted id and an ignored id are added, and the next page request must carry them.
        BusinessManager.getInstance().addAcceptedId("1010");
        BusinessManager.getInstance().addIgnoredId("1011");
        // Scrolling to row 9, the last of the first page, loads the second page.
        row(9);
        waitUntil(() -> mRows.getAdapter().getItemCount() > 10);
        // Page 2 of size 10 carries the requestId of the first response and the ids in
        // BusinessManager.
        assertEquals(json("{pn:2,ps:10,qt:1,rtm:0,bided:'1010',ignored:'1011',requestId:'" + responseId + "'}"), last(PBID));
        assertEquals(Arrays.asList("1012", "1013", "1014", "1201"), ids().subList(10, 14));
        row(13);
        settle(100);
        // The second page held only four rows, fewer than ten, so reaching its end sends no third
        // request.
        assertEquals(2, backend.calls(PBID).size());

        pull();
        waitUntil(() -> mRows.getAdapter().getItemCount() == 10);
        // A pull starts over at page 1 with the requestId and both id lists empty.
        assertEquals(json("{pn:1,ps:10,qt:1,rtm:0,bided:'',ignored:'',requestId:''}"), last(PBID));
    }

    @Test
    public void errorViewRetriesOnceTheBackendAnswers() throws Exception {
        // Only the port is kept, which holds while it is the one run of digits in the base URL.
        int port = Integer.parseInt(System.getProperty("API_BASE_URL").replaceAll("\\D", ""));
        backend.stop();
        openScreen();
        waitUntil(() -> texts(mList.getView()).contains("重试"));
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        backend.start(port);
        find(mList.getView(), "重试").performClick();
        // Retry must load the rows and show the list again.
        waitUntil(() -> mRows.getAdapter().getItemCount() == 10 && mRows.isShown());
    }

    @Test
    public void recommendedTabAsksForSignInThenForAShop() {
        // Set before the list opens, and cleared by forgetUser.
        System.setProperty("DEMO_USER_ID", "10002");
        openList();
        tab(1);
        // While signed out, the recommended tab stays unselected and the login screen is opened.
        assertEquals(0, tabs().getSelectedTabPosition());
        signInThroughStandIn();
        tab(1);
        // Once signed in without a shop, the tab still stays unselected and a dialog asks for a
        // shop.
        assertEquals(0, tabs().getSelectedTabPosition());
        assertEquals("您还没有完善商铺资料，系统无法为您推荐匹配的生意哦～", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        find(openStarted(MakeShopQuickActivity.class).getWindow().getDecorView(), "立即开店").performClick();
        // The shop must exist before the tab is tapped again, or the dialog would come back.
        waitUntil(() -> ShopManager.getInstance().checkShopExists());
        tab(1);
        waitUntil(() -> texts(mList.getView()).contains("暂无推荐的生意，完善主营类目可获得更多推荐"));
        assertEquals(1, last(PBID).get("rtm").getAsInt());
        // The recommended tab's empty view has its own text and no retry button.
        assertEquals(View.GONE, view(R.id.retry).getVisibility());
    }

    @Test
    public void tabsListTheirFilterAndRecommendedShowsAndClearsTheBadge() {
        openList();
        assertEquals(0, last(PBID).get("rtm").getAsInt());
        tab(2);
        waitUntil(() -> ids().equals(Arrays.asList("1101", "1102", "1103")));
        // Each tab sends its own rtm value: 0 for the first tab, 1 for recommended and 3 for the
        // third.
        assertEquals(3, last(PBID).get("rtm").getAsInt());
        AccountManager.getInstance().login("10001");
        waitUntil(() -> ShopManager.getInstance().checkShopExists());
        MessageManager.getInstance().refreshNewOrder();
        TextView badge = find(tabs(), BadgeView.class);
        // The new-order count from MessageManager shows on the recommended tab's badge.
        waitUntil(() -> badge.isShown() && "6".contentEquals(badge.getText()));
        tab(1);
        waitUntil(() -> ids().equals(Arrays.asList("1001", "1002", "1003", "1009", "1010", "1011")));
        assertEquals(1, last(PBID).get("rtm").getAsInt());
        assertEquals(View.GONE, badge.getVisibility());
        // Opening the recommended tab hides the badge and sets the count to 0.
        assertEquals(0, MessageManager.getInstance().getNewOrderCount());
        int requests = backend.calls(PBID).size();
        tab(1);
        settle(100);
        // Tapping the tab that is already selected sends no new request.
        assertEquals(requests, backend.calls(PBID).size());
        tab(0);
        waitUntil(() -> ids().contains("1004"));
        assertEquals(0, last(PBID).get("rtm").getAsInt());
    }

    @Test
    public void emptyViewFollowsTheFilter() {
        signIn();
        ApiService api = HttpClientManager.getInstance().getApiService(ApiService.class);
        // Every seeded subject is ignored through blocking calls before the screen opens, so both
        // tabs load empty.
        for (String id : Arrays.asList("1001", "1002", "1003", "1009", "1010", "1011", "1101", "1102", "1103")) {
            Map<String, Object> params = new HashMap<>();
            params.put("subjectId", id);
            params.put("reason", "其它");
            api.ignoreSubject(ParamsManager.composeParams(IGNORE, params)).toBlocking().first();
        }
        openScreen();
        // The first tab's empty view shows tv_relate_me_empty with the mine-empty image and no
        // retry.
        waitUntil(() -> view(R.id.tv_relate_me_empty) != null && view(R.id.tv_relate_me_empty).isShown());
        assertEquals(View.GONE, view(R.id.retry).getVisibility());
        assertEquals(R.drawable.ic_order_mine_empty, shadowOf(((ImageView) view(R.id.iv_common_empty)).getDrawable()).getCreatedFromResId());
        tab(2);
        waitUntil(() -> view(R.id.retry).isShown());
        assertEquals(View.GONE, view(R.id.tv_relate_me_empty).getVisibility());
        // The third tab's empty view shows retry instead, with the opportunity-empty image.
        assertEquals(R.drawable.ic_opportunity_empty, shadowOf(((ImageView) view(R.id.iv_common_empty)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ignoreSendsTheChosenReasonAndTheRowLeaves() {
        signIn();
        openList();
        assertEquals("1001", ids().get(0));
        Dialog dialog = ignore();
        // The ignore dialog is a floating window.
        assertTrue(dialog.getWindow().isFloating());
        dialog.findViewById(R.id.rb_reason_3).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Only the ignored row leaves, and the others keep their order.
        waitUntil(() -> ids().equals(Arrays.asList("1002", "1003", "1009", "1010", "1011")));
        assertEquals(json("{subjectId:'1001',reason:'采购量太少'}"), last(IGNORE));
    }

    @Test
    public void ignoreNeedsSignInAndOtherSendsTheTypedTextOrOther() {
        openList();
        row(0).findViewById(R.id.ib_opportunity_ignore).performClick();
        signInThroughStandIn();
        // The tap made while signed out opened login, and signing in does not open the dialog
        // afterwards.
        assertNull(ShadowDialog.getLatestDialog());
        // The first reason is picked as an option. The other two pick reason 6, which enables the
        // text field. Typed text is sent as it is, and an empty field sends 其它.
        for (String reason : new String[]{"产品不相关", "要现货", "其它"}) {
            String id = ids().get(0);
            Dialog dialog = ignore();
            if (!reason.equals("产品不相关")) {
                dialog.findViewById(R.id.rb_reason_6).performClick();
                EditText other = dialog.findViewById(android.R.id.edit);
                assertTrue(other.isEnabled());
                other.setText(reason.equals("其它") ? "" : reason);
            }
            dialog.findViewById(R.id.btn_confirm).performClick();
            waitUntil(() -> !ids().contains(id));
            assertEquals(json("{subjectId:'" + id + "',reason:'" + reason + "'}"), last(IGNORE));
        }
    }

    @Test
    public void acceptOpensTheDetailOnceSignedInAndATakenOneShowsTheDialog() {
        openList();
        row(0).findViewById(R.id.btn_accept).performClick();
        signInThroughStandIn();
        // The detail starts only after sign-in answers, so the test waits for the start.
        awaitStart();
        Intent detail = next();
        assertEquals(OpportunityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("id"));

        TextView taken = row(8).findViewById(R.id.btn_accept);
        assertEquals("已抢完", taken.getText());
        taken.performClick();
        assertEquals("这个生意已经被人抢了，下次早点来哦~", message());
        // A taken subject opens only the dialog, with no screen started.
        assertNull(next());
    }

    @Test
    public void acceptRuleFollowsTheQuotesLeftForButtonAndRow() {
        signIn();
        openList();
        tab(0);
        waitUntil(() -> ids().contains("1008"));
        assertEquals(R.drawable.background_accept_selector, shadowOf(row(0).findViewById(R.id.btn_accept).getBackground()).getCreatedFromResId());
        // The taken row's button gets the grey background instead of the accept selector.
        assertEquals(R.drawable.shape_bg_grey_5, shadowOf(row(8).findViewById(R.id.btn_accept).getBackground()).getCreatedFromResId());
        row(8).performClick();
        // A tap on the taken row opens nothing, while the first row opens its detail.
        assertNull(next());
        row(0).performClick();
        assertEquals("1001", next().getStringExtra("id"));
    }

    @Test
    public void aQuotedRowLeavesTheListAndOnlyIt() {
        signIn();
        openList();
        row(1).findViewById(R.id.btn_accept).performClick();
        OpportunityDetailActivity detail = openStarted(OpportunityDetailActivity.class);
        View accept = detail.findViewById(R.id.rl_opportunity_accept);
        waitUntil(accept::isShown);
        accept.performClick();
        awaitStart();
        AcceptOpportunityActivity quote = openStarted(AcceptOpportunityActivity.class);
        quote.findViewById(R.id.rb_opportunity_in_stock).performClick();
        quote.findViewById(R.id.rb_opportunity_price_face).performClick();
        quote.findViewById(R.id.fl_opportunity_send).performClick();
        List<String> left = Arrays.asList("1001", "1003", "1009", "1010", "1011");
        // After the quote is sent, only 1002 leaves the list.
        waitUntil(() -> ids().equals(left));
        // Posting AcceptedEvent again, with the current id set to the id that already left or to
        // an empty id, must remove no other row.
        for (String id : new String[]{"1002", ""}) {
            BusinessManager.getInstance().setCurrentId(id);
            EventBus.getDefault().post(new AcceptedEvent());
            assertEquals(left, ids());
        }
    }

    @Test
    public void topTipGuideOnceAndSettingsIcon() {
        openList();
        settle(200);
        // After a short settle the guide's HighLightView is on the window for a user with a shop.
        assertNotNull(find(mScreen.getWindow().getDecorView(), HighLightView.class));
        View tip = view(R.id.ll_toptip);
        waitUntil(tip::isShown);
        TextView text = view(R.id.tv_toptip);
        assertEquals("报价次数每月1日重置，好生意不要错过！", text.getText().toString());
        text.performClick();
        assertEquals("http://localhost/h5/notice/1", next().getStringExtra(WebPageActivity.EXTRA_URL));
        waitUntil(() -> sent(TRACK, "{area:'1006',id:'t1',type:'click'}"));
        view(R.id.iv_forevergone).performClick();
        // Closing the tip hides it.
        assertEquals(View.GONE, tip.getVisibility());

        ImageView settings = view(R.id.iv_category_setting);
        // With a shop, the settings icon uses the red drawable.
        assertEquals(R.drawable.ic_opportunityset_red, shadowOf(settings.getDrawable()).getCreatedFromResId());
        settings.performClick();
        signInThroughStandIn();
        awaitStart();
        assertEquals(OpportunitySettingActivity.class.getName(), next().getComponent().getClassName());

        // An empty shop id makes the list act as if there were no shop: no guide, a plain icon,
        // and settings opens the shop form.
        ShopManager.getInstance().setShopId("");
        openList();
        settle(200);
        assertNull(find(mScreen.getWindow().getDecorView(), HighLightView.class));
        settings = view(R.id.iv_category_setting);
        assertEquals(R.drawable.ic_opportunityset, shadowOf(settings.getDrawable()).getCreatedFromResId());
        settings.performClick();
        assertEquals(MakeShopQuickActivity.class.getName(), next().getComponent().getClassName());
    }

    // ---- helpers ----

    private void openScreen() {
        mScreen = open(OpportunityActivity.class, new Intent(RuntimeEnvironment.getApplication(), OpportunityActivity.class));
        // The list is the fragment in R.id.frame, and its view holds the RecyclerView.
        mList = (MainFragment) mScreen.getSupportFragmentManager().findFragmentById(R.id.frame);
        mRows = find(mList.getView(), RecyclerView.class);
    }

    private void openList() {
        openScreen();
        waitUntil(() -> mRows.getAdapter().getItemCount() > 0);
    }

    private <V extends View> V view(int id) {
        return mList.getView().findViewById(id);
    }

    private TabLayout tabs() {
        return view(R.id.tab_layout);
    }

    /** Taps the tab; the badge wraps the recommended one in a frame. */
    private void tab(int position) {
        // The tab strip is the TabLayout's first child. A tab that is not clickable is a frame
        // holding the badge, so its first child gets the click.
        View tab = ((ViewGroup) tabs().getChildAt(0)).getChildAt(position);
        (tab.isClickable() ? tab : ((ViewGroup) tab).getChildAt(0)).performClick();
        idle();
    }

    private Dialog ignore() {
        row(0).findViewById(R.id.ib_opportunity_ignore).performClick();
        idle();
        // The dialog is read from ShadowDialog after idle, so it is null if no dialog opened.
        return ShadowDialog.getLatestDialog();
    }

    private void signInThroughStandIn() {
        find(openStarted(UserLoginActivity.class).getWindow().getDecorView(), "登录").performClick();
        // The login result comes back asynchronously, so the test waits for AccountManager.
        waitUntil(() -> AccountManager.getInstance().isLogin());
    }

    /** The row at position, scrolled into view. */
    private View row(int position) {
        mRows.scrollToPosition(position);
        // Each pass advances the looper by 10 ms, until the row is laid out.
        waitUntil(() -> {
            settle(10);
            return mRows.findViewHolderForAdapterPosition(position) != null;
        });
        return mRows.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        QuickRecyclerAdapter<?> adapter = (QuickRecyclerAdapter<?>) mRows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(((Opportunity) adapter.getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Drags the list down until its spinner refreshes. Robolectric ends no view animation, so the
     * listener that the spinner's end would call is called here, as Android does.
     */
    private void pull() throws Exception {
        row(0);
        // The RecyclerView sits right inside the SwipeRefreshLayout that takes the drag.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) mRows.getParent();
        long t = SystemClock.uptimeMillis();
        // Each step is 40 dp in pixels. At density 1 the finger goes down at 40 px, moves to 80
        // through 440 px, and lifts at 440 px.
        float step = swipe.getResources().getDisplayMetrics().density * 40;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, step, 0));
        for (int i = 2; i < 12; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, step * i, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, step * 11, 0));
        // The drag must be long enough to start refreshing, or the spinner would spring back.
        assertTrue(swipe.isRefreshing());
        // mListener is private, so it is read by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private JsonObject last(String api) {
        List<JsonObject> calls = backend.calls(api);
        // Returns the newest call, and throws if the API was never called.
        return calls.get(calls.size() - 1);
    }

    private boolean sent(String api, String data) {
        // JsonObject equality compares structure, so key order and quote style in data do not
        // matter.
        return backend.calls(api).contains(json(data));
    }

    private static JsonObject json(String json) {
        // Gson's fromJson reads leniently, which lets the tests write literals with unquoted keys
        // and single quotes.
        return new Gson().fromJson(json, JsonObject.class);
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static Intent next() {
        // Takes the intent off the queue, and gives null if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts a screen (after a request or a sign-in answers). */
    private static void awaitStart() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    private static void settle(long millis) {
        // idleFor moves the main looper's clock ahead and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
