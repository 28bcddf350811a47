/*
 * Keeps process-wide static statistics that DataHandler hands to ProjectLogicData: for each Dubbo
 * group, which callers use it, and for each service code, how often each action appears. This
 * class never removes entries.
 */
package com.tellelio.meta.logic.handle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *包含一些收集流程信息的数据
 */
public class LogicDataCollectHelper {

    //存储每个服务下的交易/dubbo的使用情况
    private static LinkedHashMap<String,ArrayList<String>> callStatistics  = new LinkedHashMap<String,ArrayList<String>>();

    //每个交易下的智能节点标识统计
    private static Map<String,HashMap<String,Integer>> actionUseStatistic = new HashMap<String,HashMap<String,Integer>>();

    /**
     * Appends type-mvc to the group's list, so calling putCallStatistic with g1, m1 and MVC twice
     * gives g1 mapped to MVC-m1 twice; groups keep their first-insert order.
     */
    public static void putCallStatistic(String dubbo,String mvc,String type){
        ArrayList<String> mds = callStatistics.get(dubbo);
        if(mds!=null){
            mds.add(type+"-"+mvc);
        }else{
            mds = new ArrayList<String>();
            mds.add(type+"-"+mvc);
            callStatistics.put(dubbo,mds);
        }
    }

    public static LinkedHashMap<String, ArrayList<String>> getCallStatistics() {
        return callStatistics;
    }

    //智能节点收集
    public static void addActionUseInfo(String serviceCode,String action){
        //根据serviceCode 获取内部action使用统计
        HashMap<String,Integer> serviceActionInfo = actionUseStatistic.get(serviceCode);

        if(serviceActionInfo==null){
            serviceActionInfo = new HashMap<String,Integer>();
        }
        Integer n = serviceActionInfo.get(action);
        if(n==null){
            n=0;
        }
        // n is incremented before it is stored, so the first call for an action records 1 and the
        // second records 2.
        serviceActionInfo.put(action,++n);
        actionUseStatistic.put(serviceCode,serviceActionInfo);

    }

    public static Map<String, HashMap<String, Integer>>  getActionUseStatistic() {
        return actionUseStatistic;
    }
}
