// Stand-in for the app's base library: a paged list screen. Its layout (getLayoutResId, or one
// built in code when that is 0) holds a LoadingLayout and a PullToRefreshRecyclerView, found by
// type. Pull to refresh asks for page 1, reaching the last row while more pages exist asks for
// the next one, retry on the error view starts over.
package cn.sylarel.xinangou.lib.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.PullToRefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListFragment<T, P extends BasePresenter> extends Fragment implements IListView {
    protected Context mContext;
    protected Activity mActivity;
    protected P mPresenter;
    protected QuickRecyclerAdapter<T> mAdapter;
    protected RecyclerView mRecyclerView;
    protected PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    protected LoadingLayout mLoadingLayout;
    private boolean mHasMore;
    private boolean mLoadingMore;

    protected abstract P initPresenter();

    protected abstract void getExtras(Bundle bundle);

    protected abstract QuickRecyclerAdapter<T> createAdapter();

    protected abstract void requestData(boolean isRefresh);

    protected abstract void doAction();

    protected boolean isRegisterEventBus() {
        return false;
    }

    /** 0 means the default layout, built in code: a LoadingLayout around the list. */
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mPresenter == null) {
            mPresenter = initPresenter();
            if (mPresenter != null) {
                mPresenter.attachView(this);
            }
        }
        View view;
        if (getLayoutResId() != 0) {
            view = inflater.inflate(getLayoutResId(), container, false);
        } else {
            LoadingLayout loadingLayout = new LoadingLayout(mContext);
            loadingLayout.addView(new PullToRefreshRecyclerView(mContext),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view = loadingLayout;
        }
        assignViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getExtras(getArguments() != null ? getArguments() : new Bundle());
        registerListeners();
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        doAction();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dismissProgressDialog();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    protected void assignViews(View view) {
        mLoadingLayout = findByType(view, LoadingLayout.class);
        mPullToRefreshRecyclerView = findByType(view, PullToRefreshRecyclerView.class);
        mRecyclerView = mPullToRefreshRecyclerView.getRefreshView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void registerListeners() {
        mPullToRefreshRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true);
            }
        });
        // onScrolled also runs after each layout (dx = dy = 0), so a short first page that ends on
        // screen asks for the next page as well.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (mHasMore && !mLoadingMore && !mPullToRefreshRecyclerView.isRefreshing()
                        && !mAdapter.isEmpty() && lm instanceof LinearLayoutManager
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    mLoadingMore = true;
                    requestData(false);
                }
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                requestData(true);
            }
        });
    }

    private static <V extends View> V findByType(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findByType(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void replaceData(List<T> data) {
        mLoadingMore = false;
        mAdapter.replaceAll(data);
        if (mAdapter.isEmpty()) {
            showEmptyView();
        } else {
            showContentView();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void replaceData(Collection<?> data) {
        replaceData(data == null ? new ArrayList<T>() : new ArrayList<T>((Collection<T>) data));
    }

    public void addData(List<T> data) {
        mLoadingMore = false;
        mAdapter.addAll(data);
        if (!mAdapter.isEmpty()) {
            showContentView();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addData(Collection<?> data) {
        addData(data == null ? new ArrayList<T>() : new ArrayList<T>((Collection<T>) data));
    }

    @Override
    public void setHasMoreItems(boolean hasMore) {
        mHasMore = hasMore;
    }

    @Override
    public void onRefreshComplete() {
        mLoadingMore = false;
        mPullToRefreshRecyclerView.setRefreshing(false);
    }

    @Override
    public void showLoadingView() {
        mLoadingLayout.showLoading();
    }

    @Override
    public void showEmptyView() {
        mLoadingLayout.showEmpty();
    }

    /** The error view replaces the list only when it has no rows; otherwise the rows stay. */
    @Override
    public void showErrorView() {
        onRefreshComplete();
        if (mAdapter.isEmpty()) {
            mLoadingLayout.showError();
        }
    }

    @Override
    public void showContentView() {
        mLoadingLayout.showContent();
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    /** The progress dialog is the host screen's, so a list and its screen never show two. */
    @Override
    public void showProgressDialog() {
        if (getActivity() instanceof IView) {
            ((IView) getActivity()).showProgressDialog();
        }
    }

    @Override
    public void showProgressDialog(String message) {
        if (getActivity() instanceof IView) {
            ((IView) getActivity()).showProgressDialog(message);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (getActivity() instanceof IView) {
            ((IView) getActivity()).dismissProgressDialog();
        }
    }
}
