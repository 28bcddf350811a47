/* Stand-in for the host platform: a plain IStep that an application's XML declares. */
package com.tellelio.core.flow.step;

import com.tellelio.core.data.DataMap;

import java.util.Map;

public class Step implements IStep {

    private String stepId;
    private String refBeanId;
    private DataMap confMap = new DataMap(true);
    private Map<String, StepTarget> targetMap;

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getRefBeanId() {
        return refBeanId;
    }

    public void setRefBeanId(String refBeanId) {
        this.refBeanId = refBeanId;
    }

    public DataMap getConfMap() {
        return confMap;
    }

    public void setConfMap(DataMap confMap) {
        this.confMap = confMap;
    }

    public Map<String, StepTarget> getTargetMap() {
        return targetMap;
    }

    /** In XML, a map of outcome to step id: Spring makes each value a StepTarget. */
    public void setTargetMap(Map<String, StepTarget> targetMap) {
        this.targetMap = targetMap;
    }
}
