/* Stand-in for the host platform's class: finds controllers and describes a logic's parameters in controller terms. */
package com.tellelio.web.controller;

import com.tellelio.core.data.CLColumnField;
import com.tellelio.core.data.CLInputField;
import com.tellelio.core.data.CLInputList;
import com.tellelio.core.data.CLOutputField;
import com.tellelio.core.data.CLOutputList;
import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.util.SpringContextsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("clControllerHandle")
public class ControllerHandle {

    /** The controller with that tranCode, or null. */
    public IMvcController getController(String actionId) {
        for (IMvcController controller : SpringContextsUtil.getBeansOfType(IMvcController.class).values()) {
            if (controller.getTranCode().equals(actionId)) {
                return controller;
            }
        }
        return null;
    }

    /** The logic's inputs as CLInputField, or CLInputList for a map in the data dictionary. */
    public DataList changeInputParamsListForSwagger(BusinessLogic logic) {
        return change(logic, logic.getInputParamsList(), false);
    }

    /** The logic's outputs as CLOutputField, or CLOutputList for a map in the data dictionary. */
    public DataList changeOutputParamsList(BusinessLogic logic) {
        return change(logic, logic.getOutputParamsList(), true);
    }

    private DataList change(BusinessLogic logic, DataList params, boolean output) {
        DataList list = new DataList();
        for (DataElement param : params) {
            list.add(describe(param.getName(), logic.getDataDictionary().get(param.getName()), output, false));
        }
        return list;
    }

    private DataField describe(String name, DataElement element, boolean output, boolean column) {
        DataField field;
        if (element instanceof DataMap) {
            CLInputList list = output ? new CLOutputList() : new CLInputList();
            List<DataElement> columns = new ArrayList<DataElement>();
            for (Map.Entry<String, DataElement> entry : ((DataMap) element).entrySet()) {
                columns.add(describe(entry.getKey(), entry.getValue(), output, true));
            }
            list.setColumns(columns);
            list.setDesc(((DataMap) element).getDesc());
            field = list;
        } else {
            field = column ? new CLColumnField() : output ? new CLOutputField() : new CLInputField();
            if (element instanceof DataField) {
                field.setDesc(((DataField) element).getDesc());
                field.setDefaultValue(((DataField) element).getDefaultValue());
            }
        }
        field.setName(name);
        if (field instanceof CLOutputList) {
            ((CLOutputList) field).setTargetName(name);
        } else if (field instanceof CLOutputField) {
            ((CLOutputField) field).setTargetName(name);
        }
        return field;
    }
}
