/* Stand-in for the host platform's class: an ordered list of data elements (an XML <list> converts to it). */
package com.tellelio.core.data;

import java.util.ArrayList;

public class DataList extends ArrayList<DataElement> implements DataElement {

    private String name;
    private String desc;

    public DataList() {
    }

    /** The flag is a host option that the stand-in does not use. */
    public DataList(boolean flag) {
    }

    @Override
    public DataList clone() {
        return (DataList) super.clone();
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
