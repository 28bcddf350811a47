/*
 * Holds a flow's input and output parameter lists plus separate lists of common input and output
 * parameters, all as raw untyped lists.
 */
package com.tellelio.meta.logic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *存储入参相关的配置数据 包括入参/出参
 */
public class LogicParam implements Serializable{

    /**
     * The input and output lists start null until set, while the two common lists start empty, so
     * only the first two need null checks.
     */
    List inputParams ;  //入参列表

    List outputParams ; //出参列表

    List comInputParams = new ArrayList(); //公共入参列表

    List comOutputParams = new ArrayList(); //公共出参列表

    public List getInputParams() {
        return inputParams;
    }

    public void setInputParams(List inputParams) {
        this.inputParams = inputParams;
    }

    public List getOutputParams() {
        return outputParams;
    }

    public void setOutputParams(List outputParams) {
        this.outputParams = outputParams;
    }

    public List getComInputParams() {
        return comInputParams;
    }

    public void setComInputParams(List comInputParams) {
        this.comInputParams = comInputParams;
    }

    public List getComOutputParams() {
        return comOutputParams;
    }

    public void setComOutputParams(List comOutputParams) {
        this.comOutputParams = comOutputParams;
    }
}
