package com.beldeto.pushptfeedback.util;

import android.util.Base64;

public final class Base64Util {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    // One line with no line breaks: the result goes out as an HTTP header and a JSON field.
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
