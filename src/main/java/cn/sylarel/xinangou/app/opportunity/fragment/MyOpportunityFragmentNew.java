/*
 * Lists the user's opportunities without any status filter. newInstance stores no arguments,
 * getExtras reads nothing, and the presenter's status is never set from this fragment. The
 * empty-state text and image are set in doAction, just before the loading view is shown and the
 * first refresh is requested. The adapter click wiring and the refresh after a successful
 * evaluation work as in MyOpportunityFragment.
 */
package cn.sylarel.xinangou.app.opportunity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.activity.EvaluateActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityDetailActivity;
import cn.sylarel.xinangou.app.opportunity.adapter.MyOpportunityAdapter;
import cn.sylarel.xinangou.app.opportunity.model.response.MyOpportunity;
import cn.sylarel.xinangou.app.opportunity.presenter.MyOpportunityContract;
import cn.sylarel.xinangou.app.opportunity.presenter.MyOpportunityPresenter;
import cn.sylarel.xinangou.lib.base.BaseListFragment;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

public class MyOpportunityFragmentNew extends BaseListFragment<MyOpportunity, MyOpportunityPresenter>
        implements MyOpportunityContract.View {

    private static final String KEY_STATUS = "STATUS";

    /**
     * Request code for the evaluation screen, checked again in onActivityResult.
     */
    private static final int REQUEST_CODE_EVALUATE = 0;

    private int mStatus;


    /**
     * The status parameter is accepted but not stored in the fragment, so every call produces the
     * same fragment.
     */
    public static MyOpportunityFragmentNew newInstance(int status) {
        MyOpportunityFragmentNew fragment = new MyOpportunityFragmentNew();
        return fragment;
    }

    @Override
    protected QuickRecyclerAdapter<MyOpportunity> createAdapter() {
        return new MyOpportunityAdapter(getActivity());
    }

    @Override
    protected void requestData(boolean isRefresh) {
        mPresenter.requestData(isRefresh);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        ((MyOpportunityAdapter) mAdapter).setOnEvaluateClickListener(new MyOpportunityAdapter.OnEvaluateClickListener() {
            @Override
            public void onEvaluateClick(MyOpportunity myOpportunity) {
                // Passing the fragment as host routes the evaluation result back to
                // onActivityResult below.
                EvaluateActivity.start(MyOpportunityFragmentNew.this, myOpportunity.getId(), REQUEST_CODE_EVALUATE);
            }
        });
        ((MyOpportunityAdapter) mAdapter).setOnItemClickListener(new MyOpportunityAdapter.OnItemClickListener() {
            @Override
            public void onOpportunityClick(MyOpportunity myOpportunity) {
                OpportunityDetailActivity.start(getActivity(), myOpportunity.getId());
            }
        });
    }


    @Override
    protected MyOpportunityPresenter initPresenter() {
        return new MyOpportunityPresenter();
    }

    @Override
    protected void getExtras(Bundle bundle) {
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // The empty-state text and image are set here because getExtras does nothing in this
        // class. They must be in place before the first load can come back empty.
        mLoadingLayout.setEmptyText("您还没有接过生意，赶紧去接单吧～");
        mLoadingLayout.setEmptyImage(R.drawable.ic_order_mine_empty);
        showLoadingView();
        requestData(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A full refresh runs only when the evaluation screen returns RESULT_OK for this request
        // code.
        if (requestCode == REQUEST_CODE_EVALUATE && resultCode == Activity.RESULT_OK) {
            //刷新列表页
            requestData(true);
        }
    }
}
