/* Stand-in for the host platform's class: the context of one request. */
package com.tellelio.core.context;

import java.util.HashMap;
import java.util.Map;

public class ClogicContext {

    private String logicCode;
    private String transCode;
    private Map<String, Object> dataMap = new HashMap<String, Object>();

    public String getLogicCode() {
        return logicCode;
    }

    public void setLogicCode(String logicCode) {
        this.logicCode = logicCode;
    }

    public String getTransCode() {
        return transCode;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }
}
