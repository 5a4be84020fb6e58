/*
 * Contract for a paged list of the user's own quotes, refreshed or extended through requestData.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.lib.base.IListView;
import cn.sylarel.xinangou.lib.base.IPresenter;

public interface MyOpportunityContract {

    interface View extends IListView {

    }

    interface Presenter extends IPresenter<View> {

        /**
         * True reloads from the first page; false fetches the page after the last one loaded.
         */
        void requestData(boolean isRefresh);

    }
}
