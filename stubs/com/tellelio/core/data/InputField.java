/* Stand-in for the host platform's class: an input parameter of a business logic and the request field it comes from. */
package com.tellelio.core.data;

public class InputField extends DataField {

    private String sourceName;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
