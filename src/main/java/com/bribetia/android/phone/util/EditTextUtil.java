package com.bribetia.android.phone.util;

import android.widget.EditText;

/**
 * Input trimming for amount fields.
 */
public class EditTextUtil {

    private EditTextUtil() {
    }

    /**
     * Trims the text to at most maxIntegerDigits digits before the point and two after it, drops
     * a second point and leading zeros, and writes it back only when it changed (so it is safe to
     * call from a TextWatcher). It edits the shown Editable in place, so the watcher's
     * afterTextChanged that follows reads the trimmed text, not the text as typed.
     */
    public static void keepTwoDecimals(EditText editText, int maxIntegerDigits) {
        String text = editText.getText().toString();
        int dot = text.indexOf('.');
        String integer = dot < 0 ? text : text.substring(0, dot);
        String decimals = dot < 0 ? null : text.substring(dot + 1).replace(".", "");
        while (integer.length() > 1 && integer.startsWith("0")) integer = integer.substring(1);
        if (integer.isEmpty() && decimals != null) integer = "0";
        if (integer.length() > maxIntegerDigits) integer = integer.substring(0, maxIntegerDigits);
        if (decimals != null && decimals.length() > 2) decimals = decimals.substring(0, 2);
        String result = decimals == null ? integer : integer + "." + decimals;
        if (!result.equals(text)) {
            editText.getText().replace(0, text.length(), result);
            editText.setSelection(result.length());
        }
    }
}
