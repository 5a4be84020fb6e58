/*
 * Shows a modal contact dialog with an email address and a mobile number, built from a layout
 * inflated into the base dialog's mDialog. The constructor stores the values and wires up the
 * views at once. The layout depends on which values are present: each non-empty value gets its own
 * row, and a "no message" text appears when both are empty. Tapping the email opens a mail-app
 * chooser and tapping the mobile starts a call, and each logs an analytics event first.
 */
package cn.sylarel.xinangou.app.opportunity.widgets.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.IntentUtils;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

public class ContactDialog extends BaseDialog {
    private TextView mTvEmail, mTvMobile, mTvTitle, mTvNoMessage;
    private Button mBtCancel;
    private String email, mobile;
    private LinearLayout mLlMessage, mLlEmail, mLlMobile;

    public ContactDialog(Context context, String email, String mobile) {
        super(context);
        this.email = email;
        this.mobile = mobile;
        initViews(context, email, mobile);
    }

    private void initViews(final Context context, final String email, final String mobile) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_contact_seller, null);
        mDialog.setContentView(dialogView);
        // With cancelable off, the back key and outside taps do not close the dialog, so the
        // cancel button is the way out.
        mDialog.setCancelable(false);
        mTvEmail = (TextView) dialogView.findViewById(R.id.tv_email);
        mTvMobile = (TextView) dialogView.findViewById(R.id.tv_mobile);
        mBtCancel = (Button) dialogView.findViewById(R.id.bt_cancel);
        mTvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        mLlMessage = (LinearLayout) dialogView.findViewById(R.id.ll_message);
        mTvNoMessage = (TextView) dialogView.findViewById(R.id.tv_nomessage);
        mLlEmail = (LinearLayout) dialogView.findViewById(R.id.ll_email);
        mLlMobile = (LinearLayout) dialogView.findViewById(R.id.ll_mobile);
        if (!TextUtils.isEmpty(email) || !TextUtils.isEmpty(mobile)) {
            if (!TextUtils.isEmpty(email)) {
                mTvEmail.setVisibility(View.VISIBLE);
                mLlEmail.setVisibility(View.VISIBLE);
                mTvEmail.setText(email);
            } else {
                mTvEmail.setVisibility(View.GONE);
                mLlEmail.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mobile)) {
                mTvMobile.setVisibility(View.VISIBLE);
                mLlMobile.setVisibility(View.VISIBLE);
                mTvMobile.setText(mobile);
            } else {
                mTvMobile.setVisibility(View.GONE);
                mLlMobile.setVisibility(View.GONE);
            }
            mTvNoMessage.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.VISIBLE);
            mLlMessage.setVisibility(View.VISIBLE);
        } else {
            mTvNoMessage.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.GONE);
            mTvEmail.setVisibility(View.GONE);
            mTvMobile.setVisibility(View.GONE);
            mLlMessage.setVisibility(View.GONE);
        }
        // The listeners are attached in both branches, but hidden views receive no taps, so they
        // only fire for values that are shown.
        mTvEmail.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A mailto URI with ACTION_SENDTO limits the targets to apps that handle
                        // mail, and the chooser lets the user pick one.
                        Uri uri = Uri.parse("mailto:" + email);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        AnalyticsManager.onEvent(context, "b_bussiness_contactinfo_email");
                        context.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
                    }
                });
        mTvMobile.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsManager.onEvent(context, "b_bussiness_contactinfo_mobile");
                        // The call itself is handed to IntentUtils with the raw mobile string.
                        IntentUtils.call(context, mobile);
                    }
                });
        mBtCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing goes through the base class's dismiss rather than mDialog
                        // directly.
                        dismiss();
                    }
                });
    }
}
