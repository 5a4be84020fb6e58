// Stand-in for the app's share library: a bottom sheet listing share targets; a tap hands the
// ShareInfo to the share service stand-in (cn.sharesdk.framework.ShareSDK) and tells the outcome.
package cn.sylarel.xinangou.lib.share;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

public class ShareBottomDialog extends BottomSheetDialogFragment {
    private static final String KEY_INFO = "info";
    private static final String[] PLATFORMS = {"微信好友", "微信朋友圈", "QQ", "复制链接"};

    public static ShareBottomDialog newInstance(ShareInfo info) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_INFO, info);
        ShareBottomDialog dialog = new ShareBottomDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "share");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ShareInfo info = (ShareInfo) getArguments().getSerializable(KEY_INFO);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (final String platform : PLATFORMS) {
            TextView item = new TextView(getContext());
            item.setText(platform);
            item.setPadding(48, 36, 48, 36);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean shared = ShareSDK.share(getContext(), platform, info.getTitle(), info.getTitleUrl(),
                            info.getText(), info.getImageUrl());
                    Toast.makeText(getContext(), shared ? "链接已复制，可粘贴分享" : "分享失败", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });
            list.addView(item);
        }
        return list;
    }
}
