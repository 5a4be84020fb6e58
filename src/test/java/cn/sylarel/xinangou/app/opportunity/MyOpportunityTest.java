/*
 * Robolectric tests for the signed-in seller's own quotes, on the screen opened by the myBusiness
 * route and on the screen split into status tabs. Each test signs in, or logs in as a seeded
 * account, and opens a screen. It then waits for the RecyclerView adapter to reach an expected
 * count and reads the texts of rows that row scrolls into view. The helper shown looks only at
 * views that are visible, so on a screen with several lists, products and list read the list of
 * the current tab. The bid paging test first adds quotes through ApiService, so the backend data
 * it relies on is set before the screen loads.
 */
package cn.sylarel.xinangou.app.opportunity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.opportunity.activity.EvaluateActivity;
import cn.sylarel.xinangou.app.opportunity.activity.MyOpportunityActivity;
import cn.sylarel.xinangou.app.opportunity.activity.MyOpportunityActivityNew;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityDetailActivity;
import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.standin.RouteStandInActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My quotes through the myBusiness route, and by status. */
public class MyOpportunityTest extends ScreenTest {

    @Test
    public void myQuotesOpenDetailEvaluationOrItsRouteAndReloadAfterOk() {
        signIn();
        Activity screen = openMine();
        RecyclerView rows = list(screen);
        // The count is fixed by the seeded quotes of the signed-in account.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Mr. Smith", "Smith Trading Ltd.", "采购商已查看", "家居用品", "塑料衣架",
                "防滑塑料衣架，每包10个。", "报价时间：2025-06-18 12:00:00", "评价"), texts(row(rows, 0)));
        assertTrue(texts(row(rows, 2)).containsAll(Arrays.asList("铁皮文件柜", "已评价")));

        row(rows, 1).findViewById(R.id.btn_opportunity_evaluate).performClick();
        // The recorded request's intent is passed back at the receiveResult call, where
        // Robolectric uses it to find the request code of this startActivityForResult.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        EvaluateActivity form = openStarted(EvaluateActivity.class);
        ViewGroup labels = form.findViewById(R.id.fl_evaluate_labels);
        // The labels arrive after a load, so the test waits for all five before picking the second
        // one.
        waitUntil(() -> labels.getChildCount() == 5);
        labels.getChildAt(1).performClick();
        form.findViewById(R.id.btn_evaluate_submit).performClick();
        // The form finishes only once its submission is answered, so its result code is final
        // after this wait.
        waitUntil(form::isFinishing);
        // Android hands the form's result to the list screen, which passes it on to the fragment
        shadowOf(screen).receiveResult(request.intent, shadowOf(form).getResultCode(), null);
        // Row 1 changes only after the result has gone from the list screen to its fragment and
        // the list has reloaded.
        waitUntil(() -> texts(row(rows, 1)).contains("已评价"));
        assertTrue(texts(row(rows, 1)).contains("瓦楞纸箱"));

        row(rows, 0).performClick();
        Activity detail = openStarted(OpportunityDetailActivity.class);
        waitUntil(() -> texts(detail.findViewById(android.R.id.content)).contains("防滑塑料衣架，每包10个。"));

        // an evaluated row's button opens its bt.p route, not the form
        row(rows, 2).findViewById(R.id.btn_opportunity_evaluate).performClick();
        assertEquals("sylarel://evaluateDetail?sid=1302", openStarted(RouteStandInActivity.class).getIntent().getDataString());
        // The route screen was already taken off the queue by openStarted, so an empty queue shows
        // that the tap started nothing else, such as the form.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void statusTabsShowTheirOwnBids() {
        signIn();
        // start needs only a context, so a bare Activity opened with no intent is enough.
        MyOpportunityActivity.start(open(Activity.class, null));
        Activity screen = openStarted(MyOpportunityActivity.class);
        waitUntil(() -> products(screen).equals(Arrays.asList("塑料衣架")));
        screen.findViewById(R.id.rb_opportunity_end).performClick();
        // The end tab must replace the rows, not add to them, so the whole list is compared.
        waitUntil(() -> products(screen).equals(Arrays.asList("瓦楞纸箱", "铁皮文件柜")));
        screen.findViewById(R.id.rb_opportunity_in).performClick();
        idle();
        // The check runs right after idle with no wait, so the first tab's rows must still be
        // there and not depend on a new load finishing later.
        assertEquals(Arrays.asList("塑料衣架"), products(screen));
    }

    @Test
    public void bidsLoadPageByPageOfTen() {
        // 10010 has two quotes in the seed; ten more make two pages
        AccountManager.getInstance().login("10010");
        ApiService api = HttpClientManager.getInstance().getApiService(ApiService.class);
        // Two seeded quotes plus these ten make twelve, so the first page holds 10 rows and the
        // second page holds 2.
        for (String sid : new String[]{"1002", "1003", "1004", "1005", "1006", "1007", "1009", "1010", "1011", "1012"}) {
            Map<String, Object> quote = new HashMap<>();
            quote.put("sid", sid);
            quote.put("st", 1);
            quote.put("p", 2);
            assertTrue(api.submitQuote(ParamsManager.composeParams("mtop.order.business.bid", quote))
                    .toBlocking().first().getResult().isSuccess());
        }
        // Every quote is confirmed by a blocking call before the screen opens, so the first load
        // already sees all twelve.
        RecyclerView rows = list(openMine());
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        // Scrolling to row 9, the last loaded row, is what asks for the next page.
        row(rows, 9);
        waitUntil(() -> rows.getAdapter().getItemCount() == 12);
        assertTrue(texts(row(rows, 10)).contains("不锈钢保温杯"));
        assertTrue(texts(row(rows, 11)).contains("自动封箱机"));
    }

    @Test
    public void emptyListsShowTheirTextAndImage() {
        AccountManager.getInstance().login("10002");
        Activity mine = openMine();
        waitUntil(() -> texts(mine.findViewById(android.R.id.content)).contains("您还没有接过生意，赶紧去接单吧～"));
        // Visible views are searched twice, first for the LoadingLayout and then inside it, so a
        // hidden ImageView elsewhere on the screen cannot match.
        ImageView image = shown(shown(mine.findViewById(android.R.id.content), LoadingLayout.class), ImageView.class);
        assertEquals(R.drawable.ic_order_mine_empty, shadowOf(image.getDrawable()).getCreatedFromResId());

        MyOpportunityActivity.start(mine);
        Activity byStatus = openStarted(MyOpportunityActivity.class);
        waitUntil(() -> texts(byStatus.findViewById(android.R.id.content)).contains("隔壁老王都接单了，你还在等什么！"));
        byStatus.findViewById(R.id.rb_opportunity_end).performClick();
        // Each tab has its own empty text, so switching tabs must swap the message as well as the
        // rows.
        waitUntil(() -> texts(byStatus.findViewById(android.R.id.content)).contains("这里什么都没有~"));
    }

    private Activity openMine() {
        Routers.open("sylarel://myBusiness", RuntimeEnvironment.getApplication());
        // Routers opens the route without an activity context, so the test takes the started
        // screen from the queue.
        return openStarted(MyOpportunityActivityNew.class);
    }

    /** The product names of the visible list's loaded rows. */
    private static List<String> products(Activity screen) {
        RecyclerView rows = shown(screen.findViewById(android.R.id.content), RecyclerView.class);
        List<String> names = new ArrayList<>();
        // With no visible list, rows is null and the loop does not run, so the result is an empty
        // list and not an exception.
        for (int i = 0; rows != null && i < rows.getAdapter().getItemCount(); i++) {
            names.add(texts(row(rows, i).findViewById(R.id.tv_opportunity_product)).get(0));
        }
        return names;
    }

    /** The row at position, scrolled into view (scrolling to the last row loads the next page). */
    static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        idle();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out. The scroll
        // and idle before it lay the row out, so the .itemView call does not fail.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen's list, once it shows. */
    static RecyclerView list(Activity screen) {
        waitUntil(() -> shown(screen.findViewById(android.R.id.content), RecyclerView.class) != null);
        // The condition's result is not kept, so the list is found again once it is known to be
        // shown.
        return shown(screen.findViewById(android.R.id.content), RecyclerView.class);
    }

    /** The first view of the type under the view that is shown (it and its parents visible). */
    private static <V extends View> V shown(View view, Class<V> type) {
        // Class.cast lets null through, so when find matches nothing the caller gets null, which
        // products and list rely on.
        return type.cast(find(view, v -> type.isInstance(v) && v.isShown()));
    }
}
