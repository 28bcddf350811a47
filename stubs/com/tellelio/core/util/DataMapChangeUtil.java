/* Stand-in for the host platform's class: data conversions. */
package com.tellelio.core.util;

import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.DataChangeException;

import java.util.Map;

public class DataMapChangeUtil {

    /** Copies each field's value into target; an entry that is not a plain field cannot be copied. */
    public static void dataMapToMap(DataMap source, Map<String, String> target) throws DataChangeException {
        for (Map.Entry<String, DataElement> entry : source.entrySet()) {
            if (!(entry.getValue() instanceof DataField)) {
                throw new DataChangeException("not a plain field: " + entry.getKey());
            }
            target.put(entry.getKey(), ((DataField) entry.getValue()).getValue());
        }
    }
}
