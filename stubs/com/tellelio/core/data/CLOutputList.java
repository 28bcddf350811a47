/* Stand-in for the host platform's class: a list result of a controller, written under its target name; it holds its columns as CLInputList does. */
package com.tellelio.core.data;

public class CLOutputList extends CLInputList {

    private String targetName;

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
