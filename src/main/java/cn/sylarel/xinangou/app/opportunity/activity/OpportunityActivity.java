/*
 * Shows a single MainFragment in the frame container. assignViews first removes every fragment the
 * support fragment manager already holds, such as ones restored after the activity was recreated,
 * and adds a fresh MainFragment in the same transaction, so the frame never ends up with an old
 * and a new copy stacked together. It has no presenter, extras or listeners.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.xinangou.app.opportunity.MainFragment;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;

import java.util.List;

/**
 * 商机Activity
 */
public class OpportunityActivity extends BaseActivity {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_opportunity;
    }

    @Override
    protected void assignViews() {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Any exception while collecting removals is only printed, and the new MainFragment is
        // still added.
        try {
            if (CollectionUtils.valid(fragments)) {
                for (Fragment fragment : fragments) {
                    // Null entries in the fragment list are skipped.
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        transaction.add(R.id.frame, new MainFragment());
        // Commits even if the activity's state was already saved, accepting that the change may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void registerListeners() {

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

    }
}
