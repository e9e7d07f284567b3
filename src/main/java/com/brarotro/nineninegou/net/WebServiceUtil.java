/*
 * Wraps one parameter map in a single-element list and serialises it with Gson, so {a=1} becomes
 * [{"a":1}].
 */
package com.brarotro.nineninegou.net;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 协议工具封装类
 */

public class WebServiceUtil {

    public static String getParams(HashMap<String,Object> params){
        ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
        list.add(params);
        Gson json = new Gson();
        return  json.toJson(list);
    }
}
