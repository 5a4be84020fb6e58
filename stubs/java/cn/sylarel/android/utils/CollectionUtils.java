// Stand-in for the company's Android utility library: collection checks.
package cn.sylarel.android.utils;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** True when the collection is non-null and has elements. */
    public static boolean valid(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
