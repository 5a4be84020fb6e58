package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.sylarel.xinangou.lib.base.model.Picture;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class ImageFlowAdapter implements Serializable {

    protected Context mContext;
    private List<Picture> mPictures;

    /**
     * The list is kept by reference; getImageInfo returns this same list.
     */
    public ImageFlowAdapter(Context context, List<Picture> imageInfo) {
        this.mContext = context;
        this.mPictures = imageInfo;
    }

    /**
     * 图片点击事件
     */
    protected void onImageItemClick(Context c, View view, int pos, List<Picture> data) {
        // The preview gets every picture and starts at pos, so pos must index into data.
        ArrayList<String> paths = new ArrayList<>();
        for (Picture p : data) {
            paths.add(p.getP());
        }
        Routers.openImagePreview(c, paths, pos);
    }

    /**
     * create image view ,u can override this to create custome image view
     */
    protected ImageView generateImageView(Context context) {
        // Subclasses can override this to supply a different ImageView.
        return new TouchedImageView(context);
    }

    /**
     * get preview image displaying info holded in this provider .
     *
     * @return the pictures
     */
    public List<Picture> getImageInfo() {
        return mPictures;
    }

    /**
     * display image with given URL string in a given size if possible .
     *
     * @param context a valid context
     * @param imgView a valid container
     * @param width   should display width
     * @param height  should display height
     * @param img     an image
     */
    public void displayImage(Context context, ImageView imgView, int width, int height, Picture img) {
        // The thumbnail URL width always comes from the context, whatever width and height are
        // given.
        String url = ImageHelper.makeThumbImageUrl(img.getP(), ImageHelper.getThumbResizeWidth(context));
        // If either dimension is zero, the image loads without an override size, e.g. 0 by 300
        // uses the plain load.
        if (0 == width * height) {
            ImageHelper.loadImage(context, url, imgView);
        } else {
            RequestOptions options = new RequestOptions().override(width, height);
            ImageHelper.loadImage(context, url).apply(options).into(imgView);
        }
    }
}
