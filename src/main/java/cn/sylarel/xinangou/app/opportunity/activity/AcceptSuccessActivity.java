/*
 * Shows the screen reached after a quote succeeds, offering ways to reach the opportunity's
 * contact and to open a chat. The detail's ste value picks the contact style: 4 shows the
 * tv_call_eg label and opens a dialog with email and mobile, while any other value shows
 * tv_call_ch and dials getMb() directly. doAction asks the presenter for a times-left notice,
 * which comes back through showTimesLeftDialog. The chat button goes through getChatUserInfo to
 * gotoChat.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.IntentUtils;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.response.ChatUser;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.presenter.AcceptSuccessContract;
import cn.sylarel.xinangou.app.opportunity.presenter.AcceptSuccessPresenter;
import cn.sylarel.xinangou.app.opportunity.widgets.dialog.ContactDialog;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.model.response.RedirectResult;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

public class AcceptSuccessActivity extends BaseActivity<AcceptSuccessPresenter> implements AcceptSuccessContract.View {
    private static final String KEY_OPPORTUNITY_DETAIL = "OPPORTUNITY_DETAIL";

    private LinearLayout btnCall;
    private LinearLayout btnContact;
    private ContactDialog mContactDialog;
    private OpportunityDetail mDetail;
    private TextView tvContactCH;
    private TextView tvContactEG;

    public static void start(Context context, OpportunityDetail detail) {
        Intent intent = new Intent(context, AcceptSuccessActivity.class);
        intent.putExtra(KEY_OPPORTUNITY_DETAIL, detail);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_accpet_success;
    }

    @Override
    protected void getExtras(Bundle extras) {
        // No detail means there is no one to contact, so the screen closes. The click handlers
        // read mDetail without a null check.
        mDetail = extras.getParcelable(KEY_OPPORTUNITY_DETAIL);
        if (mDetail != null) {
            if (mDetail.getSte() == 4) {
                tvContactEG.setVisibility(View.VISIBLE);
                tvContactCH.setVisibility(View.GONE);
            } else {
                tvContactEG.setVisibility(View.GONE);
                tvContactCH.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void assignViews() {
        btnCall = findViewById(R.id.btn_call);
        btnContact = findViewById(R.id.btn_contact);
        tvContactCH = findViewById(R.id.tv_call_ch);
        tvContactEG = findViewById(R.id.tv_call_eg);
        // Same toggle as getExtras. The null check keeps it harmless if views are assigned before
        // the extras are read.
        if (mDetail != null) {
            if (mDetail.getSte() == 4) {
                tvContactEG.setVisibility(View.VISIBLE);
                tvContactCH.setVisibility(View.GONE);
            } else {
                tvContactEG.setVisibility(View.GONE);
                tvContactCH.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void registerListeners() {
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same ste == 4 split as the labels, so the action matches the label that
                // is shown.
                if (mDetail.getSte() == 4) {
                    mContactDialog = new ContactDialog(mContext, mDetail.getEmail(), mDetail.getMobile());
                    mContactDialog.show();
                } else {
                    AnalyticsManager.onEvent(AcceptSuccessActivity.this, "b_businesscall_2");
                    IntentUtils.call(AcceptSuccessActivity.this, mDetail.getMb());
                }
            }
        });
        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat needs the user record from the presenter. The session opens only once
                // gotoChat receives it.
                mPresenter.getChatUserInfo(mDetail.getId());
            }
        });
    }

    @Override
    protected void doAction() {
        mPresenter.getTimesLeft();
    }

    @Override
    protected AcceptSuccessPresenter initPresenter() {
        return new AcceptSuccessPresenter();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void gotoChat(ChatUser chatUser) {
        AnalyticsManager.onEvent(this, "b_businessIM_2");
        Routers.openSession(this, chatUser.getAccid());
    }

    @Override
    public void showTimesLeftDialog(final RedirectResult.Redirect redirect) {
        // Without a target URL the positive button would have nothing to open, so no dialog is
        // shown.
        if (TextUtils.isEmpty(redirect.getUrl())) {
            return;
        }
        // The negative button has a null listener, so it only dismisses the dialog. The positive
        // button routes to the redirect URL.
        new AlertDialog.Builder(this)
                .setMessage(redirect.getMsg())
                .setNegativeButton(redirect.getBtn2(), null)
                .setPositiveButton(redirect.getBtn1(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Routers.open(redirect.getUrl(), AcceptSuccessActivity.this);
                    }
                }).show();
    }
}
