/* Stand-in for the host platform's class: an output field of a controller, written under its target name. */
package com.tellelio.core.data;

public class CLOutputField extends DataField {

    private String targetName;

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
