// Stand-in for the share service SDK: it must be initialised first; a share copies
// "title link" to the clipboard and is recorded as "platform|title|link|text|image".
package cn.sharesdk.framework;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ShareSDK {
    private static boolean sInitialized;
    private static final List<String> SHARES = new ArrayList<>();

    private ShareSDK() {
    }

    public static synchronized void initSDK(Context context) {
        sInitialized = true;
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }

    /** False, and nothing shared, before initSDK. */
    public static synchronized boolean share(Context context, String platform, String title, String link,
                                             String text, String imageUrl) {
        if (!sInitialized) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(title, title + " " + link));
        SHARES.add(platform + "|" + title + "|" + link + "|" + text + "|" + imageUrl);
        return true;
    }

    /** The shares made so far (the live list). */
    public static synchronized List<String> getShares() {
        return SHARES;
    }
}
