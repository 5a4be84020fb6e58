// Stand-in for the app's base library: the base screen. onCreate runs the hooks in a fixed order
// (presenter, layout, views, extras, listeners, EventBus, first action); onDestroy undoes them.
package cn.sylarel.xinangou.lib.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IView {
    protected Context mContext;
    protected Activity mActivity;
    protected P mPresenter;
    private ProgressDialog mProgressDialog;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        setContentView(getLayoutResId());
        assignViews();
        Bundle extras = getIntent().getExtras();
        getExtras(extras != null ? extras : new Bundle());
        registerListeners();
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        doAction();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dismissProgressDialog();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    protected abstract P initPresenter();

    protected abstract int getLayoutResId();

    protected abstract void assignViews();

    protected abstract void registerListeners();

    protected abstract void getExtras(Bundle extras);

    protected abstract boolean isRegisterEventBus();

    protected abstract void doAction();

    @Override
    public void showProgressDialog() {
        showProgressDialog("请稍候...");
    }

    @Override
    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** Screens with a LoadingLayout override this; the base has no loading view of its own. */
    @Override
    public void showLoading() {
    }
}
