// Stand-in for the app shell's settings reader: keys of assets/app.properties, read once and cached.
package cn.sylarel.xinangou.appstub;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesManager {
    private static final PropertiesManager sInstance = new PropertiesManager();
    private Properties mProperties;

    public static PropertiesManager getInstance() {
        return sInstance;
    }

    public synchronized String getProperties(Context context, String key) {
        if (mProperties == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open("app.properties")) {
                properties.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException("assets/app.properties cannot be read", e);
            }
            mProperties = properties;
        }
        return mProperties.getProperty(key);
    }
}
