/*
 * Opens a screen that only inflates activity_opportunity_my_new through the static start method.
 * It supplies no presenter, binds no views, registers no listeners and reads no extras, so
 * everything it shows comes from that layout.
 */
package cn.sylarel.xinangou.app.opportunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;

public class MyOpportunityActivityNew extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, MyOpportunityActivityNew.class);
        context.startActivity(starter);
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_opportunity_my_new;
    }

    @Override
    protected void assignViews() {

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
