/*
 * Lets the user fill in and submit a quote for an opportunity passed in through start, then
 * reports the outcome back to the caller. getExtras copies the detail's id into the shared
 * QuoteRequest mRequest, which the radio-group listeners and the send button then fill in step by
 * step. Submission goes through the presenter's addQuote, and the presenter answers through the
 * contract callbacks; three of them mark the id as accepted, set RESULT_OK and finish. Photos flow
 * from chooseImage to the gallery picker, back through onActivityResult to uploadImages, and reach
 * the image layout through uploadImageSuccess.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sylarel.android.picture.PictureSelector;
import cn.sylarel.android.picture.config.PictureMimeType;
import cn.sylarel.android.picture.entity.LocalMedia;
import cn.sylarel.android.utils.DecimalDigitsInputFilter;
import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.event.AcceptedEvent;
import cn.sylarel.xinangou.app.opportunity.model.request.QuoteRequest;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.presenter.AcceptOpportunityContract;
import cn.sylarel.xinangou.app.opportunity.presenter.AcceptOpportunityPresenter;
import cn.sylarel.xinangou.app.opportunity.utils.BusinessManager;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.model.Picture;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.ChooseImageLayout;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;
import cn.sylarel.xinangou.lib.takephoto.PickPhotoFragment;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class AcceptOpportunityActivity extends BaseActivity<AcceptOpportunityPresenter> implements AcceptOpportunityContract.View {
    private final static String KEY_DETAIL = "DETAIL";
    private final static String KEY_INIT = "INIT";
    /**
     * Ties the gallery launch in chooseImage to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_IMAGE = 1001;

    private TextView mTvAcceptSpot;
    private RadioGroup mRgOpportunityType;
    private RadioButton mRbOpportunityCustom;
    private RadioButton mRbOpportunityInStock;
    private EditText mEtOpportunityContent;
    private FrameLayout mFlOpportunitySend;
    private TextView mTvOpportunityContent;
    private TextView mTvOpportunityFontCount;
    private RadioGroup mRgOpportunityPrice;
    private RadioButton mRbOpportunityPriceFace;
    private RadioButton mRbOpportunityPriceInput;
    private EditText mEtOpportunityPrice;
    private EditText mEtOpportunityMin;
    private TextView mTvAcceptPrice;
    private TextView mTvOpportunityProduct;
    private ChooseImageLayout mChooseImageLayout;

    private PickPhotoFragment mPickPhotoFragment;


    private TextView mTvOpportunityPriceUnit;

    private OpportunityDetail mOpportunityDetail;
    private TextWatcher mTextWatcher;
    /**
     * One request object is built up over the screen's lifetime: sid comes from getExtras, st from
     * the type group, and mq, desc, p and pics are set only when send is tapped.
     */
    private QuoteRequest mRequest = new QuoteRequest();

    /**
     * The caller gets RESULT_OK on reqCode when the quote succeeds, or when the presenter reports
     * it as already quoted or as failing validation.
     */
    public static void start(Activity activity, OpportunityDetail detail, String acceptSpot, int reqCode) {
        Intent intent = new Intent(activity, AcceptOpportunityActivity.class);
        intent.putExtra(KEY_DETAIL, detail);
        intent.putExtra(KEY_INIT, acceptSpot);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected AcceptOpportunityPresenter initPresenter() {
        return new AcceptOpportunityPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_opportunity_accept;
    }

    @Override
    protected void assignViews() {
        mTvOpportunityProduct = findViewById(R.id.tv_opportunity_product);
        mTvOpportunityContent = findViewById(R.id.tv_opportunity_content);
        mTvAcceptSpot = findViewById(R.id.tv_accept_spot);
        mRgOpportunityType = findViewById(R.id.rg_opportunity_type);
        mRbOpportunityCustom = findViewById(R.id.rb_opportunity_custom);
        mRbOpportunityInStock = findViewById(R.id.rb_opportunity_in_stock);
        mTvAcceptPrice = findViewById(R.id.tv_accept_price);
        mEtOpportunityContent = findViewById(R.id.et_opportunity_content);
        mFlOpportunitySend = findViewById(R.id.fl_opportunity_send);
        mTvOpportunityFontCount = findViewById(R.id.tv_opportunity_font_count);

        mRgOpportunityPrice = findViewById(R.id.rg_opportunity_price);
        mRbOpportunityPriceFace = findViewById(R.id.rb_opportunity_price_face);
        mRbOpportunityPriceInput = findViewById(R.id.rb_opportunity_price_input);
        mEtOpportunityPrice = findViewById(R.id.et_opportunity_price);
        mTvOpportunityPriceUnit = findViewById(R.id.tv_opportunity_price_unit);
        mEtOpportunityMin = findViewById(R.id.et_accept_min);
        mChooseImageLayout = findViewById(R.id.cil_opportunity_photos);
        // All four radio buttons start unchecked, so the send handler's checks for an unset type
        // and an unchecked price group can both trigger.
        mRbOpportunityCustom.setChecked(false);
        mRbOpportunityInStock.setChecked(false);
        mRbOpportunityPriceFace.setChecked(false);
        mRbOpportunityPriceInput.setChecked(false);
        // Caps the price field at 12 characters. The 9-character limit for whole numbers is
        // applied separately in registerListeners.
        mEtOpportunityPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12),
                new DecimalDigitsInputFilter()});
    }

    @Override
    protected void registerListeners() {
        mChooseImageLayout.setOnImageClickListener(new ChooseImageLayout.OnImageClickListener() {
            @Override
            public void onPhotoAddClick() {
                chooseImage();
            }

            @Override
            public void onPhotoDeleteClick(int position, Picture picture) {
            }

            @Override
            public void onPhotoPreviewClick(int position, List<Picture> pictureList) {
                // The preview takes plain strings, so each Picture is reduced to its getP() value
                // in list order. This keeps position pointing at the same image.
                List<String> images = new ArrayList<>();
                for (Picture pic : pictureList) {
                    images.add(pic.getP());
                }
                Routers.openImagePreview(AcceptOpportunityActivity.this, images, position);
            }
        });
        // Limits a price without a decimal point to 9 characters. Typing "1234567890" is cut back
        // to "123456789" and the cursor moves to the end. Prices that contain a dot are bounded
        // only by the 12-character filter.
        RxTextView.afterTextChangeEvents(mEtOpportunityPrice)
                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        Editable editable = textViewAfterTextChangeEvent.editable();
                        String temp = editable.toString();
                        int posDot = temp.indexOf(".");
                        if (posDot == -1 && editable.length() > 9) {
                            // setText fires this listener again, but the shortened text no longer
                            // exceeds 9 characters, so the truncation does not repeat.
                            mEtOpportunityPrice.setText(editable.subSequence(0, 9));
                            mEtOpportunityPrice.setSelection(9);
                        }
                    }
                });
        mRgOpportunityType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The type choice is stored as a code: custom gives st 2 and in stock gives st 1.
                // The send handler treats 0 as not chosen.
                if (checkedId == R.id.rb_opportunity_custom) {
                    mRequest.setSt(2);
                } else if (checkedId == R.id.rb_opportunity_in_stock) {
                    mRequest.setSt(1);
                }
            }
        });

        mRgOpportunityPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_opportunity_price_face) {
                    mEtOpportunityPrice.setEnabled(false);
                    mTvOpportunityPriceUnit.setVisibility(View.GONE);
                    // Choosing this option disables the field and sets p to -1. The send handler
                    // also defaults newPrice to -1, so this option submits -1 either way.
                    mRequest.setP(-1);
                    mEtOpportunityPrice.setTextColor(getResources().getColor(R.color.opportunity_color_db));
                } else if (checkedId == R.id.rb_opportunity_price_input) {
                    mTvOpportunityPriceUnit.setVisibility(View.VISIBLE);
                    mEtOpportunityPrice.setEnabled(true);
                    mEtOpportunityPrice.setTextColor(getResources().getColor(R.color.opportunity_color_2d94ff));
                }
            }
        });
        mFlOpportunitySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.onEvent(AcceptOpportunityActivity.this, "sendPrice");
                // -1 stays as the submitted price unless the input option is checked and its text
                // parses below.
                double newPrice = -1;
                if (mRequest.getSt() == 0) {
                    ToastUtils.showShortToast(AcceptOpportunityActivity.this, "请选择是否现货");
                    return;
                }
                if (mRgOpportunityPrice.getCheckedRadioButtonId() == -1) {
                    ToastUtils.showShortToast(AcceptOpportunityActivity.this, "请选择产品单价");
                    return;
                } else if (mRgOpportunityPrice.getCheckedRadioButtonId() == R.id.rb_opportunity_price_input) {
                    if (TextUtils.isEmpty(mEtOpportunityPrice.getText())) {
                        ToastUtils.showShortToast(AcceptOpportunityActivity.this, R.string.tips_price_empty);
                        return;
                    } else {
                        String p = mEtOpportunityPrice.getText().toString();
                        // A lone dot would make Double.parseDouble throw, so it is rejected here
                        // before parsing.
                        if (TextUtils.equals(".", p)) {
                            ToastUtils.showShortToast(mActivity, "价格仅支持整数或小数");
                            return;
                        } else {
                            newPrice = Double.parseDouble(mEtOpportunityPrice.getText().toString());
                        }
                    }
                }

                // Minimum quantity and description are optional. They are trimmed and copied
                // without validation.
                mRequest.setMq(StringUtils.trimString(mEtOpportunityMin.getText()));
                mRequest.setDesc(StringUtils.trimString(mEtOpportunityContent.getText()));
                mRequest.setP(newPrice);
                mRequest.setPics(mChooseImageLayout.getPictures());
                // A parsed zero, such as "0" or "0.00", is refused after the request fields have
                // already been set. Nothing is sent until the user corrects the price and taps
                // again.
                if (newPrice == 0) {
                    ToastUtils.showShortToast(AcceptOpportunityActivity.this, "请输入产品单价");
                } else {
                    mPresenter.addQuote(mRequest);
                }
            }
        });
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is rebuilt from the content's current length on every edit.
                mTvOpportunityFontCount.setText(getString(R.string.opportunity_accept_count_num_format, s.length()));
            }
        };
        mEtOpportunityContent.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void doAction() {

    }

    @Override
    protected void getExtras(Bundle extras) {
        // Without a detail there is nothing to quote for, so the screen closes. The later
        // callbacks use mOpportunityDetail without a null check.
        mOpportunityDetail = extras.getParcelable(KEY_DETAIL);
        if (mOpportunityDetail == null) {
            finish();
        } else {
            mTvOpportunityContent.setText(mOpportunityDetail.getDs());
            mTvOpportunityProduct.setText(getString(R.string.opportunity_product, mOpportunityDetail.getPn()));
            mRequest.setSid(mOpportunityDetail.getId());
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher before teardown, so the counter view is not updated while the
        // activity is being destroyed.
        mEtOpportunityContent.removeTextChangedListener(mTextWatcher);
        super.onDestroy();
    }

    @Override
    public void showPhotoDialog() {
        // The fragment is created on first use and reused on later calls.
        if (mPickPhotoFragment == null) {
            mPickPhotoFragment = PickPhotoFragment.newInstance();
        }
        mPickPhotoFragment.show(getSupportFragmentManager(), "pickPhoto");
    }


    @Override
    public void quoteSuccess() {
        // Records the id as accepted and broadcasts AcceptedEvent. It then returns RESULT_OK to
        // the caller and replaces this screen with the success screen.
        BusinessManager.getInstance().addAcceptedId(mOpportunityDetail.getId());
        EventBus.getDefault().post(new AcceptedEvent());
        setResult(RESULT_OK);
        AcceptSuccessActivity.start(this, mOpportunityDetail);
        finish();
    }

    @Override
    public void showQuotedError() {
        // An existing quote still marks the id as accepted and returns RESULT_OK, but it shows no
        // success screen and posts no event.
        BusinessManager.getInstance().addAcceptedId(mOpportunityDetail.getId());
        ToastUtils.showShortToast(this, R.string.tips_quote_exists);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void quoteFailed() {
    }

    @Override
    public void showCompleteTips() {
        // Same exit path as showQuotedError, but with the validation tip instead.
        BusinessManager.getInstance().addAcceptedId(mOpportunityDetail.getId());
        ToastUtils.showShortToast(this, R.string.tips_validate_failed);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void chooseImage() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // RxPermissions emits true only when every requested permission is
                        // granted. A single denial leads to the toast.
                        if (aBoolean) {
                            // The picker limit is what remains of the layout's capacity. For
                            // example, with a max count of 9 and 3 pictures already added, up to 6
                            // can be chosen.
                            int validMaxCount = mChooseImageLayout.getMaxCount();
                            validMaxCount -= mChooseImageLayout.getPicturesCount();
                            PictureSelector.create(mActivity)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(validMaxCount)
                                    .imageSpanCount(4)
                                    .selectionMode(2)
                                    .compressGrade(1)
                                    .isCamera(true)
                                    .isZoomAnim(true)
                                    .compress(false)
                                    .glideOverride(360, 360)
                                    .sizeMultiplier(0.5f)
                                    .forResult(REQUEST_CODE_IMAGE);

                        } else {
                            ToastUtils.showShortToast(AcceptOpportunityActivity.this, "未授权，请在手机设置中允许西南购使用");
                        }
                    }
                });

    }

    @Override
    public void uploadImageSuccess(List<Picture> picList) {
        mChooseImageLayout.addPictures(picList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmed picks are handled. A cancelled picker leaves the layout unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IMAGE:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    List<String> pathList = new ArrayList<>();
                    for (LocalMedia localMedia : selectList) {
                        pathList.add(localMedia.getPath());
                    }
                    // Local paths go to the presenter for upload. The pictures appear only when
                    // uploadImageSuccess hands back the uploaded list.
                    mPresenter.uploadImages(pathList);
            }
        }

    }
}
