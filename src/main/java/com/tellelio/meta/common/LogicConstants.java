/*
 * Holds the fixed start node key and the reference ids of the start, end and Dubbo flow actions.
 */
package com.tellelio.meta.common;

public class LogicConstants {
    public static final String START_ACTION_NAME = "startAction0";
    public static final String START_ACTION_REFERID = "startAction";
    public static final String END_ACTION_REFERID = "endAction";
    public static final String DUBBO_ACTION_REFERID = "dubboFlowAction";

}
