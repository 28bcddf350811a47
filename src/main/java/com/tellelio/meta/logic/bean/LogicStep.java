/*
 * Describes one node of a flow graph: its code, the action it refers to, a description, action
 * properties, and links to the nodes it leads to and the nodes that lead to it. Each link is a
 * LogicStepTarget carrying the target id, condition and order.
 */
package com.tellelio.meta.logic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *逻辑流程节点
 */
public class LogicStep implements Serializable{
    
	/**
	 * 流程节点描述
	 */
	String desc="";
	
    String code;//节点ID

    String refAction;  //节点对应的action项

    /**
     * Kept in insertion order, which is the index that getStepTarget reads.
     */
    List<LogicStepTarget> childNodes  = new ArrayList<LogicStepTarget>();  //正相关的节点ID

    //特殊字段，多个节点跳转到一起的
    List<LogicStepTarget> parentNodes  = new ArrayList<LogicStepTarget>();//逆相关的节点ID

    //存储节点关联的action的相关属性
    HashMap<String,String> propertyMap;

    /**
     * Starts as an empty string, not null.
     */
    public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRefAction() {
        return refAction;
    }

    public void setRefAction(String refAction) {
        this.refAction = refAction;
    }

    /**
     * Returns null until setPropertyMap is called, since the field has no initializer.
     */
    public HashMap<String, String> getPropertyMap() {
        return propertyMap;
    }

    public void setPropertyMap(HashMap<String, String> propertyMap) {
        this.propertyMap = propertyMap;
    }


    public void addStepTarget(LogicStepTarget logicStepTarget){
        this.childNodes.add(logicStepTarget);
    }

    /**
     * An index outside the added targets throws IndexOutOfBoundsException.
     */
    public LogicStepTarget  getStepTarget(int index){
        return this.childNodes.get(index);
    }

    public List<LogicStepTarget> getChildNodes() {
        return childNodes;
    }

    public void addParentNode(LogicStepTarget parentNode){
        this.parentNodes.add(parentNode);
    }

    public List<LogicStepTarget> getParentNodes() {
        return parentNodes;
    }

    public void setParentNodes(List<LogicStepTarget> parentNodes) {
        this.parentNodes = parentNodes;
    }

    public void setChildNodes(List<LogicStepTarget> childNodes) {
        this.childNodes = childNodes;
    }
}
