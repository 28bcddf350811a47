/*
 * Builds a Swagger-style JSON description of the Dubbo services registered in the Spring context
 * and stores it as a string in appInfoMap under appCode plus "[DUBBO]". init first checks the
 * on/off switch, then loads optional default values from a "swaggerData" bean and header field
 * labels from an "httpHead" bean. It then walks the ServiceBeans and keeps only those whose ref is
 * a FlowService. For each one, the business logic's input fields become parameters and its output
 * fields feed the operation description. Each service becomes one POST operation keyed by a path
 * made from appCode, group and logic id. Callers read the result through getAppInfoMap after init
 * has run.
 */
package com.tellelio.meta.swagger.init;

import com.alibaba.dubbo.config.spring.ServiceBean;
import com.tellelio.adapter.message.field.MessageField;
import com.tellelio.adapter.message.head.DefaultHead;
import com.tellelio.core.base.SystemConf;
import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.data.InputField;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.flow.service.FlowService;
import com.tellelio.core.log.Trace;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.core.util.StringUtil;
import com.tellelio.meta.swagger.base.Constants;
import com.tellelio.meta.swagger.util.SwaggerUtil;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Lazy singleton, so appInfoMap stays null until init is called.
 */
@Component("ifpDubboInitializeSwaggerApi")
@Lazy(value = true)
public class IFPDubboInitializeSwaggerApi{
	
	@Autowired
	@Qualifier("systemConf")
	private SystemConf systemConf;

	
	@Autowired
	private SwaggerUtil swaggerUtil;


	/**
	 * Holds one entry after a successful init: key appCode + "[DUBBO]", value the serialized
	 * dubboApi JSON.
	 */
	private Map appInfoMap;
	private JSONObject dubboApi = new JSONObject();
	private JSONObject paths = new JSONObject();

