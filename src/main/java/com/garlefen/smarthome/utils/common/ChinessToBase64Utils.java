package com.garlefen.smarthome.utils.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChinessToBase64Utils {

    /**
     * Makes a URL loadable: Chinese and other non-ASCII characters are percent-encoded as UTF-8,
     * spaces become %20, and the rest is left as it is.
     */
    public static String toBrowserCode(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ' ') {
                sb.append("%20");
            } else if (c > 0x7f) {
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                try {
                    sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(url, i, end);
                }
                i = end - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
