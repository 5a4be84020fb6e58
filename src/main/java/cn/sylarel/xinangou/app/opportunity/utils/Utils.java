/*
 * Static helpers that turn string lists into delimited text and back, and that print numbers
 * without exponent notation.
 */
package cn.sylarel.xinangou.app.opportunity.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 工具类
 */
public class Utils {

    public Utils() {
    }

    public static String listToString(List<String> list) {
        String s = "";
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String item : list) {
                sb.append(item).append(",");
            }
            // Removes the comma after the last item, so [a, b] yields a,b; a null or empty list
            // yields an empty string.
            sb.deleteCharAt(sb.length() - 1);
            s = sb.toString();
        }
        return s;
    }

    public static String listToString(List<String> list, String division) {
        String s = "";
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String item : list) {
                sb.append(item).append(division);
            }
            // drop the trailing divider
            sb.delete(sb.length() - division.length(), sb.length());
            s = sb.toString();
        }
        return s;
    }

    public static List<String> stringToList(String s) {
        // split drops trailing empty parts, so a,b, gives [a, b]. The split result is a fixed-size
        // list, while the empty case returns a growable ArrayList.
        return TextUtils.isEmpty(s) ? new ArrayList<String>() : Arrays.asList(s.split(","));
    }

    public static String formatNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            s = "";
        } else {
            try {
                // toPlainString avoids exponent form, so 1E+3 becomes 1000. Text that BigDecimal
                // rejects is returned unchanged.
                BigDecimal bd = new BigDecimal(s);
                return bd.toPlainString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }
}
