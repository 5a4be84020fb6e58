// Stand-in for the app's base library: the view side of a paged list. The data methods take a
// Collection so that a list fragment's own replaceData(List<T>) overloads them without a clash.
package cn.sylarel.xinangou.lib.base;

import java.util.Collection;

public interface IListView extends IView {
    void replaceData(Collection<?> data);

    void addData(Collection<?> data);

    void setHasMoreItems(boolean hasMore);

    void onRefreshComplete();

    void showLoadingView();

    void showEmptyView();

    void showErrorView();

    void showContentView();
}
