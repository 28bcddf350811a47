/* Stand-in for the host platform's class: a business logic (its bean name is its id), its flow, sub-flows, parameters and data dictionary. */
package com.tellelio.core.flow.logic;

import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;

import java.util.HashMap;
import java.util.Map;

public class BusinessLogic {

    private String id;
    private String name;
    private Flow flow;
    private Map<String, Flow> subFlow = new HashMap<String, Flow>();
    private boolean commonFlag;
    private DataMap dataDictionary = new DataMap(true);
    private DataList inputParamsList = new DataList();
    private DataList outputParamsList = new DataList();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Flow getFlow() {
        return flow;
    }

    public void setFlow(Flow flow) {
        this.flow = flow;
    }

    /** Sub-flow id to sub-flow. */
    public Map<String, Flow> getSubFlow() {
        return subFlow;
    }

    public void setSubFlow(Map<String, Flow> subFlow) {
        this.subFlow = subFlow;
    }

    public boolean isCommonFlag() {
        return commonFlag;
    }

    public void setCommonFlag(boolean commonFlag) {
        this.commonFlag = commonFlag;
    }

    public DataMap getDataDictionary() {
        return dataDictionary;
    }

    public void setDataDictionary(DataMap dataDictionary) {
        this.dataDictionary = dataDictionary;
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
}
