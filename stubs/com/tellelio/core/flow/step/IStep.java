/* Stand-in for the host platform's interface: one step of a flow. */
package com.tellelio.core.flow.step;

import com.tellelio.core.data.DataMap;

import java.util.Map;

public interface IStep {

    String getStepId();

    /** The action the step runs, such as startAction, sqlQueryOneAction or endAction. */
    String getRefBeanId();

    DataMap getConfMap();

    /** Outcome to the step it leads to. */
    Map<String, StepTarget> getTargetMap();
}
