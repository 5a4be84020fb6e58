/*
 * Shows a rating form for one transaction identified by an SID extra and submits it through
 * EvaluatePresenter. A caller opens it with one of the two start methods, getExtras stores the
 * SID, and doAction asks the presenter to load defaults for that SID. The presenter returns an
 * Evaluate through initContent, which fills the main rating, the label choices and the buyer's
 * icon, name and rating, keeps the buyer id, and wires caption updates for both ratings. The
 * submit handler checks both ratings and the label choice, packs everything into an
 * EvaluateRequest and hands it to the presenter; evaluateSuccess returns RESULT_OK and closes,
 * evaluateFailed only shows a toast.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.adapter.LabelsAdapter;
import cn.sylarel.xinangou.app.opportunity.model.request.EvaluateRequest;
import cn.sylarel.xinangou.app.opportunity.model.response.Evaluate;
import cn.sylarel.xinangou.app.opportunity.presenter.EvaluateContract;
import cn.sylarel.xinangou.app.opportunity.presenter.EvaluatePresenter;
import cn.sylarel.xinangou.app.opportunity.widgets.FlowTagLayout;
import cn.sylarel.xinangou.app.opportunity.widgets.RatingView;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.widgets.BezelImageView;

import java.util.List;

/**
 * 评价页面
 */
public class EvaluateActivity extends BaseActivity<EvaluatePresenter> implements EvaluateContract.View {

    /**
     * Intent extra key used by both start methods and read back in getExtras; changing it on one
     * side only leaves mSID null.
     */
    private static final String KEY_SID = "SID";

    private RatingView mRvEvaluateScore;
    private TextView mTvEvaluateDescLength;
    private EditText mEtEvaluateContent;
    private Button mBtnEvaluateSubmit;
    private FlowTagLayout mFlEvaluateLabels;

    /**
     * Built again on every submit tap, so values from an attempt that failed validation are not
     * reused.
     */
    private EvaluateRequest mRequest;
    private TextWatcher mTextWatcher;

    /**
     * The transaction id from the launching intent, used both to load the defaults and in every
     * submitted request.
     */
    private String mSID;

    private LabelsAdapter mLabelsAdapter;

    private RatingView mRvBuyerEvaluateScore;
    private TextView mTvBuyerEvaluateDescLength;
    private EditText mEtBuyerEvaluateContent;
    private RelativeLayout mRlBuyerview;
    private BezelImageView mIvBuyerEvaluateIcon;
    private RelativeLayout mLlBuyerEvaluateName;
    private TextView mTvBuyerEvaluateName;
    private LinearLayout mLlBuyerEvaluateLevel;
    private TextWatcher mTextWatcherBuyer;
    private TextView mTvScore;
    private TextView mTvScoreBuyer;
    /**
     * Buyer id copied from the loaded Evaluate in initContent; it stays 0 until initContent has
     * run.
     */
    private long mUID;

    public static void start(Context context, String sid) {
        Intent starter = new Intent(context, EvaluateActivity.class);
        starter.putExtra(KEY_SID, sid);
        context.startActivity(starter);
    }

    /**
     * Uses startActivityForResult so the fragment gets the RESULT_OK set in evaluateSuccess under
     * the given requestCode.
     */
    public static void start(Fragment fragment, String sid, int requestCode) {
        Intent starter = new Intent(fragment.getActivity(), EvaluateActivity.class);
        starter.putExtra(KEY_SID, sid);
        fragment.startActivityForResult(starter, requestCode);
    }

