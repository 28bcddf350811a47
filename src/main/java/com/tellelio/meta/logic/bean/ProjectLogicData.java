/*
 * Bundles what DataHandler collected for the project: parsed flows, the maps from MVC codes and
 * Dubbo groups to flow keys, call and action use statistics, and the configured app name and code.
 * DataHandler passes in its own live maps, so an instance also reflects later collection.
 */
package com.tellelio.meta.logic.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *项目下的平台数据
 */
public class ProjectLogicData {

    /**
     * Keyed by business logic id, or by mvcId_bid for flows built from an MVC's Dubbo reference.
     */
    private HashMap<String,LogicData> flowMap;

    /**
     * Maps both an MVC's id and its transaction code to the same flow key.
     */
    private HashMap<String,String> mvcFlowMap;

    /**
     * Maps each Dubbo service group to the id of its business logic.
     */
    private HashMap<String,String> dubboFlowMap;

    //存储每个服务下的交易/dubbo的使用情况
    private Map<String, ArrayList<String>> callStatistics;

    //每个交易下的智能节点标识统计
    private Map<String, HashMap<String, Integer>> actionUseStatistic;

    private String projectName;

    private String projectCode;

    public HashMap<String, LogicData> getFlowMap() {
        return flowMap;
    }

    public void setFlowMap(HashMap<String, LogicData> flowMap) {
        this.flowMap = flowMap;
    }

    public HashMap<String, String> getMvcFlowMap() {
        return mvcFlowMap;
    }

    public void setMvcFlowMap(HashMap<String, String> mvcFlowMap) {
        this.mvcFlowMap = mvcFlowMap;
    }

    public HashMap<String, String> getDubboFlowMap() {
        return dubboFlowMap;
    }

    public void setDubboFlowMap(HashMap<String, String> dubboFlowMap) {
        this.dubboFlowMap = dubboFlowMap;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public Map<String, ArrayList<String>> getCallStatistics() {
        return callStatistics;
    }

    public void setCallStatistics(Map<String, ArrayList<String>> callStatistics) {
        this.callStatistics = callStatistics;
    }

    public Map<String, HashMap<String, Integer>> getActionUseStatistic() {
        return actionUseStatistic;
    }

    public void setActionUseStatistic(Map<String, HashMap<String, Integer>> actionUseStatistic) {
        this.actionUseStatistic = actionUseStatistic;
    }
}
