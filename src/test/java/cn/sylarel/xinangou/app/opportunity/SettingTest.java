/*
 * Tests the settings screen end to end against the backend replacement. Each screen test signs in,
 * opens settings by its route and waits for the shop, sound and push answers, then acts through
 * the views and reads back what the backend stored with stored(). The category picker is opened
 * from the intent that settings started, and its result is handed back through confirm(), so both
 * screens are driven one after the other in the test thread. The last two tests call
 * SYSLabelsAdapter and Utils directly.
 */
package cn.sylarel.xinangou.app.opportunity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylarel.xinangou.app.opportunity.activity.OpportunitySettingActivity;
import cn.sylarel.xinangou.app.opportunity.activity.StoreDataLabelNewActivity;
import cn.sylarel.xinangou.app.opportunity.adapter.SYSLabelsAdapter;
import cn.sylarel.xinangou.app.opportunity.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.app.opportunity.utils.Utils;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.standin.WebPageActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, the category picker and SYSLabelsAdapter. */
public class SettingTest extends ScreenTest {

    @Test
    public void settingsShowTheShopEditAndSave() {
        signIn();
        OpportunitySettingActivity settings = openSettings();
        EditText content = settings.findViewById(R.id.et_opportunity_content);
        // The seed shop's main products fill the editor and the counter shows their length out of
        // 100: three, one comma, three, one comma and two characters make 10.
        assertEquals("保温杯,复印纸,焊机", content.getText().toString());
        assertEquals("10/100", text(settings, R.id.tv_opportunity_font_count));
        assertEquals("日用品,办公用品,焊接设备", text(settings, R.id.tv_store_category));
        // Editing updates the counter at once without idling: three characters, a comma and two
        // more give 6/100.
        content.setText("保温杯,毛巾");
        assertEquals("6/100", text(settings, R.id.tv_opportunity_font_count));

        // The settings link starts the web page screen with the notify settings address as its
        // extra; the test only checks the started intent and never opens it.
        settings.findViewById(R.id.tv_opportunity_settingurl).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost/h5/notify/setting", web.getStringExtra(WebPageActivity.EXTRA_URL));

        // Saving finishes the screen only after the backend answers, so the wait runs the looper
        // until then; the unchanged categories are still saved as three entries.
        settings.findViewById(R.id.ib_save).performClick();
        waitUntil(settings::isFinishing);
        JsonObject shop = stored("mtop.shop.store.getShopManagerInfo");
        assertEquals("保温杯,毛巾", shop.get("mainSell").getAsString());
        assertEquals(3, shop.getAsJsonArray("sysCates").size());
    }

    @Test
    public void pickedCategoriesComeBackShownAndSaved() {
        signIn();
        OpportunitySettingActivity settings = openSettings();
        StoreDataLabelNewActivity picker = openPicker(settings);
        View tags = picker.findViewById(R.id.ftl_labels_recommend);
        // The picker lists every tag in a fixed order, and the three saved categories start out
        // selected.
        assertEquals(Arrays.asList("日用品", "办公用品", "家居用品", "焊接设备", "五金工具", "包装机械", "纺织面料", "服装辅料"), texts(tags));
        assertEquals(Arrays.asList("日用品", "办公用品", "焊接设备"), selected(tags));
        find(tags, "日用品").performClick();
        find(tags, "五金工具").performClick();
        // Tapping 日用品 deselects it and tapping 五金工具 adds it, so settings shows the remaining two
        // followed by the new one in the list's order.
        confirm(settings, picker);
        assertEquals("办公用品,焊接设备,五金工具", text(settings, R.id.tv_store_category));

        settings.findViewById(R.id.ib_save).performClick();
        waitUntil(settings::isFinishing);
        // Each saved category is stored as a name and value pair, in the same order the picker
        // returned them.
        assertEquals("[{\"n\":\"办公用品\",\"v\":\"284\"},{\"n\":\"焊接设备\",\"v\":\"306\"},{\"n\":\"五金工具\",\"v\":\"307\"}]",
                stored("mtop.shop.store.getShopManagerInfo").get("sysCates").toString());
    }

    @Test
    public void pickerKeepsAtMostSixTags() {
        signIn();
        OpportunitySettingActivity settings = openSettings();
        StoreDataLabelNewActivity picker = openPicker(settings);
        View tags = picker.findViewById(R.id.ftl_labels_recommend);
        // Starting from three selected tags, two more taps make five.
        find(tags, "家居用品").performClick();
        find(tags, "五金工具").performClick();
        assertEquals(5, selected(tags).size());
        // The sixth tap is still accepted and already shows the limit toast.
        find(tags, "包装机械").performClick();
        assertEquals("最多选择6个二级类目哦", ShadowToast.getTextOfLatestToast());
        // A seventh tap is refused and leaves that tag unselected.
        find(tags, "纺织面料").performClick();
        assertFalse(find(tags, "纺织面料").isSelected());
        Intent data = confirm(settings, picker);
        // Names and values come back as comma lists in display order, not tap order, with the
        // values paired position by position.
        assertEquals("日用品,办公用品,家居用品,焊接设备,五金工具,包装机械", data.getStringExtra("labellist"));
        assertEquals("283,284,285,306,307,308", data.getStringExtra("labelvalue"));
    }

