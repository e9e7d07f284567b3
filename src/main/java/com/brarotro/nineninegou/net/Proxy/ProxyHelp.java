/*
 * Builds a GET URL from the base path, an API name and URL-encoded key=value pairs, which appear
 * in HashMap iteration order.
 */
package com.brarotro.nineninegou.net.Proxy;

import android.net.Uri;

import java.util.HashMap;

/**
 * WEBSERVICE请求地址拼接
 */
public class ProxyHelp {
    private static final String URL_FIX = "https://webservice.shop.example/test/test_99buy.asmx/";

    public static String getUrl(String apiName,HashMap<String,String> outPara){
        StringBuffer buffer = new StringBuffer();
        buffer.append(URL_FIX);
        buffer.append(apiName);
        buffer.append("?");
        if (outPara != null) {
            for (String key : outPara.keySet()) {
                buffer.append(key).append("=").append(Uri.encode(outPara.get(key))).append("&");
            }
        }
            // Drops the last character. That is the trailing '&' after the final pair, or the '?'
            // itself when outPara is null or empty. For example, "login" with {a=1} gives base +
            // "login?a=1".
            return buffer.substring(0, buffer.length()-1).toString();
    }
}
