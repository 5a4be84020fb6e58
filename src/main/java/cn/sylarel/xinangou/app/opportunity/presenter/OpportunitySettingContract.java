/*
 * Declares the contract between the opportunity settings screen and its presenter: the presenter
 * loads store info, saves settings, and reads or updates the sound and push settings, reporting
 * back through the View callbacks.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.model.request.GetStoreMessageRequest;
import cn.sylarel.xinangou.app.opportunity.model.request.SaveSettingRequest;
import cn.sylarel.xinangou.app.opportunity.model.response.GetStoreMessageResponse;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.model.response.PushSetting;
import cn.sylarel.xinangou.lib.base.model.response.SoundSetting;

public interface OpportunitySettingContract {
    interface View extends IView {
        void getMessageSuccess(GetStoreMessageResponse result);

        void saveSuccess();

        void getFailed(String message);

        void showPushSetting(PushSetting pushSetting);

        void showSoundSetting(SoundSetting soundSetting);
    }

    interface Presenter extends IPresenter<View> {
        void getStoreMessage(GetStoreMessageRequest request);

        void saveSetting(SaveSettingRequest request);

        /**
         * In OpportunitySettingPresenter, the get methods show settings already held by
         * AccountManager, while the request methods refresh them from the server.
         */
        void getSoundSetting();

        void getPushSetting();

        void requestSoundSetting();

        void requestPushSetting();

        void updateSoundSetting(SoundSetting setting);

        void updatePushSetting(PushSetting setting);
    }
}
