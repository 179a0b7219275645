/*
 * Input filter that removes every character that is not a letter, digit or Unicode space separator
 * from text being inserted into a field.
 */
package com.taltenor.utils;

import android.text.InputFilter;
import android.text.Spanned;

/*
 * To avoid insertion of special characters except space
 */
public class AlphanumericInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);

            if (Character.isLetterOrDigit(c) || Character.isSpaceChar(c)) {
                stringBuilder.append(c);
            }
        }
        // Returning null keeps the insertion as typed; otherwise the filtered copy replaces it, so
        // pasting "a-b" inserts "ab". Tabs and newlines are not space characters, so they are
        // dropped.
        return stringBuilder.length() == end - start ? null : stringBuilder.toString();
    }
}
