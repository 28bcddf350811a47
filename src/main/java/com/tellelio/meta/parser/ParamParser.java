/*
 * Describes the input and output parameters of a business logic by looking their names up in its
 * data dictionary. At startup the common input and output parameter maps from system configuration
 * become InputField lists plus key sets. executeBlogicParam then returns the common parameters and
 * the logic's own parameters separately, dropping any own parameter whose name is also common.
 */
package com.tellelio.meta.parser;

import com.tellelio.core.base.SystemConf;
import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.data.InputField;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.util.StringUtil;
import com.tellelio.meta.logic.bean.LogicParam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("paramParser")
public class ParamParser {
    /**
     * Common parameters loaded once at startup and shared by every call.
     */
    DataList         inputCommParams;
    DataList         outputCommParams;

    /**
     * Names of the common parameters, used to keep them out of each logic's own lists.
     */
    HashSet<String>  inputComKeys;
    HashSet<String>  outputComKeys;

    @Autowired
    private SystemConf systemConf;

    @PostConstruct
    private void init() {
        inputComKeys = new HashSet<String>();
        outputComKeys = new HashSet<String>();
        Map<String, String> inputCommParamsMap =
            (Map<String, String>) systemConf.getConfByKey("blogicInputCommParams");
        inputCommParams = initCommonParamList(inputCommParamsMap, inputComKeys);
        Map<String, String> outputCommParamsMap =
            (Map<String, String>) systemConf.getConfByKey("blogicOutputCommParams");
        outputCommParams = initCommonParamList(outputCommParamsMap, outputComKeys);
    }

    /**
     * Each entry's key becomes the parameter name, and its trimmed value the source name, falling
     * back to the key when the value has no text. Example: userId mapped to " uid " gives source
     * uid; token mapped to an empty value gives source token.
     */
    private DataList initCommonParamList(Map<String, String> commParamsMap, HashSet<String> comKeys) {
        DataList paramsList = new DataList();
        if (null != commParamsMap) {
            Iterator<Map.Entry<String, String>> iterator = commParamsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                InputField iField = new InputField();
                String key = entry.getKey();
                iField.setName(key);
                String value = entry.getValue();
                iField.setSourceName(StringUtil.hasText(value) ? value.trim() : key);
                paramsList.add(iField);
                comKeys.add(key);
            }
        }
        return paramsList;
    }

    public LogicParam executeBlogicParam(BusinessLogic businessLogic) {
        LogicParam logicParam = new LogicParam();
        // 数据字典
        DataMap dataDictionary = businessLogic.getDataDictionary();
        // 获取输入参数描述
        DataList inputParamsList = businessLogic.getInputParamsList().clone();
        // Common lists pass null keys, so nothing is filtered; own lists pass the common keys so
        // no parameter appears twice.
        logicParam.setComInputParams(convertData(inputCommParams, dataDictionary, null));
        logicParam.setInputParams(convertData(inputParamsList, dataDictionary, inputComKeys));
        // 获取输出参数描述
        DataList outputParamsList = businessLogic.getOutputParamsList();
        logicParam.setComOutputParams(convertData(outputCommParams, dataDictionary, null));
        logicParam.setOutputParams(convertData(outputParamsList, dataDictionary, outputComKeys));
        return logicParam;
    }

    /**
     * Keeps the list order and adds whatever the dictionary returns for each kept name; a null
     * list yields an empty result.
     */
    private ArrayList convertData(DataList paramsList, DataMap dataDictionary, HashSet<String> comKeys) {
        ArrayList list = new ArrayList();
        if (paramsList != null) {
            for (int i = 0; i < paramsList.size(); i++) {
                String key = paramsList.get(i).getName();
                if (comKeys == null || !comKeys.contains(key)) {
                    DataElement dataElement = dataDictionary.get(key);
                    list.add(dataElement);
                }
            }
        }
        return list;
    }

    public SystemConf getSystemConf() {
        return systemConf;
    }

    public void setSystemConf(SystemConf systemConf) {
        this.systemConf = systemConf;
    }

}
