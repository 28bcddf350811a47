/* Stand-in for the host platform's interface: a controller serving /{appCode}/{tranCode}.do. */
package com.tellelio.web.controller;

import com.tellelio.core.data.DataList;

public interface IMvcController {

    String getId();

    String getTranCode();

    /** The business logic it runs, or for a Dubbo flow the name of the Dubbo reference. */
    String getBid();

    String getDesc();

    /** The HTTP method, such as GET or POST. */
    String getMethod();

    boolean isExecFlow();

    boolean isDubboFlow();

    /** Null when the parameters are configured by annotation. */
    DataList getInputParamsList();

    /** Null when the results are configured by annotation. */
    DataList getOutputParamsList();
}
