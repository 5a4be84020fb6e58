// Stand-in for the app's base library: a presenter bound to one view at a time.
package cn.sylarel.xinangou.lib.base;

public interface IPresenter<V> {
    void attachView(V view);

    void detachView();
}
