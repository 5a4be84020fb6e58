/*
 * Declares the contract for loading system labels: the presenter fetches top-level or child labels
 * from a GetSysLabelRequest, and the view receives each list through its own success callback.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.model.request.GetSysLabelRequest;
import cn.sylarel.xinangou.app.opportunity.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

import java.util.List;

public interface StoreDataLabelContract {
    interface View extends IView {
        void getSuccess(List<GetSysLabelResponse> result);

        void getChildSuccess(List<GetSysLabelResponse> result);
    }

    interface Presenter extends IPresenter<View> {
        void getSysLabel(GetSysLabelRequest request);

        void getSysChildLabel(GetSysLabelRequest request);

    }
}
