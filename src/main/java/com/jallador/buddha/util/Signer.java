/*
 * Signs parameters by joining their sorted strings with trailing ampersands and passing the result
 * to Buddha.sign.
 */
package com.jallador.buddha.util;

import Buddha.Buddha;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Signer {
    public static String signSorted(String[] params) {
        String data = "";
        // Sorts the caller's array in place; ["b", "a"] becomes the string "a&b&".
        Arrays.sort(params);
        for (String temp : params) {
            data += temp + "&";
        }
        return Buddha.sign(data);
    }

    public static String signParams(Map<String, String> params) {
        String[] arr = new String[] {};
        List<String> stringList = new ArrayList<>();
        for (String key : params.keySet()) {
            if (!key.equals("sign"))
                stringList.add(params.get(key) + "=" + key);
        }
        return signSorted(stringList.toArray(arr));
    }
}
