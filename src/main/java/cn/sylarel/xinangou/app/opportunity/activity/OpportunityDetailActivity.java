/*
 * Shows one purchase opportunity, identified by the id passed in the launch intent, and handles
 * the actions a seller can take on it. doAction asks the presenter for the detail, and the
 * presenter answers through the contract's view callbacks such as showDetail, getDetailFailed and
 * validateSuccess. showDetail stores the loaded detail in mDetail, and every action handler reads
 * that field, so taps made before the first load do nothing. The accept flow runs from validation
 * to either a redirect dialog or AcceptOpportunityActivity. Results from that screen or from the
 * shop setup screen come back through onActivityResult, which re-validates or reloads.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.IntentUtils;
import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.adapter.ReplyAdapter;
import cn.sylarel.xinangou.app.opportunity.model.event.AcceptedEvent;
import cn.sylarel.xinangou.app.opportunity.model.response.ChatUser;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.model.response.ValidateResult;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityDetailContract;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityDetailPresenter;
import cn.sylarel.xinangou.app.opportunity.utils.BusinessManager;
import cn.sylarel.xinangou.app.opportunity.widgets.BuyerViewNew;
import cn.sylarel.xinangou.app.opportunity.widgets.CountDownTextView;
import cn.sylarel.xinangou.app.opportunity.widgets.ImageFlowAdapter;
import cn.sylarel.xinangou.app.opportunity.widgets.ImageFlowLayout;
import cn.sylarel.xinangou.app.opportunity.widgets.MyReplyView;
import cn.sylarel.xinangou.app.opportunity.widgets.dialog.ContactDialog;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.RedirectResult;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.DividerItemDecoration;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.share.ShareBottomDialog;
import cn.sylarel.xinangou.lib.share.ShareInfo;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the view side of OpportunityDetailContract. It creates its own presenter in
 * initPresenter and uses the base activity's hooks, assignViews, registerListeners, getExtras and
 * doAction, to build the screen.
 */
