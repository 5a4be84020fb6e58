// Stand-in for the app's base library: opens links. sylarel:// links go through the route table
// of com.lzh.nonview.router.Router (query parameters become String extras, the link is the
// intent's data; unknown routes open RouteStandInActivity); http(s) links open WebPageActivity.
package cn.sylarel.xinangou.lib.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sylarel.xinangou.lib.base.standin.ImagePreviewActivity;
import cn.sylarel.xinangou.lib.base.standin.RouteStandInActivity;
import cn.sylarel.xinangou.lib.base.standin.SessionActivity;
import cn.sylarel.xinangou.lib.base.standin.WebPageActivity;

import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.module.RouteMap;

import java.util.ArrayList;
import java.util.List;

public final class Routers {

    private Routers() {
    }

    /** Opens url; an empty url does nothing. */
    public static void open(String url, Context context) {
        Intent intent = resolve(url, context);
        if (intent != null) {
            start(context, intent);
        }
    }

    /** The intent that open would start, or null for an empty url. */
    public static Intent resolve(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return new Intent(context, WebPageActivity.class).putExtra(WebPageActivity.EXTRA_URL, url);
        }
        RouteMap route = Router.getRoute(scheme + "://" + uri.getHost());
        Intent intent = new Intent(context, route != null ? route.getClazz() : RouteStandInActivity.class);
        intent.setData(uri);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        return intent;
    }

    public static void openH5(String url, Context context, String title) {
        start(context, new Intent(context, WebPageActivity.class)
                .putExtra(WebPageActivity.EXTRA_URL, url)
                .putExtra(WebPageActivity.EXTRA_TITLE, title));
    }

    public static void openImagePreview(Context context, List<String> images, int index) {
        start(context, new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGES, new ArrayList<>(images))
                .putExtra(ImagePreviewActivity.EXTRA_INDEX, index));
    }

    public static void openSession(Context context, String accid) {
        start(context, new Intent(context, SessionActivity.class).putExtra(SessionActivity.EXTRA_ACCID, accid));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