    @Test
    public void backAsksOnlyWhenSomethingChanged() {
        signIn();
        OpportunitySettingActivity settings = openSettings();
        // With nothing changed, back finishes the screen without a dialog.
        back(settings);
        assertTrue(settings.isFinishing());

        settings = openSettings();
        ((EditText) settings.findViewById(R.id.et_opportunity_content)).setText("毛巾");
        back(settings);
        assertFalse(settings.isFinishing());
        // The negative button discards the edit: the screen finishes without saving, and the
        // stored main products stay at the seed's value.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(settings.isFinishing());
        assertEquals("保温杯,复印纸,焊机", stored("mtop.shop.store.getShopManagerInfo").get("mainSell").getAsString());

        // Every tag cleared: the picker returns empty strings, settings clears its categories.
        settings = openSettings();
        StoreDataLabelNewActivity picker = openPicker(settings);
        View tags = picker.findViewById(R.id.ftl_labels_recommend);
        // The list of selected names is taken before any tap, so deselecting while iterating does
        // not change what is looped over.
        for (String name : selected(tags)) {
            find(tags, name).performClick();
        }
        Intent data = confirm(settings, picker);
        assertEquals("", data.getStringExtra("labellist"));
        assertEquals("", data.getStringExtra("labelvalue"));
        assertEquals("", text(settings, R.id.tv_store_category));
        back(settings);
        assertFalse(settings.isFinishing());
        // The positive button saves before finishing, so the wait covers the backend round trip,
        // and the stored categories end up empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(settings::isFinishing);
        assertEquals(0, stored("mtop.shop.store.getShopManagerInfo").getAsJsonArray("sysCates").size());
    }

    @Test
    public void switchTapSavesAndReadsBack() {
        signIn();
        OpportunitySettingActivity settings = openSettings();
        CheckBox sound = settings.findViewById(R.id.cb_message_setting_opportunity);
        CheckBox push = settings.findViewById(R.id.cb_message_setting_purchaser);
        // A tap saves the sound setting at once; the wait holds until the account's copy reports 0
        // for the subject flag, while the other two flags keep their stored values.
        sound.performClick();
        waitUntil(() -> AccountManager.getInstance().getSoundSetting().getEnableSubject() == 0);
        assertFalse(sound.isChecked());
        assertEquals("{\"enableSubject\":0,\"enableFan\":1,\"enableVisitor\":0}", stored("mtop.app.getSoundSetting").toString());
        push.performClick();
        // The push switch saves the setting under its own api; the wait holds until the account's
        // copy has rom set to false.
        waitUntil(() -> !AccountManager.getInstance().getPushSetting().isRom());
        assertFalse(push.isChecked());
        assertFalse(stored("mtop.order.getRomSet").get("rom").getAsBoolean());
    }

    @Test
    public void leavingBeforeTheSettingsAnswerShowsNothing() {
        signIn();
        // the screen closes before the backend has answered
        ActivityController<OpportunitySettingActivity> settings = Robolectric.buildActivity(OpportunitySettingActivity.class).create();
        // Earlier toasts are cleared so that only toasts after destroy() can fail the check.
        ShadowToast.reset();
        settings.destroy();
        assertNoToastWithin(1000);
    }

    @Test
    public void labelsAdapterShowsAtMostItsMaxAndATapRemovesOne() {
        Activity activity = open(Activity.class, new Intent());
        SYSLabelsAdapter adapter = new SYSLabelsAdapter(activity);
        // Eight labels go in, but the adapter shows at most six by default.
        adapter.replaceAll(new Gson().<List<GetSysLabelResponse>>fromJson("[{n:A,v:1},{n:B,v:2},{n:C,v:3},{n:D,v:4},"
                + "{n:E,v:5},{n:F,v:6},{n:G,v:7},{n:H,v:8}]", new TypeToken<List<GetSysLabelResponse>>() { }.getType()));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        idle();
        assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F"), texts(list));
        adapter.setMaxCount(3);
        idle();
        assertEquals(Arrays.asList("A", "B", "C"), texts(list));
        // Tapping B removes it from the data, so D moves into the third visible slot and seven
        // labels remain.
        find(list, "B").performClick();
        idle();
        assertEquals(Arrays.asList("A", "C", "D"), texts(list));
        assertEquals(7, adapter.getData().size());
    }

