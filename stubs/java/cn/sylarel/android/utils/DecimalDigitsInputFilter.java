// Stand-in for the company's Android utility library: lets a field hold only digits with at most
// one '.' and at most the given number of decimals (2 by default); other edits are refused.
package cn.sylarel.android.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {
    private final Pattern mPattern;

    public DecimalDigitsInputFilter() {
        this(2);
    }

    public DecimalDigitsInputFilter(int decimals) {
        mPattern = Pattern.compile("\\d*(\\.\\d{0," + decimals + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // null keeps the edit; otherwise the replaced text stays as it was.
        return mPattern.matcher(result).matches() ? null : dest.subSequence(dstart, dend);
    }
}
