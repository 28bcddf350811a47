/* Stand-in for the host platform's class: the steps of a flow by step id; the walk starts at "startAction0". */
package com.tellelio.core.flow.logic;

import com.tellelio.core.flow.step.IStep;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Flow {

    private Map<String, IStep> stepMap = new LinkedHashMap<String, IStep>();

    public Map<String, IStep> getStepMap() {
        return stepMap;
    }

    /** Puts each step under its step id. */
    public void setSteps(List<IStep> steps) {
        for (IStep step : steps) {
            stepMap.put(step.getStepId(), step);
        }
    }
}