    @Test
    public void utilsListHelpers() {
        // Null and empty lists both join to an empty string, with or without a separator.
        assertEquals("", Utils.listToString(null));
        assertEquals("", Utils.listToString(Collections.<String>emptyList()));
        assertEquals("a", Utils.listToString(Collections.singletonList("a")));
        assertEquals("a,b,c", Utils.listToString(Arrays.asList("a", "b", "c")));
        assertEquals("a | b", Utils.listToString(Arrays.asList("a", "b"), " | "));
        assertEquals("", Utils.listToString(null, " | "));
        assertEquals(Arrays.asList("283", "306"), Utils.stringToList("283,306"));
        // An empty input gives a list that accepts additions, so callers can grow it.
        List<String> empty = Utils.stringToList("");
        empty.add("x");
        assertEquals(Collections.singletonList("x"), empty);
        assertTrue(Utils.stringToList(null).isEmpty());
        // Numbers in exponent form are written out in full; null gives an empty string and text
        // that is not a number is returned unchanged.
        assertEquals("1000", Utils.formatNumber("1E+3"));
        assertEquals("0.00001", Utils.formatNumber("1E-5"));
        assertEquals("", Utils.formatNumber(null));
        assertEquals("12元", Utils.formatNumber("12元"));
    }

    /** Opens settings by its route and waits until the shop, sound and push settings are shown. */
    private OpportunitySettingActivity openSettings() {
        OpportunitySettingActivity settings = open(OpportunitySettingActivity.class,
                Routers.resolve("sylarel://businesssetting", RuntimeEnvironment.getApplication()));
        // Both switches start checked in the seed and the category text starts empty, so this wait
        // ends only after all three answers have been shown.
        waitUntil(() -> text(settings, R.id.tv_store_category).length() > 0
                && ((CheckBox) settings.findViewById(R.id.cb_message_setting_opportunity)).isChecked()
                && ((CheckBox) settings.findViewById(R.id.cb_message_setting_purchaser)).isChecked());
        return settings;
    }

    /** Taps the category row and opens the picker it started, once its tags are shown. */
    private StoreDataLabelNewActivity openPicker(OpportunitySettingActivity settings) {
        settings.findViewById(R.id.ll_store_category).performClick();
        StoreDataLabelNewActivity picker = openStarted(StoreDataLabelNewActivity.class);
        // The tags arrive from the backend after the picker opens, so the wait holds until the tag
        // layout has children.
        waitUntil(() -> ((ViewGroup) picker.findViewById(R.id.ftl_labels_recommend)).getChildCount() > 0);
        return picker;
    }

    /** Taps the picker's confirm menu and hands its result to settings, as Android does. */
    private Intent confirm(OpportunitySettingActivity settings, StoreDataLabelNewActivity picker) {
        find(picker.findViewById(R.id.tool_bar), "确定").performClick();
        assertTrue(picker.isFinishing());
        // 101 is the result code that settings accepts from the picker; the same code is passed to
        // receiveResult below.
        assertEquals(101, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        // The picker's own intent is passed as the request, so Robolectric can match it to the
        // request that settings made when it started the picker.
        shadowOf(settings).receiveResult(picker.getIntent(), 101, data);
        return data;
    }

    private static void back(OpportunitySettingActivity settings) {
        ViewGroup toolBar = settings.findViewById(R.id.tool_bar);
        for (int i = 0; i < toolBar.getChildCount(); i++) {
            View child = toolBar.getChildAt(i);
            // Every image button in the toolbar is tapped except save, which in these tests leaves
            // the navigation button as the one that is clicked.
            if (child instanceof ImageButton && child.getId() != R.id.ib_save) {
                child.performClick();
            }
        }
    }

    private static List<String> selected(View tags) {
        List<String> names = new java.util.ArrayList<>();
        // Only direct children of the tag layout are checked, and each selected child is assumed
        // to be a text view.
        for (int i = 0; i < ((ViewGroup) tags).getChildCount(); i++) {
            if (((ViewGroup) tags).getChildAt(i).isSelected()) {
                names.add(((TextView) ((ViewGroup) tags).getChildAt(i)).getText().toString());
            }
        }
        return names;
    }

    /** What the backend replacement now holds for the signed-in user, read by one api call. */
    private static JsonObject stored(String api) {
        // The api call is built on the backend's base address with an empty data object and the
        // user id as token, so it reads the signed-in user's current state.
        HttpUrl url = HttpUrl.get(System.getProperty("API_BASE_URL")).newBuilder("m/").addQueryParameter("api", api)
                .addQueryParameter("data", "{}").addQueryParameter("token", AccountManager.getInstance().getUserId()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
            // The whole answer is used as the failure message, so a failed call shows what the
            // backend replied.
            assertTrue(answer.toString(), answer.getAsJsonObject("result").get("success").getAsBoolean());
            return answer.getAsJsonObject("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
