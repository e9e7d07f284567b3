package com.brarotro.nineninegou.net.Proxy;

import java.util.HashMap;

/**
 * WEBSERVICE请求地址拼接
 */
public class ProxyHelp {
    private static final String URL_FIX = "http://webservice.shop.example/test/test_99buy.asmx/";

    public static String getUrl(String apiName,HashMap<String,String> outPara){
        StringBuffer buffer = new StringBuffer();
        buffer.append(URL_FIX);
        buffer.append(apiName);
        buffer.append("?");
            return buffer.substring(0, buffer.length()-1).toString();
    }
}
