// Stand-in for the photo-taking library's pick dialog: it shows a simple dialog with a cancel button.
package cn.sylarel.xinangou.lib.takephoto;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class PickPhotoFragment extends DialogFragment {
    public static PickPhotoFragment newInstance() {
        return new PickPhotoFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle("选择图片").setNegativeButton("取消", null).create();
    }
}
