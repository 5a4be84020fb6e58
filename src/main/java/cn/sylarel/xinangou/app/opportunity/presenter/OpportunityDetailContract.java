/*
 * Defines the contract for the purchase-opportunity detail screen. The presenter loads the detail,
 * looks up the buyer's chat identity, checks whether the user may quote, and fetches share info.
 * The view receives the outcome through dedicated dialogs for missing shop, product, identity
 * check or quote limits. The hint variants carry their message text from the caller.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.model.response.ChatUser;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.model.response.ValidateResult;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

/**
 * 采购机会详情
 */

public interface OpportunityDetailContract {

    interface View extends IView {

        void showDetail(OpportunityDetail data);

        void getDetailFailed();

        void showMakeShopDialog();  //提示创建云店铺

        void showCompleteTips();    //提示需求已报完

        void showQuotedError();     //提示报价未公开或已报价

        void gotoChat(ChatUser chatUser); //进入聊天

        void showLimitedDialog(String hint);//提示报价限制

        void showUploadProductDialog(String hint);//上传产品提示

        void showAuthDialog(String hint);//需实名认证提示

        /**
         * Receives the validation result when the pre-quote check passes, so the view can continue
         * to the quote step.
         */
        void validateSuccess(ValidateResult data);

        //分享弹框
        void showShareDialog(ShareInfoResult shareInfo);
    }

    interface Presenter extends IPresenter<View> {
        /**
         * A failed load is reported through getDetailFailed instead of showDetail.
         */
        void requestDetail(String purchaseSubId);

        void getChatUserInfo(String buyId);

        /**
         * 接单前验证报价时判断提示用户信息
         */
        void validateOpportunity(String purchaseSubjectId);

        //分享
        void getShareInfo();
    }

}
