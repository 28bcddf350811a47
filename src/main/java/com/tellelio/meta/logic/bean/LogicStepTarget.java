/*
 * Describes one link from a flow node to another: the target node id, the condition for taking it,
 * and the order in which it was added.
 */
package com.tellelio.meta.logic.bean;

import com.tellelio.core.util.StringUtil;

import java.io.Serializable;

/**
 *存储一个节点指向其他节点的变量关系，条件等信息
 */
public class LogicStepTarget implements Serializable{

    //关联条件
    String condition="";

    //指向节点
    String targetId;

    //加入节点的顺序情况
    long order;

    public LogicStepTarget(String targetId){
        this.targetId = targetId;
    }

    /**
     * Leaves targetId null and order zero.
     */
    public LogicStepTarget(){

    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        // Any condition that StringUtil.hasText rejects is stored as an empty string, so
        // getCondition returns an empty string instead.
        if(!StringUtil.hasText(condition)){
            condition = "";
        }
        this.condition = condition;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }
}
