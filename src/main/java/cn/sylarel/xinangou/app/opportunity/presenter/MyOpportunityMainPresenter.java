/*
 * Presenter for that container screen, adding nothing beyond BasePresenter.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.lib.base.BasePresenter;

public class MyOpportunityMainPresenter extends BasePresenter<MyOpportunityMainContract.View>
        implements MyOpportunityMainContract.Presenter {
}
