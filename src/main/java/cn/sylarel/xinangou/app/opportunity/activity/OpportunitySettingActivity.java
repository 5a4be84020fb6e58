/*
 * Lets the user edit a shop's main-sell text and its system category labels, and switch two
 * notification options. doAction asks the presenter for sound settings, push settings and the
 * store message, and the presenter's callbacks fill the checkboxes, the text field and the
 * category label. Category picks come back from StoreDataLabelNewActivity under request code 101.
 * They overwrite the display names, codes and request categories. Saving, from the save button or
 * the back dialog, sends mSettingRequest with the current text, and saveSuccess closes the screen.
 * The back arrow compares the loaded values with the current ones to decide whether to ask before
 * leaving.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.request.GetStoreMessageRequest;
import cn.sylarel.xinangou.app.opportunity.model.request.SaveSettingRequest;
import cn.sylarel.xinangou.app.opportunity.model.response.GetStoreMessageResponse;
import cn.sylarel.xinangou.app.opportunity.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunitySettingContract;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunitySettingPresenter;
import cn.sylarel.xinangou.app.opportunity.utils.Utils;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.PushSetting;
import cn.sylarel.xinangou.lib.base.model.response.SoundSetting;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import java.util.ArrayList;
import java.util.List;

public class OpportunitySettingActivity extends BaseActivity<OpportunitySettingPresenter> implements OpportunitySettingContract.View, View.OnClickListener {

    private LinearLayout mLlToptip;
    private TextView mTvToptip;
    private MaterialToolBar mToolBar;
    private ImageButton mIbSave;
    private LinearLayout mLlStoreCategory;
    private TextView mTvStoreCategory;
    private LinearLayout mLlContent;
    private EditText mEtOpportunityContent;
    private TextView mTvOpportunityFontCount;
    private TextView mTvOpportunitySettingurl;
    private CheckBox mCbMessageSettingOpportunity;
    private CheckBox mCbMessageSettingPurchaser;
    private GetStoreMessageRequest mGetStoreMessageRequest = new GetStoreMessageRequest();
    private TextWatcher mTextWatcher;
    /**
     * sysLabelN holds the joined display names and sysLabelV the joined codes or values. Both are
     * handed to the picker, and sysLabelV becomes the request's category string.
     */
    String sysLabelN = "";
    String sysLabelV = "";
    List<GetSysLabelResponse> sysLabel = new ArrayList<>();
    /**
     * sysLabelOld is the category text as loaded from the server. sysLabelNew is the text now
     * shown, and the back arrow compares the two. An empty sysLabelNew means no pick yet, and
     * getMessageSuccess then fills it.
     */
    String sysLabelOld;
    String sysLabelNew;
    /**
     * Starts as an empty response so the back check can run before loading finishes, and is
     * replaced by the loaded response.
     */
    GetStoreMessageResponse oldStoreMessage = new GetStoreMessageResponse();
    /**
     * Collects category codes on load or pick and the main-sell text just before each save.
     */
    private SaveSettingRequest mSettingRequest = new SaveSettingRequest();


    public static void start(Activity context) {
        Intent starter = new Intent(context, OpportunitySettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected OpportunitySettingPresenter initPresenter() {
        return new OpportunitySettingPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_opportunity_setting;
    }

    @Override
    protected void assignViews() {
        mLlToptip = (LinearLayout) findViewById(R.id.ll_toptip);
        mTvToptip = (TextView) findViewById(R.id.tv_toptip);
        mToolBar = findViewById(R.id.tool_bar);
        mIbSave = (ImageButton) findViewById(R.id.ib_save);
        mLlStoreCategory = (LinearLayout) findViewById(R.id.ll_store_category);
        mTvStoreCategory = (TextView) findViewById(R.id.tv_store_category);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mEtOpportunityContent = (EditText) findViewById(R.id.et_opportunity_content);
        mTvOpportunityFontCount = (TextView) findViewById(R.id.tv_opportunity_font_count);
        mTvOpportunitySettingurl = (TextView) findViewById(R.id.tv_opportunity_settingurl);
        mCbMessageSettingOpportunity = (CheckBox) findViewById(R.id.cb_message_setting_opportunity);
        mCbMessageSettingPurchaser = (CheckBox) findViewById(R.id.cb_message_setting_purchaser);

        // The notification-settings link is shown in every case.
        mTvOpportunitySettingurl.setVisibility(View.VISIBLE);
    }

    @Override
    protected void registerListeners() {
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText in getMessageSuccess, so the counter
                // also reflects the loaded text.
                mTvOpportunityFontCount.setText(getString(R.string.opportunity_setting_count_num_format, s.length()));

            }
        };
        mEtOpportunityContent.addTextChangedListener(mTextWatcher);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user leaves without the save prompt.
                if (!AccountManager.getInstance().isLogin() || oldStoreMessage == null) {
                    finish();
                    return;
                }
                // The screen closes silently only if the loaded main-sell text is non-empty and
                // unchanged, and the loaded category is non-empty and unchanged. If the server
                // returned empty main-sell text, the dialog appears even when nothing was edited.
                if (!TextUtils.isEmpty(oldStoreMessage.getMainSell()) && TextUtils.equals(oldStoreMessage.getMainSell(), mEtOpportunityContent.getText().toString())
                        && !TextUtils.isEmpty(sysLabelOld) && TextUtils.equals(sysLabelOld, sysLabelNew)) {
                    finish();

                } else {
                    new AlertDialog.Builder(OpportunitySettingActivity.this).setMessage("是否保存更改后内容").setNegativeButton
                            ("不保存", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clears the pending pick before closing without saving.
                                    sysLabelNew=null;
                                    finish();
                                }
                            }).setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog does not finish the screen itself. saveSuccess does that,
                            // so after a failed save the user stays on this screen with the edits
                            // intact.
                            mSettingRequest.setMainSell(mEtOpportunityContent.getText().toString());
                            mPresenter.saveSetting(mSettingRequest);
                        }
                    }).show();
                }
            }

        });
        mLlStoreCategory.setOnClickListener(this);
        mTvOpportunitySettingurl.setOnClickListener(this);
        mIbSave.setOnClickListener(this);
        mCbMessageSettingOpportunity.setOnClickListener(this);
        mCbMessageSettingPurchaser.setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void onDestroy() {
        mEtOpportunityContent.removeTextChangedListener(mTextWatcher);
        super.onDestroy();
    }

    @Override
    protected void doAction() {
        // The shop id must be set before the store-message request. The progress dialog is
        // dismissed only by getMessageSuccess or getFailed, not by the two setting requests.
        mGetStoreMessageRequest.setId(ShopManager.getInstance().getShopId());
        showProgressDialog();
        mPresenter.requestSoundSetting();
        mPresenter.requestPushSetting();
        mPresenter.getStoreMessage(mGetStoreMessageRequest);
    }

    @Override
    public void getMessageSuccess(GetStoreMessageResponse result) {
        dismissProgressDialog();
        mEtOpportunityContent.setText(result.getMainSell());
        List<String> sysValue = new ArrayList<>();
        List<String> sysCode = new ArrayList<>();
        sysLabel.removeAll(sysLabel);
        // Builds parallel lists of label values and codes in server order.
        for (int n = 0; n < result.getSysCate().size(); n++) {
            sysValue.add(result.getSysCate().get(n).getLabelValue());
            sysCode.add(result.getSysCate().get(n).getLabelCode());
        }
        // If a pick already set sysLabelNew before this response arrived, the picked text is kept
        // and sysLabelN and sysLabelV are not overwritten.
        if (TextUtils.isEmpty(sysLabelNew)) {
            sysLabelV = Utils.listToString(sysCode);
            sysLabelN = Utils.listToString(sysValue);
            mTvStoreCategory.setText(Utils.listToString(sysValue));
        }else{
            mTvStoreCategory.setText(sysLabelNew);
        }

        // sysLabelOld is always taken from the server. sysLabelNew is filled only when empty, so
        // the two match after loading unless the user has picked something.
        sysLabelOld = Utils.listToString(sysValue);
        if (TextUtils.isEmpty(sysLabelNew)) {
            sysLabelNew = Utils.listToString(sysValue);
        }
        // This sends either the loaded codes or the values returned by the picker, whichever
        // sysLabelV now holds.
        mSettingRequest.setSysCates(sysLabelV);
        oldStoreMessage = result;
    }

    @Override
    public void getFailed(String msg) {
        dismissProgressDialog();
    }

    @Override
    public void saveSuccess() {
        dismissProgressDialog();
        sysLabelNew=null;
        finish();
    }

    @Override
    public void showSoundSetting(SoundSetting setting) {
        // The box is checked only when enableSubject equals 1.
        mCbMessageSettingOpportunity.setChecked(setting.getEnableSubject() == 1);
    }

    @Override
    public void showPushSetting(PushSetting setting) {
        mCbMessageSettingPurchaser.setChecked(setting.isRom());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar save button saves at once, with no check for changes.
            case R.id.ib_save:
                mSettingRequest.setMainSell(mEtOpportunityContent.getText().toString());
                mPresenter.saveSetting(mSettingRequest);
                break;
            case R.id.ll_store_category:
                // Passes the current names and codes so the picker can preselect them, and asks
                // for a result under code 101.
                StoreDataLabelNewActivity.start(this, sysLabelN, sysLabelV, 101);
                break;
            case R.id.cb_message_setting_opportunity:
                // Builds a fresh SoundSetting that copies the fan and visitor flags from the
                // stored account setting, so only the subject flag changes.
                SoundSetting setting = new SoundSetting();
                setting.setEnableSubject(mCbMessageSettingOpportunity.isChecked() ? 1 : 0);
                setting.setEnableFan(AccountManager.getInstance().getSoundSetting().getEnableFan());
                setting.setEnableVisitor(AccountManager.getInstance().getSoundSetting().getEnableVisitor());
                mPresenter.updateSoundSetting(setting);
                break;
            case R.id.cb_message_setting_purchaser:
                PushSetting pushSetting = new PushSetting();
                // The push update carries only the rom flag taken from the checkbox.
                pushSetting.setRom(mCbMessageSettingPurchaser.isChecked());
                mPresenter.updatePushSetting(pushSetting);
                break;
            case R.id.tv_opportunity_settingurl:
                // The target URL comes from the properties entry "NOTIFY_SET_URL".
                Routers.open(PropertiesManager.getInstance().getProperties(this, "NOTIFY_SET_URL"), this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not the result code. An empty pick returns empty
        // strings, which clear the category. sysLabelNew then becomes empty, and a later
        // getMessageSuccess treats that as no pick.
        if (requestCode == 101 && data != null) {
            mTvStoreCategory.setText(data.getStringExtra("labellist").toString());
            mSettingRequest.setSysCates(data.getStringExtra("labelvalue").toString());
            sysLabelNew = data.getStringExtra("labellist").toString();
            sysLabelN = data.getStringExtra("labellist").toString();
            sysLabelV = data.getStringExtra("labelvalue").toString();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
