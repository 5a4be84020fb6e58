/*
 * Robolectric tests of the evaluation form, run against the backend replacement. Each test first
 * calls openForm, which signs in, goes from the my-opportunity list to the form and fills the view
 * fields. The tests then set star ratings and tap labels, submit, and check the toasts, the
 * activity result and the last request the backend received, read through sent().
 */
package cn.sylarel.xinangou.app.opportunity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.opportunity.activity.EvaluateActivity;
import cn.sylarel.xinangou.app.opportunity.activity.MyOpportunityActivityNew;
import cn.sylarel.xinangou.app.opportunity.widgets.RatingView;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The evaluation form, opened from a not yet evaluated row of my quotes (subject 1301). */
public class EvaluateTest extends ScreenTest {
    private EvaluateActivity form;
    private ViewGroup labels;
    private RatingView seller;
    private RatingView buyer;

    @Test
    public void formFromBackendIsFilledInAndSent() throws Exception {
        openForm();
        // The five labels come from the backend and must show in the order it gives them.
        assertEquals(Arrays.asList("需求真实", "沟通顺畅", "回复及时", "付款爽快", "专业靠谱"), texts(labels));
        assertEquals("王先生", text(R.id.tv_evaluate_name));
        ImageView icon = form.findViewById(R.id.iv_evaluate_icon);
        waitUntil(() -> icon.getDrawable() != null
                && shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.ic_empty_person);
        // default score 8 shows 4 stars, the buyer's with its text
        assertEquals(4f, seller.getRating(), 0);
        assertEquals(4f, buyer.getRating(), 0);
        assertEquals("满意", text(R.id.tv_score_buyer));

        // A touch picks the whole star under the finger, so the seller's rating becomes 2 and its
        // text changes with it.
        touch(seller, 2);
        assertEquals("较差", text(R.id.tv_score));
        touch(buyer, 5);
        assertEquals("非常满意", text(R.id.tv_score_buyer));
        // Labels tapped at positions 4 and 0 are sent as "1,5", which means the expected request
        // lists them lowest first and 1-based.
        labels.getChildAt(4).performClick();
        labels.getChildAt(0).performClick();
        ((EditText) form.findViewById(R.id.et_evaluate_content)).setText(" 需求明确 ");
        ((EditText) form.findViewById(R.id.et_evaluate_content_buyer)).setText("付款及时");
        // The counter includes the surrounding spaces (6 characters), while the sent "d" below is
        // the trimmed text.
        assertEquals("6/200", text(R.id.tv_evaluate_desc_length));
        form.findViewById(R.id.btn_evaluate_submit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject sent = sent();
        assertEquals("1301", sent.get("sid").getAsString());
        assertEquals(4, sent.get("rt").getAsInt());
        // "s" is the seller's stars doubled (2 becomes 4). "ratings" joins a fixed id, the buyer's
        // stars doubled (5 becomes 10) and the buyer's text.
        assertEquals(4, sent.get("s").getAsInt());
        assertEquals("需求明确", sent.get("d").getAsString());
        assertEquals("1,5", sent.get("ls").getAsString());
        assertEquals("20001,10,付款及时", sent.get("ratings").getAsString());
    }

    @Test
    public void checksToastInOrderAndFailureKeepsTheForm() throws Exception {
        openForm();
        // Both ratings at zero give the score toast first, before any label check.
        seller.setRating(0);
        buyer.setRating(0);
        submit();
        assertEquals("请先打分", ShadowToast.getTextOfLatestToast());
        seller.setRating(3);
        submit();
        // With a seller score but no label, the label toast comes next; once a label is chosen,
        // the zero buyer score brings the score toast back. These three refusals send nothing.
        assertEquals("请选择评价标签", ShadowToast.getTextOfLatestToast());
        labels.getChildAt(2).performClick();
        submit();
        assertEquals("请先打分", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(sent());

        buyer.setRating(3);
        // With the backend stopped, a submit shows two toasts, the network one and then the
        // failure one. That makes five in all, and the form and its chosen label stay as they
        // were.
        backend.stop();
        submit();
        waitUntil(() -> ShadowToast.shownToastCount() == 5);
        assertTrue(ShadowToast.showedToast("网络异常，请稍后重试"));
        assertEquals("评价失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(labels.getChildAt(2).isSelected());
    }

    @Test
    public void halfStarsDoubleAndAtMostThreeLabelsGoInOrder() throws Exception {
        openForm();
        seller.setRating(3.5f);
        assertEquals("一般", text(R.id.tv_score));
        buyer.setRating(2.5f);
        // Tapping labels 3, 2, 1 and 0 with a limit of three refuses 0. Clearing 2 frees a slot,
        // so the selection ends as 0, 1 and 3, which is sent as "1,2,4".
        for (int i = 3; i >= 0; i--) {
            labels.getChildAt(i).performClick();
        }
        assertFalse(labels.getChildAt(0).isSelected());
        labels.getChildAt(2).performClick();
        labels.getChildAt(0).performClick();
        assertTrue(labels.getChildAt(0).isSelected());
        submit();
        waitUntil(form::isFinishing);
        JsonObject sent = sent();
        assertEquals(7, sent.get("s").getAsInt());
        assertEquals("1,2,4", sent.get("ls").getAsString());
        // Half stars also double, 3.5 to 7 and 2.5 to 5; an empty buyer text leaves the trailing
        // comma.
        assertEquals("20001,5,", sent.get("ratings").getAsString());
    }

    private void openForm() {
        signIn();
        Routers.open("sylarel://myBusiness", RuntimeEnvironment.getApplication());
        RecyclerView rows = MyOpportunityTest.list(openStarted(MyOpportunityActivityNew.class));
        // Row 1 of the three rows is the one expected to offer the evaluate button.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        MyOpportunityTest.row(rows, 1).findViewById(R.id.btn_opportunity_evaluate).performClick();
        form = openStarted(EvaluateActivity.class);
        labels = form.findViewById(R.id.fl_evaluate_labels);
        seller = form.findViewById(R.id.rv_evaluate_score);
        buyer = form.findViewById(R.id.rv_evaluate_score_buyer);
        // The labels load asynchronously, so the fields are usable only after all five have
        // appeared.
        waitUntil(() -> labels.getChildCount() == 5);
    }

    private void submit() {
        form.findViewById(R.id.btn_evaluate_submit).performClick();
        idle();
    }

    private String text(int id) {
        return text(form, id);
    }

    /** Touches the middle of the given star (1-based), as a finger would. */
    private static void touch(RatingView stars, int star) {
        // Assumes five stars sharing the width equally and aims at the middle of the chosen star.
        float x = stars.getPaddingLeft() + (star - 0.5f) * stars.getWidth() / 5f;
        tap(stars, x, stars.getHeight() / 2f);
    }

    /** The data of the last evaluation the backend replacement received, or null. */
    private JsonObject sent() {
        List<JsonObject> calls = backend.calls("mtop.order.business.sfb");
        // Only the latest evaluation call counts; before any call this gives null.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
