/*
 * Shows level-2 system labels as a tag flow and lets the user pick up to six of them. start passes
 * the caller's current names and values as "categoryN" and "categoryV" and starts for a result.
 * doAction requests the labels, and getSuccess fills the layout and preselects tags whose V
 * appears in categoryV. The toolbar menu item returns the chosen names and values, joined with
 * commas, as "labellist" and "labelvalue" under result code 101.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.request.GetSysLabelRequest;
import cn.sylarel.xinangou.app.opportunity.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.app.opportunity.presenter.StoreDataLabelContract;
import cn.sylarel.xinangou.app.opportunity.presenter.StoreDataLabelPresenter;
import cn.sylarel.xinangou.app.opportunity.utils.Utils;
import cn.sylarel.xinangou.app.opportunity.widgets.FlowTagLabelLayout;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.adapter.BaseAdapterHelper;
import cn.sylarel.xinangou.lib.base.adapter.QuickAdapter;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import java.util.ArrayList;
import java.util.List;

public class StoreDataLabelNewActivity extends BaseActivity<StoreDataLabelPresenter> implements StoreDataLabelContract.View {


    public static final String KEY_LABEL = "LABEL";
    private FlowTagLabelLayout mFtlLabelsRecommend;
    private QuickAdapter<GetSysLabelResponse> mAdapter;
    private MaterialToolBar mToolBar;
    GetSysLabelRequest mGetSysLabelRequest = new GetSysLabelRequest();
    String sysLabelN = "";
    String sysLabelV = "";


    public static void start(Activity context, String categoryN, String categoryV, int request) {
        Intent starter = new Intent(context, StoreDataLabelNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("categoryN", categoryN);
        bundle.putString("categoryV", categoryV);
        starter.putExtras(bundle);
        context.startActivityForResult(starter, request);
    }

    @Override
    protected StoreDataLabelPresenter initPresenter() {
        return new StoreDataLabelPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storedata_category_new;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById(R.id.tool_bar);
        mFtlLabelsRecommend = (FlowTagLabelLayout) findViewById(R.id.ftl_labels_recommend);
        // Each tag shows the label's N field as its text.
        mAdapter = new QuickAdapter<GetSysLabelResponse>(this, R.layout.item_label3) {
            @Override
            protected void convert(BaseAdapterHelper helper, GetSysLabelResponse s) {
                helper.setText(android.R.id.text1, s.getN());
            }
        };
        mFtlLabelsRecommend.setAdapter(mAdapter);
        mFtlLabelsRecommend.setTagCheckedMode(2);
        mFtlLabelsRecommend.setOnItemClickListener(new FlowTagLabelLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Only warns when a tap leaves six or more selected. The cap itself comes from
                // setMaxSelected(6).
                if (mFtlLabelsRecommend.getSelectedCount() >= 6) {
                    ToastUtils.showShortToast(StoreDataLabelNewActivity.this, "最多选择6个二级类目哦");
                }
            }
        });
    }

    public void setNavigationClickListener() {
    }

    @Override
    protected void registerListeners() {
        mToolBar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int menuId) {
                String labellist = "";
                String labelvalue = "";
                Intent categoryIntent = new Intent();
                // With nothing selected, empty strings are returned so the caller clears its
                // category.
                if (mFtlLabelsRecommend.getSelected().size() == 0) {
                    categoryIntent.putExtra("labellist", labellist);
                    categoryIntent.putExtra("labelvalue", labelvalue);
                    StoreDataLabelNewActivity.this.setResult(101, categoryIntent);
                    finish();
                } else {
                    // Every selected item except the last is followed by a comma, and the last is
                    // added without one. For example, selected indexes [0, 3] with names A and D
                    // give "A,D", and their V fields are joined the same way.
                    for (int i = 0; i < mFtlLabelsRecommend.getSelected().size() - 1; i++) {
                        labellist += mAdapter.getItem(mFtlLabelsRecommend.getSelected().get(i)).getN().toString() + ",";
                        labelvalue += mAdapter.getItem(mFtlLabelsRecommend.getSelected().get(i)).getV() + ",";
                    }
                    labellist += mAdapter.getItem(mFtlLabelsRecommend.getSelected().get(mFtlLabelsRecommend.getSelected().size() - 1)).getN().toString();
                    labelvalue += mAdapter.getItem(mFtlLabelsRecommend.getSelected().get(mFtlLabelsRecommend.getSelected().size() - 1)).getV();

                    categoryIntent.putExtra("labellist", labellist);
                    categoryIntent.putExtra("labelvalue", labelvalue);
                    StoreDataLabelNewActivity.this.setResult(101, categoryIntent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void getExtras(Bundle extras) {
        // These are the strings the caller passed through start. sysLabelV is later split to
        // preselect tags.
        sysLabelN = extras.getString("categoryN");
        sysLabelV = extras.getString("categoryV");
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // Only level-2 labels are requested.
        mGetSysLabelRequest.setLevel(2);
        mPresenter.getSysLabel(mGetSysLabelRequest);
    }

    @Override
    public void getSuccess(List<GetSysLabelResponse> result) {
        if (result != null) {
            // The adapter is set again after replaceAll, and the cap of six is reapplied on every
            // load.
            mAdapter.replaceAll(result);
            mFtlLabelsRecommend.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mFtlLabelsRecommend.setMaxSelected(6);

            // Each result's V, turned into a string, is compared with each token from
            // stringToList. A match marks the index true and stops the inner loop. For example,
            // with sysLabelV "3,7", a result at index 2 whose V is 7 becomes selected.
            if (!sysLabelV.isEmpty()) {
                SparseBooleanArray choose = new SparseBooleanArray();
                List<String> labels = Utils.stringToList(sysLabelV);
                for (int i = 0; i < result.size(); i++) {
                    for (int j = 0; j < labels.size(); j++) {
                        if (labels.get(j).toString().equals(String.valueOf(result.get(i).getV()))) {
                            choose.put(i, true);
                            break;
                        } else {
                            choose.put(i, false);
                        }
                    }
                }
                mFtlLabelsRecommend.setSelected(choose);
            }
        }
    }

    @Override
    public void getChildSuccess(List<GetSysLabelResponse> result) {
        // Copies the children into a new list before replacing the adapter contents. Unlike
        // getSuccess, it restores no selection.
        List<GetSysLabelResponse> childitem = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            childitem.add(result.get(i));
        }
        mAdapter.replaceAll(childitem);
        mFtlLabelsRecommend.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mFtlLabelsRecommend.setMaxSelected(6);
    }
}
