/*
 * Turns the framework's data elements into Swagger parameter and response descriptions.
 * assembleJsonObject sets the name, location, type, default and required flag of one input
 * parameter, and assembleParams expands that entry over lists and maps so nested fields appear
 * under dotted names. getDataMapSwaggerInfo renders an output structure as text with <br> breaks.
 * changeInputParamsList and changeOutputParamsList match input and output elements by name against
 * a business logic's data dictionary and copy descriptions across, plus defaults for inputs. Two
 * maps are cached lazily on the instance: common input parameter names from system configuration
 * and header field labels from the "httpHead" bean.
 */
package com.tellelio.meta.swagger.util;

import com.tellelio.adapter.message.field.MessageField;
import com.tellelio.adapter.message.head.DefaultHead;
import com.tellelio.core.base.SystemConf;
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
import com.tellelio.core.util.StringUtil;
import com.tellelio.meta.swagger.base.Constants;
import com.tellelio.web.validation.ValidationField;
import com.tellelio.web.validation.ValidationForm;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class SwaggerUtil {

    public SwaggerUtil() {
    }

    @Autowired
    @Qualifier("systemConf")
    private SystemConf systemConf;

    /**
     * Header field name to display label. Built on the first getHttpHeadMap call and reused
     * afterwards.
     */
    private Map<String, String> httpHeadMap = null;
    /**
     * Common input parameter names read from configuration on first access. Either cache can be
     * replaced through its setter.
     */
    private Map<String, String> blogicInputCommParams = null;

    /**
     * 组装输入字段的json对象
     * 
     * @param object
     *            json对象
     * @param element
     *            输入字段
     * @param validationForm
     *            输入字段校验
     * @param defaultData
     *            默认数据
     * @param requestMethod
     *            请求方式
     */
    public void assembleJsonObject(JSONObject object, DataElement element, ValidationForm validationForm, Map<String, String> defaultData,
            String requestMethod) {
        String name = element.getName();
        object.put("name", name);
        object.put("required", false);
        // A common parameter is always marked required and sent as form data. If it is also a
        // header field, it goes in the query and takes the header label as its description; that
        // cast requires the element to be a CLInputField.
        if (this.getBlogicInputCommParams().containsKey(name)) {
            object.put("required", true);
            object.put("in", "formData");
            if (this.getHttpHeadMap().containsKey(name)) {
                object.put("in", "query");
                ((CLInputField) element).setDesc(this.getHttpHeadMap().get(name));
            }
        } else {
            // Every other field is placed in the query for the GET method key and in form data for
            // any other method.
            if (Constants.METHOD_GET_KEY.equals(requestMethod)) {
                object.put("in", "query");
            } else {
                object.put("in", "formData");
            }
        }
        object.put("type", "string");
        // The default is always set. For example, defaultData {"acct":"001"} gives default "001"
        // for "acct", while a name with no value or no text gives "".
        if (StringUtil.hasText(defaultData.get(name))) {
            object.put("default", defaultData.get(name));
        } else {
            object.put("default", "");
        }
        // 是必填项
        if (null != validationForm) {
            if (validationForm.getFieldMap().containsKey(name)) {
                ValidationField field = (ValidationField) validationForm.getFieldMap().get(name);
                if (field.getType().contains("request")) {
                    object.put("required", true);
                }
            }
        }
    }

    /**
     * 组装输入参数
     * @param params
     * @param object
     * @param element
     */
    public void assembleParams(JSONArray params, JSONObject object, DataElement element) {
        // Works on a copy, so the caller's object is left unchanged. Each child entry copies its
        // parent's entry, inheriting "in", "type", "required" and "default", and only overrides
        // name and description.
        JSONObject jsonObject = new JSONObject();
        jsonObject.putAll(object);
        String name = String.valueOf(object.get("name"));
        // 集合交易
        if (element instanceof CLInputList) {
            CLInputList inputList = (CLInputList) element;
            jsonObject.put("name", name);
            jsonObject.put("description", inputList.getDesc());
            params.add(jsonObject);
            for (int i = 0; i < inputList.size(); i++) {
                DataElement listElement = inputList.get(i);
                JSONObject listObject = new JSONObject();
                listObject.putAll(jsonObject);
                String keyName = listElement.getName();
                listObject.put("name", name + "." + keyName);
                if (listElement instanceof DataMap) {
                    assembleParams(params, listObject, listElement);
                } else {
                    listObject.put("description", ((CLColumnField) listElement).getDesc());
                    params.add(listObject);
                }
            }
        } else if (element instanceof DataMap) {
            DataMap dataMap = (DataMap) element;
            jsonObject.put("name", name);
            jsonObject.put("description", dataMap.getDesc());
            params.add(jsonObject);
            Iterator<String> listKey = dataMap.keySet().iterator();
            while (listKey.hasNext()) {
                DataElement listElement = dataMap.get(listKey.next());
                JSONObject listObject = new JSONObject();
                listObject.putAll(jsonObject);
                String keyName = listElement.getName();
                listObject.put("name", name + "." + keyName);
                if (listElement instanceof DataMap) {
                    assembleParams(params, listObject, listElement);
                } else {
                    listObject.put("description", ((DataField) listElement).getDesc());
                    params.add(listObject);
                }
            }
        } else if (element instanceof DataField) {
            jsonObject.put("name", name);
            jsonObject.put("description", ((DataField) element).getDesc());
            params.add(jsonObject);
        } else {
            jsonObject.put("name", name);
            jsonObject.put("description", "");
            params.add(jsonObject);
        }
    }

    /**
     * 组装响应输出
     * @param element 响应文档结构
     * @return
     */
    @SuppressWarnings("rawtypes")
    public String getDataMapSwaggerInfo(DataElement element) {
        // Output shape is "name:desc(集合)<br>[<br>", then "child:desc<br>" for each child, then
        // "]<br>". For example, map "user" (desc "用户") holding field "id" (desc "编号") gives
        // "user:用户(集合)<br>[<br>id:编号<br>]<br>". Nested maps recurse, and their full text is placed
        // after "child:".
        StringBuffer summary = new StringBuffer();
        // Type checks run in this order, so an element matching several types takes the first
        // matching branch.
        if (element instanceof DataMap) {
            DataMap defineMap = (DataMap) element;
            summary.append(defineMap.getName());
            summary.append(":");
            summary.append(defineMap.getDesc());
            summary.append("(集合)<br>");
            summary.append("[<br>");
            Iterator iter = defineMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                DataElement dataElement = (DataElement) entry.getValue();
                summary.append(dataElement.getName());
                summary.append(":");
                if (dataElement instanceof DataMap) {
                    summary.append(getDataMapSwaggerInfo(dataElement));
                } else {
                    summary.append(((DataField) dataElement).getDesc());
                }
                summary.append("<br>");
            }
            summary.append("]");
        } else if (element instanceof DataList) {
            DataList defineList = (DataList) element;
            summary.append(defineList.getName());
            summary.append(":");
            summary.append(defineList.getDesc());
            summary.append("(集合)<br>");
            summary.append("[<br>");
            for (int i = 0; i < defineList.size(); i++) {
                DataElement dataElement = defineList.get(i);
                summary.append(dataElement.getName());
                summary.append(":");
                if (dataElement instanceof DataMap) {
                    summary.append(getDataMapSwaggerInfo(dataElement));
                } else {
                    summary.append(((DataField) dataElement).getDesc());
                }
                summary.append("<br>");
            }
            summary.append("]");
        } else if (element instanceof CLOutputList) {
            CLOutputList outputList = (CLOutputList) element;
            summary.append(outputList.getTargetName());
            summary.append(":");
            summary.append(outputList.getDesc());
            summary.append("(集合)<br>");
            summary.append("[<br>");
            for (int i = 0; i < outputList.size(); i++) {
                DataElement dataElement = (DataElement) outputList.get(i);
                summary.append(dataElement.getName());
                summary.append(":");
                if (dataElement instanceof DataMap) {
                    summary.append(getDataMapSwaggerInfo(dataElement));
                } else {
                    summary.append(((CLColumnField) dataElement).getDesc());
                }
                summary.append("<br>");
            }
            summary.append("]");
        } else if (element instanceof CLOutputField) {
            summary.append(((CLOutputField) element).getTargetName());
            summary.append(":");
            summary.append(((CLOutputField) element).getDesc());
        } else if (null != element) {
            summary.append(element.getName());
            summary.append(":");
            summary.append(((DataField) element).getDesc());
        }
        summary.append("<br>");
        return summary.toString();
    }

    /**
     * 解析输入参数列表
     * @param businessLogic
     * @param inputDataList
     */
    @SuppressWarnings("rawtypes")
    public void changeInputParamsList(BusinessLogic businessLogic, DataList inputDataList) {
        // Each top-level input element is looked up by name in the dictionary. A dictionary field
        // copies its default and description, and a dictionary map copies descriptions
        // recursively. Names missing from the dictionary, or mapped to other types, leave the
        // element unchanged.
        DataMap dictMap = businessLogic.getDataDictionary();
        for (int i = 0; i < inputDataList.size(); i++) {
            DataElement inField = inputDataList.get(i);
            Object dataElement = dictMap.get(inField.getName());
            if (dataElement instanceof DataField) {
                inputFieldBL2CL((DataField) dataElement, (CLInputField) inField);
            } else if (dataElement instanceof DataMap) {
                dataListBL2CLForInput((DataMap) dataElement, (CLInputList) inField);
            }
        }
    }

    /**
     * 输入字段拷贝
     * @param dataField
     * @param inputField
     * @return
     */
    private CLInputField inputFieldBL2CL(DataField dataField, CLInputField inputField) {
        inputField.setDefaultValue(dataField.getDefaultValue());
        inputField.setDesc(dataField.getDesc());
        return inputField;
    }

    /**
     * 解析输入参数列表
     * 
     * @param dList
     * @param dataListMap
     * @return
     */
    @SuppressWarnings("rawtypes")
    private CLInputList dataListBL2CLForInput(DataMap dataListMap, CLInputList dList) {
        // Walks the input list and the dictionary map together. Each child is looked up by name in
        // the dictionary map, and nested maps recurse one level deeper in both structures.
        dList.setDesc(dataListMap.getDesc());
        for (int i = 0; i < dList.size(); i++) {
            Object dataElement = dataListMap.get(dList.get(i).getName());
            if (dataElement instanceof DataField) {
                ((CLColumnField) dList.get(i)).setDesc(((DataField) dataElement).getDesc());
            } else if (dataElement instanceof DataMap) {
                dataListBL2CLForInput((DataMap) dataElement, (CLInputList) dList.get(i));
            }
        }
        return dList;
    }

    /**
     * 解析输出参数列表
     * 
     * @param businessLogic
     * @param outList
     */
    @SuppressWarnings("rawtypes")
    public void changeOutputParamsList(BusinessLogic businessLogic, DataList outList) {
        // Mirrors the input pass, but copies only descriptions; output elements get no default
        // values.
        DataMap dictMap = businessLogic.getDataDictionary();
        for (int i = 0; i < outList.size(); i++) {
            DataElement outField = outList.get(i);
            Object dataElement = dictMap.get(outField.getName());
            if (dataElement instanceof DataField) {
                outputFieldBL2CL((DataField) dataElement, (CLOutputField) outField);
            } else if (dataElement instanceof DataMap) {
                dataListBL2CLForOutput((DataMap) dataElement, (CLOutputList) outField);
            }
        }
    }

    /**
     * 输出字段拷贝
     * @param dataField
     * @param outputField
     * @return
     */
    private CLOutputField outputFieldBL2CL(DataField dataField, CLOutputField outputField) {
        outputField.setDesc(dataField.getDesc());
        return outputField;
    }

    /**
     * 解析output列表
     * 
     * @param dList
     * @param dataListMap
     * @return
     */
    @SuppressWarnings("rawtypes")
    private CLOutputList dataListBL2CLForOutput(DataMap dataListMap, CLOutputList dList) {
        // Same lock-step walk as the input version. Leaf children are read as CLColumnField and
        // nested maps as CLOutputList.
        dList.setDesc(dataListMap.getDesc());
        for (int i = 0; i < dList.size(); i++) {
            DataElement outElement = (DataElement) dList.get(i);
            Object dataElement = dataListMap.get(outElement.getName());
            if (dataElement instanceof DataField) {
                ((CLColumnField) outElement).setDesc(((DataField) dataElement).getDesc());
            } else if (dataElement instanceof DataMap) {
                dataListBL2CLForOutput((DataMap) dataElement, (CLOutputList) outElement);
            }
        }
        return dList;
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getBlogicInputCommParams() {
        // A missing configuration entry becomes an empty map, so the containsKey calls in
        // assembleJsonObject still work. The result is cached, so configuration read later is not
        // picked up unless the setter replaces it.
        if (null == blogicInputCommParams) {
            if (null != systemConf.getConfByKey("blogicInputCommParams")) {
                blogicInputCommParams = (Map<String, String>) systemConf.getConfByKey("blogicInputCommParams");
            } else {
                blogicInputCommParams = new HashMap<String, String>();
            }
        }
        return blogicInputCommParams;
    }

    public void setBlogicInputCommParams(Map<String, String> blogicInputCommParams) {
        this.blogicInputCommParams = blogicInputCommParams;
    }

    public Map<String, String> getHttpHeadMap() {
        if (null == httpHeadMap) {
            httpHeadMap = new HashMap<String, String>();
            // Any exception while reading the header bean is swallowed. The map keeps whatever
            // entries were added before the failure, possibly none, and because the field is no
            // longer null, later calls do not retry.
            try {
                DefaultHead httpHead = (DefaultHead) SpringContextsUtil.getBean("httpHead");
                for (int i = 0; i < httpHead.getFieldOrder().size(); i++) {
                    // Keyed by field name; the label is "[报文头]" + Chinese name + "(" + description
                    // + ")". For example, Chinese name "渠道" with description "x" gives
                    // "[报文头]渠道(x)".
                    httpHeadMap.put(((MessageField) httpHead.getFieldOrder().get(i)).getName(), ("[报文头]" + ((MessageField) httpHead.getFieldOrder().get(i)).getCnname() + "("
                            + ((MessageField) httpHead.getFieldOrder().get(i)).getDescription() + ")"));
                }
            } catch (Exception e) {
            }
        }
        return httpHeadMap;
    }

    public void setHttpHeadMap(Map<String, String> httpHeadMap) {
        this.httpHeadMap = httpHeadMap;
    }

}
