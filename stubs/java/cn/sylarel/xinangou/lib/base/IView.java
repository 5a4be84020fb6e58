// Stand-in for the app's base library: the view side of every presenter contract.
package cn.sylarel.xinangou.lib.base;

public interface IView {
    void showProgressDialog();

    void showProgressDialog(String message);

    void dismissProgressDialog();

    void showLoading();
}
