/* Stand-in for the host platform's class: the validation rules of one transaction, declared as bean "<tranCode>Validation". */
package com.tellelio.web.validation;

import java.util.HashMap;
import java.util.Map;

public class ValidationForm {

    private Map<String, ValidationField> fieldMap = new HashMap<String, ValidationField>();

    /** Field name to its rule. */
    public Map<String, ValidationField> getFieldMap() {
        return fieldMap;
    }

    public void setFieldMap(Map<String, ValidationField> fieldMap) {
        this.fieldMap = fieldMap;
    }
}
