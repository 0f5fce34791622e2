/*
 * Styles substrings of text by color or by absolute size. Each builder overload searches the
 * builder's current text for each target and spans its first occurrence. It returns the same
 * builder it was given, while the String overloads first wrap the string in a new builder.
 * Exceptions are swallowed, so the caller gets back whatever spans were applied before a failure.
 */
package util.android.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpannableUtil {
    public static SpannableStringBuilder applyColor(SpannableStringBuilder builder, int color, String... array) {
        try {
            // A null or empty target array leaves the builder unchanged.
            if (array != null && array.length > 0) {
                int length = array.length;
                for (int i = 0; i < length; i++) {
                    String target = array[i];
                    // A missing or null string is skipped, and the remaining strings are still
                    // colored.
                    int start = target == null ? -1 : builder.toString().indexOf(target);
                    if (start < 0) {
                        continue;
                    }
                    // Only the first occurrence is colored: in "a-b-a" with target "a", the span
                    // covers 0 to 1 and the later "a" stays plain.
                    int end = start + target.length();
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted later right at either edge does
                    // not take on the color.
                    builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Throwable ignore) {
        }
        return builder;
    }

    public static SpannableStringBuilder applyColor(String string, int color, String... array) {
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        // The builder overload works on this new builder in place, so its return value is not
        // needed here.
        applyColor(builder, color, array);
        return builder;
    }

    public static SpannableStringBuilder applySize(SpannableStringBuilder builder, int size, String... array) {
        try {
            if (array != null && array.length > 0) {
                int length = array.length;
                for (int i = 0; i < length; i++) {
                    String target = array[i];
                    // Only the first occurrence is sized. A missing or null string is skipped.
                    int start = target == null ? -1 : builder.toString().indexOf(target);
                    if (start < 0) {
                        continue;
                    }
                    int end = start + target.length();
                    // The single-argument AbsoluteSizeSpan treats size as pixels, not
                    // density-independent units.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
                    builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Throwable ignore) {
        }
        return builder;
    }

    /**
     * Returns a new builder; to combine size and color, pass the result to the builder overload of
     * applyColor.
     */
    public static SpannableStringBuilder applySize(String string, int size, String... array) {
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        applySize(builder, size, array);
        return builder;
    }
}
