/* Stand-in for the host platform's class: the rule of one field. */
package com.tellelio.web.validation;

public class ValidationField {

    private String type;

    /** The checks, such as "request" for a required field. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
