/*
 * Holds the parsed model of one business flow: its identifying codes, steps keyed by node key,
 * start and end node keys, parameter config, and the names of common flows it references.
 * DataHandler fills in codes and flags after parsing, and reads the referenced common flow names
 * so it can parse those flows too.
 */
package com.tellelio.meta.logic.bean;

import com.tellelio.meta.common.LogicConstants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 *单个流程逻辑数据
 */
public class LogicData implements Serializable{

    String appCode; //应用代码

    String name;  //流程名称

    String blId;  //流程Id

    String mvcCode;  //mvcCode

    String transCode;//交易码

    String dubboCode; //Dubbo的group值

    /**
     * Set from the business logic's common flag when DataHandler parses the flow.
     */
    boolean commonFlag=false;  //是否是一个被引用的公共流程

    /**
     * DataHandler sets this to true only for flows it builds from an MVC's Dubbo reference.
     */
    boolean dubboFlowFlag=false; //是否只含Dubbo的流程

    /**
     * Steps are keyed by node key; putStep with an existing key replaces the earlier step.
     */
    HashMap<String,LogicStep> stepMap = new HashMap<String,LogicStep>();

    /**
     * Defaults to the constant start node name, so flows that never set it start at that key.
     */
    String startNodeKey =LogicConstants.START_ACTION_NAME;   //开始节点标志-- startaction0

    /**
     * As a set, adding the same end key twice keeps one copy.
     */
    Set<String> endNodeKeys = new HashSet<String>(); //结束节点列表 -- endaction

    LogicParam logicParam;  //入参相关的配置信息

    /**
     * Transient, so it is not serialized; after deserialization the field is null, because field
     * initializers do not run for a Serializable class.
     */
    transient Set<String> relaCommonFLow = new HashSet<String>(); //所有引用的公共流程信息


    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getBlId() {
        return blId;
    }

    public void setBlId(String blId) {
        this.blId = blId;
    }

    public void  putStep(String key,LogicStep logicStep){
        this.stepMap.put(key,logicStep);
    }

    public LogicStep getStep(String key){
        return this.stepMap.get(key);
    }


    public HashMap<String, LogicStep> getStepMap() {
        return stepMap;
    }

    public void setStepMap(HashMap<String, LogicStep> stepMap) {
        this.stepMap = stepMap;
    }

    public String getMvcCode() {
        return mvcCode;
    }

    public void setMvcCode(String mvcCode) {
        this.mvcCode = mvcCode;
    }

    public String getTransCode() {
        return transCode;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public String getDubboCode() {
        return dubboCode;
    }

    public void setDubboCode(String dubboCode) {
        this.dubboCode = dubboCode;
    }

    public String getStartNodeKey() {
        return startNodeKey;
    }

    public void setStartNodeKey(String startNodeKey) {
        this.startNodeKey = startNodeKey;
    }

    public Set<String> getEndNodeKeys() {
        return endNodeKeys;
    }

    public void setEndNodeKeys(Set<String> endNodeKeys) {
        this.endNodeKeys = endNodeKeys;
    }

    public void addEndNodeKey(String endNodeKey){
        this.endNodeKeys.add(endNodeKey);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LogicParam getLogicParam() {
        return logicParam;
    }

    public void setLogicParam(LogicParam logicParam) {
        this.logicParam = logicParam;
    }

    public void addCommonFlow(String name){
        this.relaCommonFLow.add(name);
    }

    /**
     * DataHandler handles every name in this set as a common flow after storing this flow.
     */
    public Set<String> getRelaCommonFLow() {
        return relaCommonFLow;
    }

    public void setRelaCommonFLow(Set<String> relaCommonFLow) {
        this.relaCommonFLow = relaCommonFLow;
    }

    public boolean isCommonFlag() {
        return commonFlag;
    }

    public void setCommonFlag(boolean commonFlag) {
        this.commonFlag = commonFlag;
    }

    public boolean isDubboFlowFlag() {
        return dubboFlowFlag;
    }

    public void setDubboFlowFlag(boolean dubboFlowFlag) {
        this.dubboFlowFlag = dubboFlowFlag;
    }
}
