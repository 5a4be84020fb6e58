/*
 * Robolectric tests that follow a quote from start to end against the test backend. The path runs
 * from the opportunity detail, through the check made when the accept block is tapped and the
 * quote form, to the success screen. Most tests open OpportunityDetailActivity from a resolved
 * businessDetail route and wait for the product name to appear. They then tap through the app and
 * pick each started screen off the application's queue. Robolectric does not pass activity results
 * between screens, so deliver hands each finished screen's result to its caller. detailAs switches
 * accounts and waits for AccountManager to notify its observers before loading. The field accepted
 * counts AcceptedEvent posts, but only while the test object is registered on EventBus.
 */
package cn.sylarel.xinangou.app.opportunity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.picture.PictureSelectorActivity;
import cn.sylarel.xinangou.app.opportunity.activity.AcceptOpportunityActivity;
import cn.sylarel.xinangou.app.opportunity.activity.AcceptSuccessActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityDetailActivity;
import cn.sylarel.xinangou.app.opportunity.model.event.AcceptedEvent;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.utils.BusinessManager;
import cn.sylarel.xinangou.app.opportunity.widgets.MyReplyView;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.standin.ImagePreviewActivity;
import cn.sylarel.xinangou.lib.base.standin.MakeShopQuickActivity;
import cn.sylarel.xinangou.lib.base.standin.RouteStandInActivity;
import cn.sylarel.xinangou.lib.base.standin.SessionActivity;
import cn.sylarel.xinangou.lib.base.standin.WebPageActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Observer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail, the check before quoting, the quote screen and the screen after the quote. */
public class OpportunityDetailTest extends ScreenTest {
    /**
     * The application owns the queue of started intents and the granted permissions that several
     * tests read or change.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * It rises only between the register and unregister calls around a send, so it counts the
     * events of that one quote.
     */
    private int accepted;

    @Subscribe
    public void onAccepted(AcceptedEvent event) {
        accepted++;
    }

