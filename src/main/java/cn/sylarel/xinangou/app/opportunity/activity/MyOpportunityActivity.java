/*
 * Hosts two MyOpportunityFragment pages, created with arguments 1 and 2, in one container and
 * switches between them with a radio group. assignViews builds both fragments and shows the first;
 * registerListeners maps the two radio buttons to positions 0 and 1. switchFragment adds a
 * fragment on its first display and otherwise only hides and shows, so each page keeps its views
 * and state across switches.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.fragment.MyOpportunityFragment;
import cn.sylarel.xinangou.app.opportunity.presenter.MyOpportunityMainContract;
import cn.sylarel.xinangou.app.opportunity.presenter.MyOpportunityMainPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的商机
 */
public class MyOpportunityActivity extends BaseActivity<MyOpportunityMainPresenter> implements MyOpportunityMainContract.View {

    private RadioGroup mRgOpportunityMy;

    private RadioButton mRbOpportunityIn;
    private RadioButton mRbOpportunityEnd;

    /**
     * Order matters: switchFragment addresses the pages by fixed indices 0 and 1, matching the two
     * radio buttons.
     */
    private List<Fragment> mFragments = new ArrayList<>(2);

    public static void start(Context context) {
        Intent starter = new Intent(context, MyOpportunityActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected MyOpportunityMainPresenter initPresenter() {
        return new MyOpportunityMainPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_opportunity_my;
    }

    @Override
    protected void assignViews() {
        mRgOpportunityMy = findViewById(R.id.rg_opportunity_my);
        mRbOpportunityIn = findViewById(R.id.rb_opportunity_in);
        mRbOpportunityEnd = findViewById(R.id.rb_opportunity_end);

        mFragments.add(MyOpportunityFragment.newInstance(1));
        mFragments.add(MyOpportunityFragment.newInstance(2));
        mRbOpportunityIn.setChecked(true);
        // Called directly because the change listener is not attached yet, so the setChecked above
        // does not switch pages by itself.
        switchFragment(0);
    }

    @Override
    protected void registerListeners() {
        mRgOpportunityMy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_opportunity_in) {
                    switchFragment(0);
                } else if (checkedId == R.id.rb_opportunity_end) {
                    switchFragment(1);
                }
            }
        });
        mRgOpportunityMy.check(R.id.rb_opportunity_in);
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

    @Override
    public void switchFragment(int position) {
        // A position other than 0 or 1 matches neither branch and commits an empty transaction.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (position == 0) {
            // A fragment is added only on first display; adding an already added fragment again
            // makes the fragment manager throw.
            if (!mFragments.get(0).isAdded()) {
                transaction.add(R.id.frame, mFragments.get(0));
            }
            // Hiding instead of replacing keeps the other page's view and state alive for the next
            // switch.
            transaction.hide(mFragments.get(1)).show(mFragments.get(0));
        } else if (position == 1) {
            if (!mFragments.get(1).isAdded()) {
                transaction.add(R.id.frame, mFragments.get(1));
            }
            transaction.hide(mFragments.get(0)).show(mFragments.get(1));
        }
        // Lets the switch go through even after the activity's state has been saved, at the cost
        // that the change may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }
}
