// Stand-in for the share service SDK: it must be initialised first; a share copies
// "title link" to the clipboard.
package cn.sharesdk.framework;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ShareSDK {
    private static boolean sInitialized;

    private ShareSDK() {
    }

    public static synchronized void initSDK(Context context) {
        sInitialized = true;
    }

    /** False, and nothing shared, before initSDK. */
    public static synchronized boolean share(Context context, String platform, String title, String link,
                                             String text, String imageUrl) {
        if (!sInitialized) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(title, title + " " + link));
        return true;
    }
}
