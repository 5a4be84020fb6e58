/*
 * Contract for the container screen of the user's opportunities, which can switch between
 * fragments.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface MyOpportunityMainContract {

    interface View extends IView {

        void switchFragment(int pos);
    }

    interface Presenter extends IPresenter<View> {

    }
}
