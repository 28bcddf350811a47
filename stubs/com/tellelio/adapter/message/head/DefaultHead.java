/* Stand-in for the host platform's class: the fields of a message head, in order. */
package com.tellelio.adapter.message.head;

import com.tellelio.adapter.message.field.MessageField;

import java.util.ArrayList;
import java.util.List;

public class DefaultHead {

    private List<MessageField> fieldOrder = new ArrayList<MessageField>();

    public List getFieldOrder() {
        return fieldOrder;
    }

    public void setFieldOrder(List<MessageField> fieldOrder) {
        this.fieldOrder = fieldOrder;
    }
}
