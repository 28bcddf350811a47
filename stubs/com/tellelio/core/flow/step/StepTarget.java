/* Stand-in for the host platform's class: where a step leads. */
package com.tellelio.core.flow.step;

public class StepTarget {

    private final String value;

    public StepTarget(String value) {
        this.value = value;
    }

    /** The id of the step it leads to. */
    public String getValue() {
        return value;
    }
}