	/**
	 * appInfoMap is recreated on every call, but dubboApi and paths are fields, so entries from an
	 * earlier call remain.
	 */
	public void init(){
		try{
			appInfoMap = new HashMap();
			// Only the exact text "false" disables generation; a missing value or any other text
			// lets it proceed.
			if (StringUtil.hasText(systemConf.getConfByKey("ifInitSwaggerApi")) && "false".equals(systemConf.getConfByKey("ifInitSwaggerApi"))) {
				Trace.log("SWAGGER", 1, "不需要初始化swagger api");
				return;
			}
			Map<String,Map<String,String>> swaggerData=null;
			// String.valueOf makes a missing appCode appear as the text "null" in the key and in
			// every path.
			String appCode=String.valueOf(systemConf.getConfByKey("appCode"));
			Map<String, String> headData = new HashMap<String, String>();
			JSONArray tagsDubbo = new JSONArray();

			//DUBBO接口信息
			JSONObject tagDubbo = new JSONObject();
			tagDubbo.put("name", systemConf.getConfByKey("appName") + "[DUBBO]");
			tagDubbo.put("description", "API");
			tagsDubbo.add(tagDubbo);
			dubboApi.put("tags", tagsDubbo);

			Map<String, String> httpHeadMap = new HashMap<String, String>();
			try {
				// In swaggerData, the "headData" entry gives defaults for every service, and other
				// keys are Dubbo group ids with per-group defaults. A missing bean or a lookup
				// failure falls back to an empty map, so the later get calls cannot hit null.
				swaggerData = (Map<String,Map<String,String>>)SpringContextsUtil.getBean("swaggerData");
				if(swaggerData!=null){
					if(swaggerData.get("headData")!=null){
						headData = swaggerData.get("headData");
					}
				}else{
					swaggerData = new HashMap<String,Map<String,String>>();
				}
				
			} catch (Exception e) {
				Trace.log("SWAGGER", 0, "get swagger data bean error!",e);
				swaggerData = new HashMap<String,Map<String,String>>();
			}
	

			
			
			try {
				// Maps each header field name to the label "[报文头]cnname(description)". If the bean
				// is absent this map stays empty, and no parameter is then treated as a header
				// field.
				DefaultHead httpHead = (DefaultHead)SpringContextsUtil.getBean("httpHead");
				for (int i = 0; i < httpHead.getFieldOrder().size(); i++) {
					
					httpHeadMap.put(((MessageField)httpHead.getFieldOrder().get(i)).getName(), "[报文头]"+((MessageField)httpHead.getFieldOrder().get(i)).getCnname()+"("+((MessageField)httpHead.getFieldOrder().get(i)).getDescription()+")");
				}
				
				
			} catch (Exception e) {
				Trace.log("SWAGGER", 0, "get httpHead bean error!",e);
			}
			Trace.log("SWAGGER", 0, "swagger data's:{}",swaggerData);
			Map<String,ServiceBean> dubboBeanMap = SpringContextsUtil.getBeansOfType(ServiceBean.class);
			// Left empty here, and the same instance is shared by every operation's responses
			// entry.
			JSONObject responsesJson = new JSONObject();
			// Fixed to post, so parameters that are not common params always get in=formData
			// below.
			String requestMethod=Constants.METHOD_POST_KEY;
			for(String serviceName:dubboBeanMap.keySet()){
				try{
					// Created for each service, so only the header defaults and its own group's apply.
					Map<String,String> defaultData = new HashMap<String,String>();
					// Header defaults go in first, then group values overwrite them; headData
					// {a:1} with group {a:2} gives a=2.
					defaultData.putAll(headData);
					ServiceBean sb = dubboBeanMap.get(serviceName);
					String groupId = sb.getGroup();
					if(swaggerData.get(groupId)!=null){
						defaultData.putAll(swaggerData.get(groupId));
					}
					Trace.log("SWAGGER", 0, "dubbo name:{},value:{}",serviceName,dubboBeanMap.get(serviceName));
					if(!(sb.getRef() instanceof FlowService)){
						Trace.log("SWAGGER", 0, "dubbo name:{}不是FlowService",serviceName);
						continue;
					}
					FlowService flowService = (FlowService)sb.getRef();
					// Uses the Spring bean registered under the flow's logic id rather than the
					// instance held by the flow service.
					BusinessLogic logic = (BusinessLogic) SpringContextsUtil.getBean(flowService.getBusinessLogic().getId());
					JSONObject dubboRequestApi = new JSONObject();
					JSONObject dubboRequestApiParam = new JSONObject();
					dubboRequestApiParam.put("tags", JSONArray.fromObject("[\""+systemConf.getConfByKey("appName") + "[DUBBO]\"]"));
									
					dubboRequestApiParam.put("summary", logic.getName());
					dubboRequestApiParam.put("operationId", logic.getId());
					dubboRequestApiParam.put("consumes", JSONArray.fromObject("[\"application/x-www-form-urlencoded\"]"));
					dubboRequestApiParam.put("produces", JSONArray.fromObject("[\"*/*\"]"));
					dubboRequestApiParam.put("responses", responsesJson);
					Map<String,String> blogicInputCommParams = (Map<String, String>) systemConf.getConfByKey("blogicInputCommParams");
					JSONArray params = new JSONArray();
					DataList inputDataList = logic.getInputParamsList();
					DataMap dataMap = logic.getDataDictionary();
					// For appCode "app", group "g1" and logic "b1" this gives
					// "/app/dubbo.do?groupId=g1&blogicId=b1". Two services with the same group and
					// logic write to the same key, and the later one replaces the earlier.
					String dubboRequestPath = "/"+appCode+"/dubbo.do?groupId="+groupId+"&blogicId="+flowService.getBusinessLogic().getId();
					
					for(int i=0;i<inputDataList.size();i++){
						try{
							// The dictionary is looked up by the field's name, while the parameter
							// is exposed under its source name.
							DataElement dataElement = dataMap.get(inputDataList.get(i).getName());
							JSONObject object = new JSONObject();
							InputField inputField = (InputField)inputDataList.get(i);
							String  name = inputField.getSourceName();
							object.put("name", name);
							object.put("required", false);
							// Parameters listed in the blogicInputCommParams config are required.
							// Those that are also header fields move to the query and have their
							// dictionary description replaced by the header label, which changes
							// the element held in the logic's dictionary.
							if(null!=blogicInputCommParams&&blogicInputCommParams.containsKey(name)){
								object.put("required", true);
								object.put("in", "formData");
								if(httpHeadMap.containsKey(name)){
									object.put("in", "query");
									((DataField)dataElement).setDesc(httpHeadMap.get(name));
								}
							}else{
								if(Constants.METHOD_GET_KEY.equals(requestMethod)){
									object.put("in", "query");
								}else{
									object.put("in", "formData");
								}
							}
							object.put("type", "string");
							// Uses the merged default when it has text; otherwise the default is
							// an empty string.
							if(StringUtil.hasText(defaultData.get(name))){
								object.put("default", defaultData.get(name));
							}else{
								object.put("default", "");
							}
							swaggerUtil.assembleParams(params, object, dataElement);
						}catch (Exception e) {
							// A failing field is logged and skipped, and the remaining fields of
							// the same service are still processed.
							Trace.log("SWAGGER", 0, "初始化["+groupId+"]swagger接口参数["+inputDataList.get(i).getName()+"]失败", e);
						}
					}

					// Produces "概述：<name><br>返回值：" followed by one fragment per output field.
					StringBuffer summary = new StringBuffer("概述：");
					summary.append(logic.getName());
					summary.append("<br>");
					summary.append("返回值：");
					DataList outputDataList = logic.getOutputParamsList();					
					for(int i=0;i<outputDataList.size();i++){
						// There is no per-field catch here, so a failing output field drops the
						// whole service through the catch below.
						DataElement dataElement = dataMap.get(outputDataList.get(i).getName());
						summary.append(swaggerUtil.getDataMapSwaggerInfo(dataElement));
					}
					dubboRequestApiParam.put("description", summary.toString());
					dubboRequestApiParam.put("parameters", params);
					dubboRequestApi.put(requestMethod, dubboRequestApiParam);
					paths.put(dubboRequestPath, dubboRequestApi);
				}catch (Exception e) {
					// One failing service is logged and the loop continues with the next bean.
					Trace.log("SWAGGER", 0, "[{}]Service的swagger数据初始化异常!",serviceName,e);
				}
			}
			dubboApi.put("paths", paths);
			// The whole document is serialized once, so the stored string reflects paths as they
			// stand at this point.
			appInfoMap.put(appCode+"[DUBBO]", dubboApi.toString());
			
		}catch(Error e){
			// Errors are also caught, so linkage problems do not escape init; appInfoMap is then
			// left as the empty map created above.
			Trace.log("SWAGGER", 0, "DubboService的swagger数据初始化异常!",e);
		} catch (Exception e) {
			Trace.log("SWAGGER", 0, "DubboService的swagger数据初始化异常!",e);
		}
	}

	/**
	 * Returns null before init runs, and an empty map if generation was disabled or failed early.
	 */
	public Map getAppInfoMap() {
		return appInfoMap;
	}

	public void setAppInfoMap(Map appInfoMap) {
		this.appInfoMap = appInfoMap;
	}

}
