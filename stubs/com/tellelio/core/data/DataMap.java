/* Stand-in for the host platform's class: data elements by name, such as a data dictionary or a step's configuration. */
package com.tellelio.core.data;

import java.util.LinkedHashMap;
import java.util.List;

public class DataMap extends LinkedHashMap<String, DataElement> implements DataElement {

    private String name;
    private String desc;

    public DataMap() {
    }

    /** The flag is a host option that the stand-in does not use. */
    public DataMap(boolean flag) {
    }

    /** Puts each element under its own name. */
    public void setFields(List<DataElement> fields) {
        for (DataElement field : fields) {
            put(field.getName(), field);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
