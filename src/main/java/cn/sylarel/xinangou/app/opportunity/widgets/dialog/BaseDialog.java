package cn.sylarel.xinangou.app.opportunity.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Wraps a title-less Dialog; subclasses set its content view through mDialog.
 */
public class BaseDialog {
    protected Dialog mDialog;

    public BaseDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