    @Override
    protected EvaluatePresenter initPresenter() {
        return new EvaluatePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void assignViews() {
        mRvEvaluateScore = findViewById(R.id.rv_evaluate_score);
        mTvScore = findViewById(R.id.tv_score);
        mFlEvaluateLabels = findViewById(R.id.fl_evaluate_labels);
        mEtEvaluateContent = findViewById(R.id.et_evaluate_content);
        mBtnEvaluateSubmit = findViewById(R.id.btn_evaluate_submit);
        mTvEvaluateDescLength = findViewById(R.id.tv_evaluate_desc_length);

        mRlBuyerview = findViewById(R.id.rl_buyerview);
        mIvBuyerEvaluateIcon = findViewById(R.id.iv_evaluate_icon);
        mLlBuyerEvaluateName = findViewById(R.id.ll_evaluate_name);
        mTvBuyerEvaluateName = findViewById(R.id.tv_evaluate_name);
        mLlBuyerEvaluateLevel = findViewById(R.id.ll_evaluate_level);
        mRvBuyerEvaluateScore = findViewById(R.id.rv_evaluate_score_buyer);
        mTvScoreBuyer = findViewById(R.id.tv_score_buyer);
        mEtBuyerEvaluateContent = findViewById(R.id.et_evaluate_content_buyer);
        mTvBuyerEvaluateDescLength = findViewById(R.id.tv_evaluate_desc_length_buyer);
        mLabelsAdapter = new LabelsAdapter(this);
        mFlEvaluateLabels.setAdapter(mLabelsAdapter);
        // The label layout lets the user pick at most three labels, whose positions the submit
        // handler reads back through getSelected.
        mFlEvaluateLabels.setTagCheckedMode(2);
        mFlEvaluateLabels.setMaxSelected(3);
    }


    @Override
    protected void registerListeners() {
        mBtnEvaluateSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: main rating, then labels, then buyer rating; each failure
                // shows a toast and returns before the presenter is called.
                mRequest = new EvaluateRequest();
                mRequest.setSid(mSID);
                mRequest.setRt(4);
                if (mRvEvaluateScore.getRating() == 0) {
                    ToastUtils.showShortToast(EvaluateActivity.this, R.string.tips_evaluate_score_zero);
                    return;
                }
                // The star rating is doubled into an integer score, e.g. 3.5 stars become 7;
                // initContent does the reverse by halving the server's default score.
                mRequest.setS((int) (mRvEvaluateScore.getRating() * 2));
                mRequest.setD(StringUtils.trimString(mEtEvaluateContent.getText()));
                // getSelected yields adapter positions, not label values; null and empty both mean
                // no label was picked.
                List<Integer> labels = mFlEvaluateLabels.getSelected();
                if (labels == null || labels.isEmpty()) {
                    ToastUtils.showShortToast(EvaluateActivity.this, R.string.tips_select_labels);
                    return;
                }
                // Joins each picked label's getV value with commas, e.g. values 2 and 5 give
                // "2,5," before the trailing comma is removed.
                StringBuilder labelsId = new StringBuilder();
                for (Integer index : labels) {
                    labelsId.append(mLabelsAdapter.getItem(index).getV()).append(",");
                }
                // Dropping the last character relies on the empty case having returned above,
                // since an empty builder would throw here.
                labelsId.deleteCharAt(labelsId.length() - 1);
                mRequest.setLs(labelsId.toString());
                if (mRvBuyerEvaluateScore.getRating() == 0) {
                    ToastUtils.showShortToast(EvaluateActivity.this, R.string.tips_evaluate_score_zero);
                    return;
                }
                // buyer id, buyer score, buyer comment
                String ratings = mUID + "," + (int) (mRvBuyerEvaluateScore.getRating() * 2) + "," + mEtBuyerEvaluateContent.getText().toString();
                // Buyer id, doubled buyer score and untrimmed buyer comment joined by commas, e.g.
                // id 42, 4 stars and "ok" give "42,8,ok".
                mRequest.setRatings(ratings);
                mPresenter.submitEvaluate(mRequest);
            }
        });

        // Only afterTextChanged does work, resetting the counter to the full text length after
        // each edit.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mTvEvaluateDescLength.setText(getString(R.string.evaluate_content_length, s.toString().length()));
            }
        };
        // Primed with 0 because the watcher only reacts to edits, not to the initial empty text.
        mTvEvaluateDescLength.setText(getString(R.string.evaluate_content_length, 0));
        mEtEvaluateContent.addTextChangedListener(mTextWatcher);


        // Same counter logic for the buyer comment field and its own length label.
        mTextWatcherBuyer = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mTvBuyerEvaluateDescLength.setText(getString(R.string.evaluate_content_length, s.toString().length()));
            }
        };
        mTvBuyerEvaluateDescLength.setText(getString(R.string.evaluate_content_length, 0));
        mEtBuyerEvaluateContent.addTextChangedListener(mTextWatcherBuyer);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mSID = bundle.getString(KEY_SID);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // Uses the SID stored by getExtras; the loaded data arrives through initContent.
        mPresenter.initEvaluate(mSID);
    }

    @Override
    public void initContent(final Evaluate evaluate) {
        // Server scores use the doubled scale, so they are halved into stars, e.g. a ds of 7 shows
        // 3.5 stars.
        mRvEvaluateScore.setRating(evaluate.getDs() / 2f);
        mLabelsAdapter.replaceAll(evaluate.getLs());
        ImageHelper.loadImage(mContext, evaluate.getBuyer().getUserIcon(), mIvBuyerEvaluateIcon);
        mTvBuyerEvaluateName.setText(evaluate.getBuyer().getNickname());


        mRvBuyerEvaluateScore.setRating(evaluate.getBuyer().getDefaultScore() / 2f);
        if (evaluate.getSm() != null) {
            // Integer halving picks a caption: a default score of 7 gives 3 and shows entry 2 of
            // sm; a value n from 1 to 5 shows entry n-1, and 0 or anything above 5 blanks the
            // text.
            switch (evaluate.getBuyer().getDefaultScore() / 2) {
                case 0:
                    mTvScoreBuyer.setText("");
                    break;
                case 1:
                    mTvScoreBuyer.setText(evaluate.getSm().get(0));
                    break;
                case 2:
                    mTvScoreBuyer.setText(evaluate.getSm().get(1));
                    break;
                case 3:
                    mTvScoreBuyer.setText(evaluate.getSm().get(2));
                    break;
                case 4:
                    mTvScoreBuyer.setText(evaluate.getSm().get(3));
                    break;
                case 5:
                    mTvScoreBuyer.setText(evaluate.getSm().get(4));
                    break;
                default:
                    mTvScoreBuyer.setText("");
                    break;
            }
        }
        // Stored before the null check below so the buyer id is available for submission even when
        // no caption list is sent.
        mUID = evaluate.getBuyer().getBuyerId();
        // Without a caption list neither rating listener is registered, so neither caption follows
        // later rating changes.
        if (evaluate.getSm() == null) {
            return;
        }
        mRvBuyerEvaluateScore.setOnRatingChangedListener(new RatingView.OnRatingChangedListener() {
            @Override
            public void onRatingChange(float oldRating, float newRating) {
                // The new rating is truncated to whole stars, e.g. 3.5 becomes 3 and shows entry 2
                // of sm, using the same index rule as the initial caption above.
                switch ((int) newRating) {
                    case 0:
                        mTvScoreBuyer.setText("");
                        break;
                    case 1:
                        mTvScoreBuyer.setText(evaluate.getSm().get(0));
                        break;
                    case 2:
                        mTvScoreBuyer.setText(evaluate.getSm().get(1));
                        break;
                    case 3:
                        mTvScoreBuyer.setText(evaluate.getSm().get(2));
                        break;
                    case 4:
                        mTvScoreBuyer.setText(evaluate.getSm().get(3));
                        break;
                    case 5:
                        mTvScoreBuyer.setText(evaluate.getSm().get(4));
                        break;
                    default:
                        mTvScoreBuyer.setText("");
                        break;
                }
            }
        });

        // Same mapping for the main rating; its caption is only set from the first change onward,
        // since initContent sets no initial text for mTvScore.
        mRvEvaluateScore.setOnRatingChangedListener(new RatingView.OnRatingChangedListener() {
            @Override
            public void onRatingChange(float oldRating, float newRating) {
                switch ((int) newRating) {
                    case 0:
                        mTvScore.setText("");
                        break;
                    case 1:
                        mTvScore.setText(evaluate.getSm().get(0));
                        break;
                    case 2:
                        mTvScore.setText(evaluate.getSm().get(1));
                        break;
                    case 3:
                        mTvScore.setText(evaluate.getSm().get(2));
                        break;
                    case 4:
                        mTvScore.setText(evaluate.getSm().get(3));
                        break;
                    case 5:
                        mTvScore.setText(evaluate.getSm().get(4));
                        break;
                    default:
                        mTvScore.setText("");
                        break;
                }
            }

        });

    }

    @Override
    public void evaluateSuccess() {
        ToastUtils.showShortToast(this, R.string.tips_evaluate_success);
        // Reaches a caller that used the Fragment start method with its requestCode.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void evaluateFailed() {
        // The activity stays open with the entered values intact so the user can submit again.
        ToastUtils.showShortToast(this, R.string.tips_evaluate_failed);
    }
}
