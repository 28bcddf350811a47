/* Stand-in for the host platform: a plain IMvcController that an application's XML declares, with the interceptors and the view the host runs for it. */
package com.tellelio.web.controller;

import com.tellelio.core.data.DataList;
import com.tellelio.web.interceptor.IFPInterceptorAdapter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.servlet.View;

public class MvcController implements IMvcController {

    private String id;
    private String tranCode;
    private String bid;
    private String desc;
    private String method;
    private boolean execFlow;
    private boolean dubboFlow;
    private DataList inputParamsList;
    private DataList outputParamsList;
    private List<IFPInterceptorAdapter> interceptors = new ArrayList<IFPInterceptorAdapter>();
    private View view;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTranCode() {
        return tranCode;
    }

    public void setTranCode(String tranCode) {
        this.tranCode = tranCode;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isExecFlow() {
        return execFlow;
    }

    public void setExecFlow(boolean execFlow) {
        this.execFlow = execFlow;
    }

    public boolean isDubboFlow() {
        return dubboFlow;
    }

    public void setDubboFlow(boolean dubboFlow) {
        this.dubboFlow = dubboFlow;
    }

    public DataList getInputParamsList() {
        return inputParamsList;
    }

    public void setInputParamsList(DataList inputParamsList) {
        this.inputParamsList = inputParamsList;
    }

    public DataList getOutputParamsList() {
        return outputParamsList;
    }

    public void setOutputParamsList(DataList outputParamsList) {
        this.outputParamsList = outputParamsList;
    }

    public List<IFPInterceptorAdapter> getInterceptors() {
        return interceptors;
    }

    public void setInterceptors(List<IFPInterceptorAdapter> interceptors) {
        this.interceptors = interceptors;
    }

    /** Null when the host writes the request's context as JSON. */
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
