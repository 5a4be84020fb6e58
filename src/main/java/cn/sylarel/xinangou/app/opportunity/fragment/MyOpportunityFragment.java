/*
 * Lists the user's opportunities for a single status. Loading, paging and empty views come from
 * the shared list base class, and fetching is delegated to the presenter. newInstance puts the
 * status into the arguments, getExtras reads it back, passes it to the presenter and uses it to
 * choose the empty-state text. Tapping an item opens the detail screen. Tapping evaluate opens the
 * evaluation screen for a result, and a successful result triggers a full refresh.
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

public class MyOpportunityFragment extends BaseListFragment<MyOpportunity, MyOpportunityPresenter>
        implements MyOpportunityContract.View {

    private static final String KEY_STATUS = "STATUS";

    /**
     * Matched in onActivityResult to tell evaluation results apart from other results this
     * fragment receives.
     */
    private static final int REQUEST_CODE_EVALUATE = 0;

    /**
     * Status values stored in the arguments. Any value other than STATUS_ING gets the empty text
     * of the finished list.
     */
    public static final int STATUS_ING = 1;
    public static final int STATUS_END = 2;

    private int mStatus;


    public static MyOpportunityFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt(KEY_STATUS, status);
        MyOpportunityFragment fragment = new MyOpportunityFragment();
        fragment.setArguments(args);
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
                // The fragment itself is passed as the host, so the result is delivered to this
                // fragment's onActivityResult.
                EvaluateActivity.start(MyOpportunityFragment.this, myOpportunity.getId(), REQUEST_CODE_EVALUATE);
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
        // Bundle.getInt returns 0 when the key is absent. Zero matches neither status, so such a
        // fragment shows the finished-list empty text.
        mStatus = bundle.getInt(KEY_STATUS);
        // mPresenter is dereferenced here, so the presenter must already exist when the base class
        // calls getExtras.
        mPresenter.setStatus(mStatus);
        if (mStatus == STATUS_ING) {
            mLoadingLayout.setEmptyText("隔壁老王都接单了，你还在等什么！");
        } else {
            mLoadingLayout.setEmptyText("这里什么都没有~");
        }
        mLoadingLayout.setEmptyImage(R.drawable.ic_order_mine_empty);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // Shows the loading state first, then asks for page one through the refresh path.
        showLoadingView();
        requestData(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful evaluation reloads the list. A cancelled evaluation leaves the current
        // items as they are.
        if (requestCode == REQUEST_CODE_EVALUATE && resultCode == Activity.RESULT_OK) {
            //刷新列表页
            requestData(true);
        }
    }
}
