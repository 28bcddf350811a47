/* Stand-in for the host platform's class: an input field of a controller. */
package com.tellelio.core.data;

public class CLInputField extends DataField {

    public CLInputField() {
    }

    public CLInputField(String name, String value) {
        setName(name);
        setValue(value);
    }
}
