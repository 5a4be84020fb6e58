// Stand-in for the app's base library: image loading through Glide, and thumbnail addresses.
package cn.sylarel.xinangou.lib.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public final class ImageHelper {

    private ImageHelper() {
    }

    public static RequestBuilder<Drawable> loadImage(Context context, String url) {
        return Glide.with(context).load(url);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url).into(imageView);
    }

    /** Loads with rounded corners of radius px (none when radius <= 0). */
    public static RequestBuilder<Drawable> loadImage(Context context, String url, int radius) {
        RequestBuilder<Drawable> builder = loadImage(context, url);
        return radius > 0 ? builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))) : builder;
    }

    /** The address of a thumbnail width px wide: the http(s) address with a "w" query parameter. */
    public static String makeThumbImageUrl(String url, int width) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || width <= 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + width;
    }

    /** Thumbnails are a third of the screen wide. */
    public static int getThumbResizeWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / 3;
    }
}
