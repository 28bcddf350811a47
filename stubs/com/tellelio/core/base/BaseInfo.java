/* Stand-in for the host platform's class: per-request information. */
package com.tellelio.core.base;

import com.tellelio.core.data.DataList;

public class BaseInfo {

    private DataList outputParamsList;

    public DataList getOutputParamsList() {
        return outputParamsList;
    }

    public void setOutputParamsList(DataList outputParamsList) {
        this.outputParamsList = outputParamsList;
    }
}
