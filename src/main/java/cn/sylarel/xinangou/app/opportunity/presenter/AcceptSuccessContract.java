/*
 * Defines the contract for the screen shown after a quote is accepted. The presenter fetches the
 * buyer's chat identity or the remaining quote allowance. It then tells the view to open chat or
 * show a dialog.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.model.response.ChatUser;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.RedirectResult;

public interface AcceptSuccessContract {

    interface View extends IView {

        void gotoChat(ChatUser chatUser);

        void showTimesLeftDialog(RedirectResult.Redirect redirect);
    }

    interface Presenter extends IPresenter<View> {

        void getChatUserInfo(String buyId);

        void getTimesLeft();
    }

}