    @Test
    public void acceptInTheListOpensTheDetailWithBuyerCardRepliesAndAcceptBlock() {
        signIn();
        OpportunityActivity list = open(OpportunityActivity.class, new Intent());
        waitUntil(() -> list.findViewById(R.id.btn_accept) != null);
        list.findViewById(R.id.btn_accept).performClick();
        OpportunityDetailActivity a = openStarted(OpportunityDetailActivity.class);
        // An empty product text means the detail has not loaded yet.
        waitUntil(() -> text(a, R.id.tv_opportunity_product).length() > 0);
        assertTrue(texts(a.findViewById(R.id.layout_loading)).containsAll(Arrays.asList("王先生", "义乌市百货贸易有限公司",
                "求购：11次", "日用品", "不锈钢保温杯", "2000个", "3天内", "2025-06-20 09:30:00", "恒达日用品厂", "2单", "立即报价")));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ifl_opportunity_images)).getChildCount());
        String left = text(a, R.id.cdtv_opportunity_timer);
        // The timer text has a three-character prefix before the day count, which ends at '天'. The
        // expected count is the time left to the fixed deadline, divided by 86400000 milliseconds
        // per day. A tolerance of 1 covers rounding and a day boundary passing during the test.
        assertEquals((1893456000000L - System.currentTimeMillis()) / 86400000L, Long.parseLong(left.substring(3, left.indexOf('天'))), 1);
        // For a subject the user has not quoted, none of the empty block, the call bar or the
        // reply view may show.
        assertFalse(a.findViewById(R.id.ll_accept_empty).isShown() || a.findViewById(R.id.rl_opportunity_call).isShown()
                || a.findViewById(R.id.mrv_opportunity_reply).isShown());
        a.findViewById(R.id.ll_opportunity_buyer_content).performClick();
        assertEquals("sylarel://visitorInfo?id=20001", openStarted(RouteStandInActivity.class).getIntent().getDataString());
        a.findViewById(R.id.ib_opportunity_share).performClick();
        // The share dialog fragment is added asynchronously under the tag "share", so the test
        // waits for it before reaching into its dialog.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("share") != null);
        // click searches the dialog's decor view for the label, because the option is found by its
        // text, not by an id.
        click(((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("share")).getDialog().getWindow().getDecorView(), "复制链接");
        assertEquals("不锈钢保温杯求购信息 http://localhost/h5/business?id=1001", ((ClipboardManager) a.getSystemService(
                Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Subject 1002 loads in the same state as 1001 but shows the empty accept block instead.
        assertTrue(detail("1002").findViewById(R.id.ll_accept_empty).isShown());
    }

    @Test
    public void myQuoteReplacesTheAcceptBlockWithCallOrContactDialogAndChat() {
        signIn();
        OpportunityDetailActivity a = detail("1301");
        assertFalse(a.findViewById(R.id.ll_opportunity_accept).isShown());
        // Once the user has quoted, the reply view shows that quote's type, price, amount and
        // note.
        assertTrue(texts(a.findViewById(R.id.mrv_opportunity_reply)).containsAll(Arrays.asList("定制", "1.2元", "1000", "可定制印刷")));
        // the same view made in code instead of from a layout
        MyReplyView reply = new MyReplyView(a);
        // Gson's fromJson reads leniently, so unquoted keys and single-quoted strings parse into
        // the bean.
        reply.setReplyInfo(new Gson().fromJson("{ts:'2025-05-10 12:00:00',st:'定制',pr:'1.2元'}", OpportunityDetail.BvBean.class));
        assertTrue(texts(reply).containsAll(Arrays.asList("2025-05-10 12:00:00", "定制", "1.2元")));
        a.findViewById(R.id.tv_opportunity_call).performClick();
        // assertDialed takes the next started intent off the queue, so the chat check after it
        // sees only the chat screen.
        assertDialed("tel:13800000001");
        a.findViewById(R.id.tv_opportunity_chat).performClick();
        assertEquals("会话：im20001", text(awaitStarted(SessionActivity.class)));
        // ste 4: the contact dialog instead of dialling mb
        a = detail("1201");
        assertFalse(a.findViewById(R.id.tv_opportunity_call_ch).isShown());
        // a tap on the button's corner, away from its word
        tap(a.findViewById(R.id.tv_opportunity_call), 1, 1);
        idle();
        // The dialog is built after the tap is handled, so the looper is idled before it is read.
        Dialog contact = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("联系方式", "邮箱：", "smith@example.com", "手机：", "+1 555 0100", "取消"), texts(contact));
        contact.findViewById(R.id.tv_mobile).performClick();
        assertDialed("tel:+1 555 0100");
        // Another account and subject, whose buyer has left no contact, give the dialog with only
        // a notice and cancel.
        detailAs("10004", "1303").findViewById(R.id.tv_opportunity_call_eg).performClick();
        assertEquals(Arrays.asList("买家暂未留下联系方式", "取消"), texts(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void errorViewRetries() throws Exception {
        // Stripping every non-digit leaves the port, which holds only while the port is the one
        // run of digits in the base URL.
        int port = Integer.parseInt(System.getProperty("API_BASE_URL").replaceAll("\\D", ""));
        // With the backend down, the first load fails and the loading layout shows its retry text.
        backend.stop();
        OpportunityDetailActivity a = open(OpportunityDetailActivity.class, Routers.resolve("sylarel://businessDetail?id=1003", app));
        waitUntil(() -> texts(a.findViewById(R.id.layout_loading)).contains("重试"));
        // The backend must come back on the same port, because the app's base URL does not change.
        backend.start(port);
        // share before any detail has loaded: nothing to share yet, and nothing fails
        ShadowToast.reset();
        a.findViewById(R.id.ib_opportunity_share).performClick();
        // Sharing with no detail loaded must raise no toast and add no share fragment.
        assertNoToastWithin(1000);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("share"));
        click(a.findViewById(R.id.layout_loading), "重试");
        // The retry has to load the detail again, so the product view must be shown and hold the
        // name of subject 1003.
        waitUntil(() -> a.findViewById(R.id.tv_opportunity_product).isShown() && text(a, R.id.tv_opportunity_product).equals("手工焊机"));
    }

    @Test
    public void eachAnswerOfTheCheckHasItsOutcome() {
        // no shop: make one (stand-in), then the check runs again and asks for products
        OpportunityDetailActivity a = detailAs("10002", "1003");
        a.findViewById(R.id.rl_opportunity_accept).performClick();
        // null as the old dialog lets any showing AlertDialog match.
        AlertDialog shop = awaitDialog(null);
        assertEquals("完善商铺信息，一键接生意！", message(shop));
        press(shop, BUTTON_POSITIVE);
        Activity make = openStarted(MakeShopQuickActivity.class);
        click(make.getWindow().getDecorView(), "立即开店");
        waitUntil(make::isFinishing);
        // Handing the result back makes the detail run its check again, which now meets the
        // products rule.
        deliver(a, make);
        // Passing the shop dialog excludes it, so the test waits for a new dialog instead of
        // reading the old one.
        AlertDialog products = awaitDialog(shop);
        assertEquals("您上架的产品不足3个，上传产品后即可报价", message(products));
        press(products, BUTTON_POSITIVE);
        assertEquals("sylarel://productupload", openStarted(RouteStandInActivity.class).getIntent().getDataString());

        // Each seeded account gets a different answer from the check, and each answer's buttons
        // lead somewhere different.
        AlertDialog limited = check("10003", "您本月的报价次数已用完，如需更多次数请联系客服");
        press(limited, BUTTON_POSITIVE);
        assertDialed("tel:01000000000");
        // Here the negative button opens the certification web page, not cancel.
        press(check("10005", "您还没有通过市场认证，认证后即可报价"), BUTTON_NEGATIVE);
        assertEquals("市场认证\nhttp://localhost/h5/market/verify", text(openStarted(WebPageActivity.class)));
        AlertDialog redirect = check("10006", "完善商铺认证资料后报价，成交率更高");
        // This dialog cannot be dismissed with back or an outside tap, so a button must be
        // pressed.
        assertFalse(shadowOf(redirect).isCancelable());
        press(redirect, BUTTON_POSITIVE);
        assertEquals("sylarel://shopAuth", openStarted(RouteStandInActivity.class).getIntent().getDataString());

        OpportunityDetailActivity full = detailAs("10001", "1008");
        full.findViewById(R.id.rl_opportunity_accept).performClick();
        // A subject already full closes the detail outright with a toast, and no dialog is shown.
        waitUntil(full::isFinishing);
        assertEquals("这个生意已经结束了", ShadowToast.getTextOfLatestToast());
        // The closed subject is recorded in BusinessManager's accepted ids.
        assertEquals("1008", BusinessManager.getInstance().getAcceptedIds());
    }

    @Test
    public void quoteWithPhotosIsSentAndShownAsMyQuote() throws Exception {
        signIn();
        // The files must exist before the picker opens, because the picker lists that folder.
        pictures("a.png", "b.png");
        OpportunityDetailActivity detail = detail("1003");
        AcceptOpportunityActivity q = quoteScreen(detail);
        fill(q, R.id.rb_opportunity_in_stock, "12.5");
        ((EditText) q.findViewById(R.id.et_accept_min)).setText("100");
        ((EditText) q.findViewById(R.id.et_opportunity_content)).setText("现货直发");
        // The counter shows the note's length against its limit: the four characters typed give
        // 4/200.
        assertEquals("4/200", text(q, R.id.tv_opportunity_font_count));

        RecyclerView photos = q.findViewById(R.id.cil_opportunity_photos);
        // The photo list starts with only the add cell, so child 0 asks for permissions and then
        // the picker.
        photos.getChildAt(0).performClick();
        // the system asks for the permissions and the user allows them
        ShadowActivity.PermissionsRequest asked = shadowOf(q).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // An int array starts as zeros, and 0 is PERMISSION_GRANTED, so all three requests read as
        // allowed.
        q.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]);
        idle();
        Activity picker = openStarted(PictureSelectorActivity.class);
        // Both pictures are ticked before 确定 closes the picker with them.
        for (String box : new String[]{"a.png", "b.png", "确定"}) {
            click(picker.getWindow().getDecorView(), box);
        }
        deliver(q, picker);
        // After the two pictures the list holds three cells, the two pictures in picked order and
        // one more.
        waitUntil(() -> photos.getChildCount() == 3);
        ((ViewGroup) photos.getChildAt(1)).getChildAt(0).performClick();
        // Child 1 is the second picture, so the preview opens at 2 of 2. After the count line,
        // each URL gets one line, and "> " marks the current picture.
        String[] preview = text(openStarted(ImagePreviewActivity.class)).split("\n");
        assertEquals("2/2", preview[0]);
        // The uploaded files keep their names after a prefix with digits that the backend adds, so
        // the URLs are matched by pattern.
        assertTrue(preview[1], preview[1].matches("  http://localhost:\\d+/img/u\\d+-a\\.png"));
        assertTrue(preview[2], preview[2].matches("> http://localhost:\\d+/img/u\\d+-b\\.png"));

        // The test is registered only around this send, so other tests' events do not count.
        EventBus.getDefault().register(this);
        send(q, 0, null);
        EventBus.getDefault().unregister(this);
        assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
        assertEquals(1, accepted);
        openStarted(AcceptSuccessActivity.class);
        // The quote screen's result reaches the detail, which then swaps its accept block for the
        // reply view.
        deliver(detail, q);
        waitUntil(() -> detail.findViewById(R.id.mrv_opportunity_reply).isShown());
        assertTrue(texts(detail.findViewById(R.id.mrv_opportunity_reply)).containsAll(Arrays.asList("现货", "12.5元", "100", "现货直发")));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_reply_images)).getAdapter().getItemCount());
    }

    @Test
    public void leavingTheQuoteScreenWhilePhotosUploadEndsTheUpload() throws Exception {
        signIn();
        pictures("a.png");
        // Granting beforehand skips the permission request, so the add cell opens the picker at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        AcceptOpportunityActivity q = quoteScreen(detail("1003"));
        ((RecyclerView) q.findViewById(R.id.cil_opportunity_photos)).getChildAt(0).performClick();
        Activity picker = openStarted(PictureSelectorActivity.class);
        click(picker.getWindow().getDecorView(), "a.png");
        click(picker.getWindow().getDecorView(), "确定");
        ShadowToast.reset();
        deliver(q, picker);
        // The screen is left while the upload may still run. No toast within a second shows that
        // the upload ends without reporting back.
        leave(q);
        assertNoToastWithin(1000);
    }

    @Test
    public void theDetailHandedToTheQuoteScreenKeepsItsTimeAndBidsThroughAParcel() {
        signIn();
        // The quote screen gets the whole detail as a Parcelable extra under "DETAIL".
        OpportunityDetail handed = quoteScreen(detail("1001")).getIntent().getParcelableExtra("DETAIL");
        Parcel parcel = Parcel.obtain();
        handed.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it goes back to 0 before the CREATOR reads.
        parcel.setDataPosition(0);
        OpportunityDetail read = OpportunityDetail.CREATOR.createFromParcel(parcel);
        assertEquals("2025-06-20 09:30:00", read.getTs());
        assertEquals("恒达日用品厂", read.getLs().get(0).getShopName());
    }

    @Test
    public void sendChecksTheFormAndThePriceKeepsItsShape() {
        signIn();
        AcceptOpportunityActivity q = quoteScreen(detail("1003"));
        EditText price = q.findViewById(R.id.et_opportunity_price);
        // The arrays run in step, and each pass adds one tap and one typed value, then expects one
        // toast. Pass 0 has no goods type, pass 1 has no price kind, pass 2 has an empty price,
        // pass 3 has a lone dot and pass 4 has 0.00. The last is treated as no price.
        int[] taps = {0, R.id.rb_opportunity_custom, R.id.rb_opportunity_price_input, 0, 0};
        String[] typed = {"", "", "", ".", "0.00"};
        String[] toasts = {"请选择是否现货", "请选择产品单价", "请输入产品单价", "价格仅支持整数或小数", "请输入产品单价"};
        for (int i = 0; i < taps.length; i++) {
            if (taps[i] != 0) {
                q.findViewById(taps[i]).performClick();
            }
            price.setText("");
            // Clearing first and then typing one character at a time sends each key through the
            // field's input rules.
            type(price, typed[i]);
            // The reset clears earlier toasts, so the latest toast comes from this send.
            ShadowToast.reset();
            q.findViewById(R.id.fl_opportunity_send).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        idle();
        // A send that fails a check never closes the screen.
        assertFalse(q.isFinishing());
        price.setText("");
        type(price, "1234567890");
        // The integer part stops at nine digits, so the tenth key is dropped.
        assertEquals("123456789", price.getText().toString());
        price.setText("");
        type(price, "123456789.5a55");
        // The letter is rejected and the decimal part stops at two digits. Of 5, a, 5, 5 after the
        // dot, only the first and third keys stay.
        assertEquals("123456789.55", price.getText().toString());
        View unit = q.findViewById(R.id.tv_opportunity_price_unit);
        assertTrue(unit.isShown());
        q.findViewById(R.id.rb_opportunity_price_face).performClick();
        // Choosing a negotiable price disables the price field and hides its unit.
        assertFalse(price.isEnabled() || unit.isShown());
    }

    @Test
    public void aQuoteOvertakenElsewhereClosesTheQuoteScreen() throws Exception {
        signIn();
        OpportunityDetailActivity detail = detail("1001");
        AcceptOpportunityActivity first = quoteScreen(detail);
        // The second screen from the same detail sends first and succeeds, which leaves the first
        // screen behind.
        send(quoteScreen(detail), R.id.rb_opportunity_custom, "8");
        openStarted(AcceptSuccessActivity.class);
        send(first, R.id.rb_opportunity_custom, "9");
        assertEquals("您已经报过价了", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        // A screen overtaken this way closes with RESULT_OK but starts no success screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // the detail still shows the accept block; the check gives the same answer
        detail.findViewById(R.id.rl_opportunity_accept).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("您已经报过价了", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // other sellers fill the subject while the quote screen is open
        AcceptOpportunityActivity late = quoteScreen(detail("1005"));
        // Each seller posts a bid for 1005 straight to the backend, with the seller id as token,
        // while the quote screen stays open.
        for (String seller : new String[]{"10010", "10011", "10006", "10007", "10008"}) {
            new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("API_BASE_URL") + "m/").post(new FormBody.Builder()
                    .add("api", "mtop.order.business.bid").add("token", seller).add("data", "{\"sid\":\"1005\",\"st\":1,\"p\":1}")
                    .build()).build()).execute().close();
        }
        send(late, R.id.rb_opportunity_in_stock, "7");
        assertEquals("这个生意已经结束了", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(late).getResultCode());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void afterTheQuoteCallChatAndAnOfferWhenFewQuotesAreLeft() {
        signIn();
        // This quote uses a typed price of 10. The next one passes null and so is sent as
        // negotiable.
        AcceptSuccessActivity done = quote("1003", "10");
        done.findViewById(R.id.btn_call).performClick();
        assertDialed("tel:13800000001");
        done.findViewById(R.id.btn_contact).performClick();
        assertEquals("会话：im20001", text(awaitStarted(SessionActivity.class)));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog); // 4 quotes left: no offer

        done = quote("1002", null);
        // At three quotes left the success screen offers a package, unlike the quote before it.
        AlertDialog more = awaitDialog(null);
        assertEquals("您本月还剩3次报价机会，购买报价套餐可获得更多次数", message(more));
        press(more, BUTTON_POSITIVE);
        assertEquals("http://localhost/h5/bidTimes", text(openStarted(WebPageActivity.class)));
        done.findViewById(R.id.btn_call).performClick();
        // For this buyer the call button opens the contact dialog instead of dialling.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("smith@example.com"));
        // A negotiable quote shows as 面议 in the detail's reply view.
        assertTrue(texts(detail("1002").findViewById(R.id.mrv_opportunity_reply)).contains("面议"));
    }

    /** Pictures of the given names in the app's picture folder, which the picker lists. */
    private void pictures(String... names) throws Exception {
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdirs makes the folder if it is missing. The result is not checked, because Files.write
        // fails anyway if the folder cannot be made.
        pictures.mkdirs();
        for (String name : names) {
            // The same fixed decoded bytes are written under every name.
            Files.write(new File(pictures, name).toPath(), Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        }
    }

    private OpportunityDetailActivity detail(String id) {
        // Routers.resolve turns the route into the intent the detail screen reads its id from.
        OpportunityDetailActivity a = open(OpportunityDetailActivity.class, Routers.resolve("sylarel://businessDetail?id=" + id, app));
        waitUntil(() -> text(a, R.id.tv_opportunity_product).length() > 0);
        return a;
    }

    private OpportunityDetailActivity detailAs(String user, String id) {
        // A one-element array lets the lambda set a flag, since the local it changes must be
        // effectively final.
        boolean[] known = {false};
        Observer observer = (o, arg) -> known[0] = true;
        AccountManager.getInstance().addObserver(observer);
        AccountManager.getInstance().login(user);
        // The detail is opened only after AccountManager notifies its observers, so its check sees
        // the new account.
        waitUntil(() -> known[0]);
        // The observer is removed again, so later logins do not keep it.
        AccountManager.getInstance().removeObserver(observer);
        return detail(id);
    }

    /** Signs in as user and taps the accept block of subject 1003: the answer dialog, checked. */
    private AlertDialog check(String user, String message) {
        detailAs(user, "1003").findViewById(R.id.rl_opportunity_accept).performClick();
        AlertDialog dialog = awaitDialog(null);
        assertEquals(message, message(dialog));
        return dialog;
    }

    private AcceptOpportunityActivity quoteScreen(OpportunityDetailActivity detail) {
        detail.findViewById(R.id.rl_opportunity_accept).performClick();
        // The detail starts the quote screen only after the check is answered, so the test waits
        // for the start.
        return awaitStarted(AcceptOpportunityActivity.class);
    }

    /** Detail, accept block, quote screen sent with a price (null: negotiable): the success screen. */
    private AcceptSuccessActivity quote(String sid, String price) {
        // The goods type is always in stock here. Only the price varies.
        send(quoteScreen(detail(sid)), R.id.rb_opportunity_in_stock, price);
        return openStarted(AcceptSuccessActivity.class);
    }

    /** Fills in goods type and price unless goods is 0, then sends and waits for the screen to close. */
    private static void send(AcceptOpportunityActivity q, int goods, String price) {
        if (goods != 0) {
            fill(q, goods, price);
        }
        q.findViewById(R.id.fl_opportunity_send).performClick();
        // The screen finishes only once the send is answered, and the callers read its result code
        // after that.
        waitUntil(q::isFinishing);
    }

    private static void fill(AcceptOpportunityActivity q, int goods, String price) {
        q.findViewById(goods).performClick();
        // A null price picks negotiable and types nothing. Any other price picks input and types
        // it.
        q.findViewById(price == null ? R.id.rb_opportunity_price_face : R.id.rb_opportunity_price_input).performClick();
        type(q.findViewById(R.id.et_opportunity_price), price == null ? "" : price);
    }

    private <T extends Activity> T awaitStarted(Class<T> screen) {
        // peek leaves the intent on the queue, so openStarted can still take it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return openStarted(screen);
    }

    /** Hands the finished screen's result to the screen that started it, as Android does. */
    private static void deliver(Activity caller, Activity finished) {
        // The finished screen's own intent is passed as the request, which lets Robolectric find
        // the request code. This needs caller to have started finished for a result.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private void assertDialed(String number) {
        // This takes the intent off the queue, so each dial is checked once.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(number, dial.getDataString());
    }

    private static AlertDialog awaitDialog(Dialog old) {
        // The latest dialog must be an AlertDialog, differ from old and be showing. A dismissed
        // dialog or the previous one is not taken.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != old
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the button's handler, such as a start or a dismissal, run before the next
        // check.
        idle();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static void type(TextView field, String keys) {
        for (char key : keys.toCharArray()) {
            // Each character goes through Editable.append on its own, so input filters and
            // watchers act key by key.
            field.getEditableText().append(key);
        }
    }

    private static String text(Activity a) {
        // The first text in the window identifies the screens checked with it.
        return texts(a.getWindow().getDecorView()).get(0);
    }

    private static void click(View root, String text) {
        // contentEquals compares the characters, whatever CharSequence type the view holds. Every
        // matching view under root is clicked, not only the first.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
