/* Stand-in for the host platform's class: application settings read from a map set in the Spring XML. */
package com.tellelio.core.base;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class SystemConf {

    private Map<String, Object> confMap = new HashMap<String, Object>();

    public Object getConfByKey(String key) {
        return confMap.get(key);
    }

    public String getStringConfByKey(String key, String dflt) {
        Object value = confMap.get(key);
        return value == null ? dflt : String.valueOf(value);
    }

    public String getLocalIp() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return "127.0.0.1";
        }
    }

    public void setConfMap(Map<String, Object> confMap) {
        this.confMap = confMap;
    }
}
