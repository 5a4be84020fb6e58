// Stand-in for the base library's file uploader: sends each local file, in order, to the backend's
// "mtop.oss.upload" (base64 content in the data param), which keeps it and answers url, width, height.
package cn.sylarel.xinangou.lib.base.http;

import android.util.Base64;

import cn.sylarel.xinangou.lib.base.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class OSSHelper {
    private static final OSSHelper sInstance = new OSSHelper();

    public static OSSHelper getInstance() {
        return sInstance;
    }

    public Observable<List<ImageInfo>> uploadMultiFiles(String[] paths, final UploadFileType type) {
        return Observable.from(paths)
                .concatMap(path -> Observable.fromCallable(() -> compose(path, type))
                        .flatMap(params -> HttpClientManager.getInstance().getApiService().upload(params))
                        .flatMap(new HttpResultFunc<ImageInfo>()))
                .toList();
    }

    private static Map<String, Object> compose(String path, UploadFileType type) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("name", new File(path).getName());
        data.put("type", type.name());
        data.put("content", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        return ParamsManager.composeParams("mtop.oss.upload", data);
    }
}
