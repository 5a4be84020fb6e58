/*
 * Defines the contract for the purchase-opportunity list screen. The presenter holds the current
 * filter type and pages the list with requestData. It also decides whether to show a guide and
 * fetches an advertisement dialog. Lets the user dismiss a subject with a reason. The view extends
 * the list interface with guide, clearing and advert display.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import android.content.Context;

import cn.sylarel.xinangou.app.opportunity.enums.FilterType;
import cn.sylarel.xinangou.lib.base.IListView;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;

import java.util.List;

/**
 * 采购机会接口层
 */

public interface OpportunityContract {

    interface View extends IListView {

		void showGuideView();

		void clearData();

		void showAdvList(List<AdvResponse.AdvItemEntity> list);

		/**
		 * This no-argument overload exists alongside the list version; its behaviour is left to
		 * the view.
		 */
		void showAdvList();
	}

    /**
     * A type change through changeType is read back through getFilterType, so the presenter holds
     * the current filter.
     */
    interface Presenter extends IPresenter<View> {

        /**
         * 获取需过滤类型
         * @return
         */
        FilterType getFilterType();

        /**
         * 切换采购商机类型
         * @param type
         */
        void changeType(FilterType type);

        /**
         * 发起请求
         *
         * @param isRefresh
         */
        void requestData(boolean isRefresh);

    	/**
    	 * 检查是否展示引导图
    	 * @param context
    	 */
		void checkShowGuide(Context context);

    	/**
    	 * 获取广告Dialog
    	 */
		void getAlertDialogAdv();

		/**
		 * 不再感兴趣
		 * @param subjectId
		 * @param reason
		 */
		void ignoreSubject(String subjectId, String reason);
	}

}
