// Stand-in for the company's Android utility library: text helpers.
package cn.sylarel.android.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** The text without leading and trailing blanks; null gives "". */
    public static String trimString(CharSequence text) {
        return text == null ? "" : text.toString().trim();
    }
}
