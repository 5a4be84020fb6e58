/*
 * Defines the contract between the accept-and-quote screen and its presenter. The presenter
 * submits a quote or uploads local images. The view is told the outcome through the callbacks
 * below, and it opens the image picker or photo dialog itself.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.model.request.QuoteRequest;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.Picture;

import java.util.List;

public interface AcceptOpportunityContract {

    interface View extends IView {

        void chooseImage();           //选择图片

        void uploadImageSuccess(List<Picture> pictures);//图片上传成功

        void showPhotoDialog();        //是否打开相机或图库？

        void showCompleteTips();      //需求已完成不能报价

        void quoteSuccess();           //报价成功

        void quoteFailed();            //报价失败

        void showQuotedError();        //已报价或需求信息未公开
    }

    /**
     * Results of both calls arrive asynchronously through the View callbacks rather than as return
     * values.
     */
    interface Presenter extends IPresenter<View> {

        /**
         * 接单报价
         *
         * @param params
         */
        void addQuote(QuoteRequest params);

        /**
         * 上传图片
         *
         * @param pathList 本地图片路径
         */
        void uploadImages(List<String> pathList);
    }

}
