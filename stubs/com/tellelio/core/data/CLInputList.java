/* Stand-in for the host platform's class: a list parameter of a controller; being a column itself, it can nest. */
package com.tellelio.core.data;

import java.util.ArrayList;
import java.util.List;

public class CLInputList extends CLColumnField {

    private List<DataElement> columns = new ArrayList<DataElement>();

    public int size() {
        return columns.size();
    }

    public DataElement get(int index) {
        return columns.get(index);
    }

    public void setColumns(List<DataElement> columns) {
        this.columns = columns;
    }
}