public class OpportunityDetailActivity extends BaseActivity<OpportunityDetailPresenter> implements
        OpportunityDetailContract.View, View.OnClickListener {

    /**
     * Intent extra key for the opportunity id; createIntent writes it and getExtras reads it back
     * into mSID.
     */
    private static final String KEY_SID = "id";
    /**
     * Request code for the quick shop setup screen; on RESULT_OK, onActivityResult refreshes the
     * shop id and runs validation again.
     */
    private static final int REQUEST_CODE_MAKE_SHOP = 1000;
    /**
     * Request code for AcceptOpportunityActivity; on RESULT_OK, onActivityResult reloads the
     * detail.
     */
    private static final int REQUEST_CODE_ACCEPT = 1001;

    private LoadingLayout mLoadingLayout;

    private MaterialToolBar mToolBar;

    private LinearLayout mLlBuyerContent;
    private BuyerViewNew mBvOpportunityBuyer;
    private TextView mTvOpportunityProduct;
    private TextView mTvOpportunityDesc;
    private ImageFlowLayout mIflOpportunityImages;
    private TextView mTvOpportunityPurchaseCount;
    private TextView mTvOpportunityCheckTime;
    private LinearLayout mTvOpportunityCall;
    private LinearLayout mTvOpportunityChat;
    private TextView mTvOpportunityCategory;
    private CountDownTextView mCountDownTextView;
    private View mRlOpportunityCall;
    private TextView mTvCallCH;
    private TextView mTvCallEG;
    private View mLlOpportunityAccept;
    private View mLlOpportunityCallPhone2;
    private MyReplyView mMrvOpportunityReply;
    private RecyclerView mRecyclerReply;
    private ReplyAdapter mAdapter;
    private TextView mTvPurchaseTime;
    private LinearLayout mLlAcceptEmpty;
    private ImageButton mIbOpportunityShare;
    /**
     * Keeps the last result handed to validateSuccess.
     */
    private ValidateResult mValidateResult;
    /**
     * Built in showDetail only when the detail state is 4, with that detail's email and mobile,
     * and shown by mTvCallEG.
     */
    private ContactDialog mContactDialog;

    /**
     * Opportunity id from the intent, used for the first load, for retries and reloads, and as the
     * id recorded in BusinessManager once the opportunity counts as accepted.
     */
    private String mSID;

    /**
     * Null until showDetail runs; onClick, the buyer panel, sharing and the make-shop result all
     * check it first.
     */
    private OpportunityDetail mDetail;

    public static void start(Context context, String sid) {
        Intent intent = createIntent(context, sid);
        context.startActivity(intent);

    }

    /**
     * Returns the intent without starting it, so callers can launch it themselves, for example
     * with startActivityForResult.
     */
    public static Intent createIntent(Context context, String sid) {
        Intent intent = new Intent(context, OpportunityDetailActivity.class);
        intent.putExtra(KEY_SID, sid);
        return intent;
    }

    @Override
    protected OpportunityDetailPresenter initPresenter() {
        return new OpportunityDetailPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_opportunity_detail;
    }

    @Override
    protected void assignViews() {
        mToolBar = (MaterialToolBar) findViewById(R.id.toolbar);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.layout_loading);

        mLlBuyerContent = (LinearLayout) findViewById(R.id.ll_opportunity_buyer_content);
        mBvOpportunityBuyer = (BuyerViewNew) findViewById(R.id.bv_opportunity_buyer);
        mTvOpportunityProduct = (TextView) findViewById(R.id.tv_opportunity_product);
        mTvOpportunityDesc = (TextView) findViewById(R.id.tv_opportunity_desc);
        mIflOpportunityImages = (ImageFlowLayout) findViewById(R.id.ifl_opportunity_images);
        mTvOpportunityPurchaseCount = (TextView) findViewById(R.id.tv_opportunity_purchase_count);
        mTvOpportunityCheckTime = (TextView) findViewById(R.id.tv_opportunity_check_time);
        mCountDownTextView = (CountDownTextView) findViewById(R.id.cdtv_opportunity_timer);
        mRlOpportunityCall = findViewById(R.id.rl_opportunity_call);
        mTvCallCH = (TextView) findViewById(R.id.tv_opportunity_call_ch);
        mTvCallEG = (TextView) findViewById(R.id.tv_opportunity_call_eg);
        mLlOpportunityAccept = findViewById(R.id.ll_opportunity_accept);
        mLlOpportunityCallPhone2 = findViewById(R.id.ll_opportunity_call_phone2);
        mMrvOpportunityReply = (MyReplyView) findViewById(R.id.mrv_opportunity_reply);
        mRecyclerReply = (RecyclerView) findViewById(R.id.recycler_reply);
        mTvPurchaseTime = (TextView) findViewById(R.id.tv_opportunity_purchase_time);
        mLlAcceptEmpty = (LinearLayout) findViewById(R.id.ll_accept_empty);
        mTvOpportunityCall = (LinearLayout) findViewById(R.id.tv_opportunity_call);
        mTvOpportunityChat = (LinearLayout) findViewById(R.id.tv_opportunity_chat);
        mIbOpportunityShare = (ImageButton) findViewById(R.id.ib_opportunity_share);
        mTvOpportunityCategory = (TextView) findViewById(R.id.tv_opportunity_category);

        // Replies are laid out in a vertical list, and a ReplyAdapter created once here is
        // refilled by showDetail through replaceAll.
        mRecyclerReply.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mRecyclerReply.addItemDecoration(new DividerItemDecoration(this,
                ResourcesCompat.getColor(getResources(), R.color.CD_C, null),
                (int) ScreenUtils.dpToPx(0.5f),
                (int) ScreenUtils.dpToPx(12), 0));
        mAdapter = new ReplyAdapter(this);
        mRecyclerReply.setAdapter(mAdapter);
        //禁止嵌套滑动
        mRecyclerReply.setNestedScrollingEnabled(false);
    }

    @Override
    protected void registerListeners() {
        // The accept button is looked up by id without a field; onClick matches it on
        // R.id.rl_opportunity_accept.
        findViewById(R.id.rl_opportunity_accept).setOnClickListener(this);
        mLlOpportunityCallPhone2.setOnClickListener(this);
        mTvOpportunityChat.setOnClickListener(this);
        mTvOpportunityCall.setOnClickListener(this);
        // A retry repeats the same request as doAction, using the same mSID.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.requestDetail(mSID);
            }
        });
        // Opens the buyer's page through the router, with the detail's uid as the id query
        // parameter; for a uid of 42 the route ends in "?id=42".
        mLlBuyerContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetail != null) {
                    AnalyticsManager.onEvent(OpportunityDetailActivity.this, "b_toviewbuyer");
                    StringBuilder buffer = new StringBuilder();
                    buffer.append("sylarel://visitorInfo")
                            .append("?id=").append(mDetail.getUid());
                    Routers.open(buffer.toString(), OpportunityDetailActivity.this);
                }
            }
        });
        // The presenter fetches the share text, and showShareDialog builds the sheet once the data
        // arrives.
        mIbOpportunityShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.onEvent(OpportunityDetailActivity.this, "b_businessshare");
                mPresenter.getShareInfo();
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mSID = bundle.getString(KEY_SID);
    }

    /**
     * This screen posts AcceptedEvent but never subscribes itself, so it does not ask the base
     * class to register it on EventBus.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        mPresenter.requestDetail(mSID);
    }

    @Override
    public void onClick(View view) {
        // Each action needs the loaded detail, so any tap made while mDetail is still null is
        // ignored.
        if (mDetail != null) {
            switch (view.getId()) {
                case R.id.tv_opportunity_call:
                    AnalyticsManager
                            .onEvent(OpportunityDetailActivity.this, "b_businesscall");
                    // Dials the number taken from the detail's mb field.
                    IntentUtils.call(OpportunityDetailActivity.this, mDetail.getMb());
                    break;
                case R.id.tv_opportunity_chat:
                    AnalyticsManager
                            .onEvent(OpportunityDetailActivity.this, "b_businessIM");
                    // The presenter looks up the chat account for this opportunity, and gotoChat
                    // opens the session with it.
                    mPresenter.getChatUserInfo(mDetail.getId());
                    break;
                case R.id.ll_opportunity_call_phone2:
                    AnalyticsManager.onEvent(OpportunityDetailActivity.this, "b_contactbuyer");
                    // This contact button only shows a tip toast; it does not dial.
                    ToastUtils.showShortToast(this, R.string.tips_call_tips);
                    break;
                case R.id.rl_opportunity_accept:
                    AnalyticsManager.onEvent(OpportunityDetailActivity.this, "gotoQuotes");
                    // Asks the presenter to check whether this opportunity can be accepted;
                    // validateSuccess below takes a successful check.
                    mPresenter.validateOpportunity(mDetail.getId());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showDetail(final OpportunityDetail detail) {
        mLoadingLayout.showContent();
        // The detail is stored before the views are filled, so click handlers can use it as soon
        // as content is shown.
        mDetail = detail;
        mBvOpportunityBuyer.setBuyerInfo(detail.getBuyerInfo());
        mTvOpportunityProduct.setText(detail.getPn());
        mTvOpportunityDesc.setText(detail.getDs());
        mTvOpportunityPurchaseCount.setText(detail.getNo());
        mTvOpportunityCheckTime.setText(detail.getEd());
        mTvPurchaseTime.setText(detail.getTs());
        mIflOpportunityImages.setAdapter(new ImageFlowAdapter(this, detail.getPs()));
        mAdapter.replaceAll(detail.getLs());
        // A non-null bv switches the bottom area from the accept button to the call panel; exactly
        // one of the two is visible after this branch.
        if (detail.getBv() != null) {
            mRlOpportunityCall.setVisibility(View.VISIBLE);
            mLlOpportunityAccept.setVisibility(View.GONE);
        } else {
            mRlOpportunityCall.setVisibility(View.GONE);
            mLlOpportunityAccept.setVisibility(View.VISIBLE);
        }
        // State 4 swaps the call label for one that opens ContactDialog. The dialog and its
        // listener are rebuilt on every showDetail, so a reload picks up new contact data.
        if (detail.getSte() == 4) {
            mTvCallEG.setVisibility(View.VISIBLE);
            mTvCallCH.setVisibility(View.GONE);
            mContactDialog = new ContactDialog(this, detail.getEmail(), detail.getMobile());
            mTvCallEG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContactDialog.show();
                }
            });
        } else {
            mTvCallEG.setVisibility(View.GONE);
            mTvCallCH.setVisibility(View.VISIBLE);
        }

        // The reply view gets bv even when it is null, the same case that shows the accept button
        // above.
        mMrvOpportunityReply.setReplyInfo(detail.getBv());
        // The countdown restarts on each showDetail call, including reloads, and runs until
        // onDestroy stops it.
        mCountDownTextView.setEndTime(detail.getEt());
        mCountDownTextView.startTimer();
        // The empty-list placeholder is shown only when the reply list has no items.
        if (detail.getLs().size() == 0) {
            mLlAcceptEmpty.setVisibility(View.VISIBLE);
        } else {
            mLlAcceptEmpty.setVisibility(View.GONE);
        }
        mTvOpportunityCategory.setText(detail.getSten());
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the base class tears down, so the timer does not keep ticking
        // for a destroyed screen.
        mCountDownTextView.stopTimer();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        mLoadingLayout.showLoading();
    }

    @Override
    public void getDetailFailed() {
        mLoadingLayout.showError();
    }

    @Override
    public void validateSuccess(ValidateResult result) {
        mValidateResult = result;
        // A redirect in the result takes priority over opening the accept screen. It shows a
        // dialog that cannot be cancelled: the positive button opens the redirect URL and the
        // negative one only closes the dialog.
        if (result.getRedirect() != null) {
            final RedirectResult.Redirect redirect = result.getRedirect();
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(redirect.getMsg())
                    .setNegativeButton(redirect.getBtn2(), null)
                    .setPositiveButton(redirect.getBtn1(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Routers.open(redirect.getUrl(), OpportunityDetailActivity.this);
                        }
                    })
                    .show();
        } else {
            // Without a redirect, the accept screen gets the loaded detail and the result's ds.
            // Its RESULT_OK comes back under REQUEST_CODE_ACCEPT and causes a reload.
            AcceptOpportunityActivity.start(OpportunityDetailActivity.this,
                    mDetail, result.getDs(), REQUEST_CODE_ACCEPT);
        }
    }

    @Override
    public void showCompleteTips() {
        // Records mSID as accepted and posts AcceptedEvent so subscribed screens can update, then
        // closes without setting a result.
        BusinessManager.getInstance().addAcceptedId(mSID);
        EventBus.getDefault().post(new AcceptedEvent());
        ToastUtils.showShortToast(this, R.string.tips_validate_failed);
        finish();
    }

    @Override
    public void showQuotedError() {
        // Like showCompleteTips, but it also sets RESULT_OK before finishing, so a caller that
        // started this screen for a result sees it succeed.
        BusinessManager.getInstance().addAcceptedId(mSID);
        EventBus.getDefault().post(new AcceptedEvent());
        ToastUtils.showShortToast(this, R.string.tips_quote_exists);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showLimitedDialog(String message) {
        // The positive button dials a fixed number through IntentUtils.call, and the negative
        // button only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        IntentUtils.call(OpportunityDetailActivity.this, "01000000000");
                    }
                })
                .show();
    }

    @Override
    public void showMakeShopDialog() {
        new AlertDialog.Builder(this)
                .setMessage("完善商铺信息，一键接生意！")
                .setNegativeButton("取消", null)
                .setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The route is turned into an Intent rather than opened, so the setup
                        // screen can report back under REQUEST_CODE_MAKE_SHOP.
                        Intent intent = Routers.resolve("sylarel://makeShopQuick",
                                OpportunityDetailActivity.this);
                        startActivityForResult(intent, REQUEST_CODE_MAKE_SHOP);
                    }
                })
                .show();
    }

    @Override
    public void showUploadProductDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("关闭", null)
                .setPositiveButton("去传产品", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Routers.open("sylarel://productupload", OpportunityDetailActivity.this);
                    }
                })
                .show();
    }

    @Override
    public void showAuthDialog(String message) {
        // Here the dismiss label sits on the positive button and the action sits on the negative
        // one. The action reads the page URL from the UNVERIFY_URL property and opens it as an H5
        // page.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("关闭", null)
                .setNegativeButton("立即认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String url = PropertiesManager.getInstance().getProperties(OpportunityDetailActivity.this,
                                "UNVERIFY_URL");
                        Routers.openH5(url, OpportunityDetailActivity.this, "市场认证");
                    }
                })
                .show();
    }

    @Override
    public void showShareDialog(ShareInfoResult shareInfo) {
        // A null share info, or a detail not loaded yet, shows nothing.
        if (shareInfo != null && mDetail != null) {
            String title = shareInfo.getTitle();
            String link = shareInfo.getLink();
            // Placeholders are filled only when the title is non-empty, and the link is filled
            // inside the same branch. A title "Buy {productName}" with pn "Steel" becomes "Buy
            // Steel". If pn, the id or the link is null, replace throws, and the catch keeps the
            // unfilled value.
            if (!TextUtils.isEmpty(title)) {
                try {
                    title = title.replace("{productName}", mDetail.getPn());
                } catch (Exception ignore) {
                }
                try {
                    link = link.replace("{id}", mDetail.getId());
                } catch (Exception ignore) {
                }
            }
            ShareInfo info = new ShareInfo();
            info.setTitle(title);
            info.setTitleUrl(link);
            info.setText(shareInfo.getContent());
            // The first picture of the opportunity is preferred as the share image, and the share
            // info's own picture is used only when the detail has none.
            if (mDetail.getPs() != null && !mDetail.getPs().isEmpty()) {
                info.setImageUrl(mDetail.getPs().get(0).getP());
            } else {
                info.setImageUrl(shareInfo.getPic());
            }
            ShareBottomDialog.newInstance(info).show(getSupportFragmentManager());
        }
    }

    @Override
    public void gotoChat(ChatUser chatUser) {
        // Opens the chat session for the accid that the presenter resolved after the chat button
        // was tapped.
        Routers.openSession(this, chatUser.getAccid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the shop setup screen runs validation again, after the shop id is
        // refreshed. Every other RESULT_OK reloads the detail.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MAKE_SHOP) {
                ShopManager.getInstance().refreshShopId();
                if (mDetail != null) {
                    mPresenter.validateOpportunity(mDetail.getId());
                }
            } else if (requestCode == REQUEST_CODE_ACCEPT) {
                mPresenter.requestDetail(mSID);
            } else {
                mPresenter.requestDetail(mSID);
            }
        } else if (resultCode == 100) {
            finish();
        }
    }
}
