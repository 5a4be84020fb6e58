/*
 * Defines the contract for rating an opportunity. The presenter loads the initial evaluation
 * content and submits the rating. Success or failure comes back through the view callbacks.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.model.request.EvaluateRequest;
import cn.sylarel.xinangou.app.opportunity.model.response.Evaluate;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;

public interface EvaluateContract {

    interface View extends IView {

        void evaluateSuccess();         //评价成功

        void evaluateFailed();          //评价失败

        void initContent(Evaluate data);
    }

    interface Presenter extends IPresenter<View> {

        /**
         * The request object is wrapped as is and sent as the rating payload.
         */
        void submitEvaluate(EvaluateRequest params);

        /**
         * The implementation names this argument sid and sends it under that key.
         */
        void initEvaluate(String purchaseSubjectId);
    }

}
