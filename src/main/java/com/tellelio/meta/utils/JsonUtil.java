/*
 * Thin static wrappers over fastjson; toJsonStr converts through toJSON and then renders that
 * result as a string.
 */
package com.tellelio.meta.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonUtil {

    public static Object toJSON(Object obj) {
        return JSONObject.toJSON(obj);
    }

    public static String toJsonStr(Object obj) {
        return toJSON(obj).toString();
    }

    public static Object parseObject(String json, Class clazz) {
        return JSON.parseObject(json, clazz);
    }
}
