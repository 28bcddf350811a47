/*
 * Builds a Swagger 2.0 JSON document that describes the MVC controllers (IMvcController beans) and
 * stores it as a string in appInfoMap under appCode. init fills the top-level fields: version,
 * info from the setter-fed info_* fields, host, tags and a shared set of response codes. It then
 * loads default values and header labels, and calls doMvcSwaggerApi for each controller not
 * excluded by unInitApiList. doMvcSwaggerApi writes one path entry into apiObject. getActionId
 * later looks up a path entry, building it on demand, and returns its summary. appCode,
 * responsesJson, swaggerData and headData are set by init and read by doMvcSwaggerApi, so init
 * must run first.
 */
package com.tellelio.meta.swagger.init;

import com.tellelio.adapter.message.field.MessageField;
import com.tellelio.adapter.message.head.DefaultHead;
import com.tellelio.core.base.SystemConf;
import com.tellelio.core.data.CLInputField;
import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.flow.service.FlowService;
import com.tellelio.core.log.Trace;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.core.util.StringUtil;
import com.tellelio.meta.swagger.base.Constants;
import com.tellelio.meta.swagger.util.SwaggerUtil;
import com.tellelio.web.controller.ControllerHandle;
import com.tellelio.web.controller.IMvcController;
import com.tellelio.web.validation.ValidationForm;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component("ifpInitializeSwaggerApi")
@Lazy(value = true)
public class IFPInitializeSwaggerApi{
	
	@Autowired
	@Qualifier("systemConf")
	private SystemConf systemConf;
	
    @Autowired
    @Qualifier("clControllerHandle")
    private ControllerHandle clControllerHandle;

	@Autowired
	private SwaggerUtil swaggerUtil;

	/**
	 * Checked with String.contains against the whole comma-joined text, so any controller id that
	 * is a substring matches; with the default, an id of "api" is skipped too.
	 */
	@Value("${unInitApiList:dubbo,ifp-api-docs}")
	private String unInitApiList;

	private Map appInfoMap;
	private JSONObject mvcApi = new JSONObject();
	/**
	 * Shared by init and getActionId; entries accumulate across calls and are never removed here.
	 */
	private JSONObject apiObject = new JSONObject();//key为请求URI，value为接口信息

	
	/**
	 * Supplied through the setters; a value that was never set goes into the info section as null.
	 */
	private String info_description;
	private String info_version;
	private String info_title;
	private String info_email;

	/**
	 * Port used in the host value when the "port" setting has no text.
	 */
	private String port = "8080";
	private String appCode;
	/**
	 * Filled by init and attached as the same instance to every operation.
	 */
	JSONObject responsesJson  = new JSONObject();
	/**
	 * Stays null until init runs. Before that, doMvcSwaggerApi fails on swaggerData.get, logs the
	 * failure and adds nothing.
	 */
	Map<String,Map<String,String>> swaggerData=null;
	Map<String, String> headData = new HashMap<String, String>();
	
	public void init(){
		try{
			appInfoMap = new HashMap();
			if (StringUtil.hasText(systemConf.getConfByKey("ifInitSwaggerApi")) && "false".equals(systemConf.getConfByKey("ifInitSwaggerApi"))) {
				Trace.log("SWAGGER", 1, "不需要初始化swagger api");
				return;
			}
			Trace.log("SWAGGER", 1, "开始生成swagger mvc api");

			mvcApi.put(Constants.SWAGGER_KEY, "2.0");
			JSONObject info = new JSONObject();
			info.put(Constants.DESCRIPTION_KEY, info_description);
			info.put(Constants.VERSION_KEY, info_version);
			info.put(Constants.TITLE_KEY, info_title);
			info.put(Constants.TERMSOFSERVICE_KEY, "ApiDocs");
			// contact.name carries info_email, built by parsing a small JSON snippet.
			info.put(Constants.CONTACT_KEY,  JSONObject.fromObject("{name: \"" + info_email + "\"}"));
			info.put(Constants.LICENSE_KEY, new JSONObject());
			appCode = String.valueOf(systemConf.getConfByKey("appCode"));
			mvcApi.put(Constants.INFO_KEY, info);

			// Local IP plus ":" plus the configured port, or "<ip>:8080" when no port is
			// configured.
			String hosts = getSystemConf().getLocalIp() + ":"
					+ (!StringUtil.hasText(systemConf.getConfByKey("port")) ? port : systemConf.getConfByKey("port"));
			mvcApi.put(Constants.HOST_KEY, hosts);
			
			mvcApi.put(Constants.BASEPATH_KEY, "");
			JSONArray tags = new JSONArray();

			//MVC
			JSONObject tag = new JSONObject();
			tag.put("name", systemConf.getConfByKey("appName"));
			tag.put("description", "API");
			tags.add(tag);



			mvcApi.put(Constants.TAGS_KEY, tags);

			
			// The same six fixed status codes are listed for every operation; the table is
			// independent of the controller.
			responsesJson.put("200", JSONObject.fromObject("{\"description\": \"OK\"}"));
			responsesJson.put("201", JSONObject.fromObject("{\"description\": \"Created\"}"));
			responsesJson.put("204", JSONObject.fromObject("{\"description\": \"No Content\"}"));
			responsesJson.put("401", JSONObject.fromObject("{\"description\": \"Unauthorized\"}"));
			responsesJson.put("403", JSONObject.fromObject("{\"description\": \"Forbidden\"}"));
			responsesJson.put("404", JSONObject.fromObject("{\"description\": \"Not Found\"}"));

			
			Map<String, IMvcController> mvcs = SpringContextsUtil.getBeansOfType(IMvcController.class);
			
			Map<String, String> httpHeadMap = new HashMap<String, String>();
			try {
				// headData supplies defaults for every controller, and other keys are tranCodes
				// with per-controller overrides. On a failure, an empty map is used.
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
				DefaultHead httpHead = (DefaultHead)SpringContextsUtil.getBean("httpHead");
				for (int i = 0; i < httpHead.getFieldOrder().size(); i++) {
					
					// Header name mapped to its label; this map is only filled here and is not
					// passed on to doMvcSwaggerApi.
					httpHeadMap.put(((MessageField)httpHead.getFieldOrder().get(i)).getName(), "[报文头]"+((MessageField)httpHead.getFieldOrder().get(i)).getCnname()+"("+((MessageField)httpHead.getFieldOrder().get(i)).getDescription()+")");
				}
				
				
			} catch (Exception e) {
				Trace.log("SWAGGER", 0, "get httpHead bean error!",e);
			}
			
			for (Map.Entry<String, IMvcController> entry : mvcs.entrySet()) {
				
				 IMvcController mvcController = entry.getValue();
				 if(unInitApiList.contains(mvcController.getId())){
					 continue;
				 }
				 // Each call adds or replaces one entry in apiObject; a failure inside it is
				 // logged there and does not stop the loop.
				 doMvcSwaggerApi(mvcController,apiObject);
				
			}
			
			mvcApi.put(Constants.PATHS_KEY, apiObject);

			appInfoMap.put(appCode , mvcApi.toString());	
			
			Trace.log("SWAGGER", 0, "初始化swagger数据:{}",mvcApi.toString());
			


		}catch (Exception e) {
			// Any exception after the first line leaves appInfoMap as the empty map and skips
			// storing the document.
			Trace.log("SWAGGER", 0, "swagger数据初始化异常!",e);
		}
	}
	
	
	/**
	 * Builds the path entry for one controller and puts it into paths under "/" + appCode + "/" +
	 * tranCode + ".do". For appCode "app" and tranCode "query" the key is "/app/query.do". An
	 * existing entry for the same path is replaced.
	 */
	private void doMvcSwaggerApi(IMvcController mvcController,JSONObject paths){
		try{

			BusinessLogic logic = null;
			ValidationForm validationForm = null;
            try {
                // The validation bean is named tranCode + "Validation"; if it is absent, null is
                // passed on to assembleJsonObject.
                validationForm = (ValidationForm)SpringContextsUtil.getBean(mvcController.getTranCode() + "Validation");
            } catch (Exception e) {
                Trace.log("COMMON", 0, "获取bean失败：{}",mvcController.getTranCode() + "Validation");
            }
			String requestMethod = Constants.METHOD_POST_KEY;
			try {
				// The controller's method is lowercased, so "GET" becomes "get"; no text or a
				// NoSuchMethodError at runtime leaves post.
				requestMethod = StringUtil.hasText(mvcController.getMethod())?mvcController.getMethod().toLowerCase():Constants.METHOD_POST_KEY;
			}catch(NoSuchMethodError e){}
			Map<String,String> defaultData = new HashMap<String,String>();
			// Header defaults first, then the controller's own tranCode values overwrite matching
			// keys.
			defaultData.putAll(headData);
			if(swaggerData.get(mvcController.getTranCode())!=null){
				defaultData.putAll(swaggerData.get(mvcController.getTranCode()));
			}
			String mvcRequestPath = "/" + appCode + "/" + mvcController.getTranCode() + ".do";
            // A dubbo flow takes its logic from the remote FlowService and an exec flow from the
            // local bean. Any other controller gets an empty logic, so the list and dictionary
            // calls below still work.
            if (mvcController.isDubboFlow()) {
                FlowService flowService =
                        (FlowService) SpringContextsUtil.getRemoteBean(mvcController.getBid());
                logic = flowService.getBusinessLogic();
            } else if (mvcController.isExecFlow()) {
                logic = (BusinessLogic) SpringContextsUtil.getBean(mvcController.getBid());
            }else{
                logic = new BusinessLogic();
                logic.setOutputParamsList(new DataList());
                logic.setInputParamsList(new DataList());
                logic.setDataDictionary(new DataMap(true));
            }

			JSONObject mvcRequestApi = new JSONObject();
			JSONObject mvcRequestApiParam = new JSONObject();
			// The controller description wins over the logic name when it has text.
			String logicName = StringUtils.hasText(mvcController.getDesc())?mvcController.getDesc():logic.getName();
			mvcRequestApiParam.put(Constants.TAGS_KEY, JSONArray.fromObject("[\""+systemConf.getConfByKey("appName") + "\"]"));					
			mvcRequestApiParam.put(Constants.SUMMARY_KEY, logicName);
			mvcRequestApiParam.put(Constants.OPERATIONID_KEY, mvcController.getBid());
			mvcRequestApiParam.put(Constants.CONSUMES_KEY, JSONArray.fromObject("[\"application/x-www-form-urlencoded\"]"));
			mvcRequestApiParam.put(Constants.PRODUCES_KEY, JSONArray.fromObject("[\"*/*\"]"));
			mvcRequestApiParam.put(Constants.RESPONSES_KEY, responsesJson);
			Map<String,String> blogicInputCommParams = (Map<String, String>) systemConf.getConfByKey("blogicInputCommParams");
			
			JSONArray params = new JSONArray();
			StringBuffer summary = new StringBuffer("概述：");
			try{
                DataList inputDataList = new DataList(true);
                // With no configured input list, the parameters are derived from the logic by the
                // handler. Otherwise the configured list is copied, adjusted by swaggerUtil, and
                // given one empty CLInputField per common-param key, so the controller's own list
                // does not grow.
                if(null == mvcController.getInputParamsList()) {
                    //通过注解来配置
                    inputDataList = clControllerHandle.changeInputParamsListForSwagger(logic);
                }else{
                    //通过配置文件来配置
                    inputDataList.addAll(mvcController.getInputParamsList());
                    swaggerUtil.changeInputParamsList(logic, inputDataList);
                    if (null != blogicInputCommParams) {
                        for (String key : blogicInputCommParams.keySet()) {
                            inputDataList.add(new CLInputField(key, ""));
                        }
                    }
                }
                for (int i = 0; i < inputDataList.size(); i++) {
					try{
						JSONObject object = new JSONObject();
						DataElement dataElement = inputDataList.get(i);
						swaggerUtil.assembleJsonObject(object, dataElement,validationForm, defaultData, requestMethod);
						swaggerUtil.assembleParams(params, object, dataElement);
					}catch (Exception e) {
						// A failing field is logged and skipped, and the remaining fields are
						// still added.
						Trace.log("SWAGGER", 0, "初始化["+mvcController.getTranCode()+"]swagger接口参数["+inputDataList.get(i).getName()+"]失败", e);
					}
				}

				summary.append(logicName);
				summary.append("<br>");
				summary.append(mvcController.getDesc());
				summary.append("<br>");
				summary.append("返回值：");
				DataList outputDataList = mvcController.getOutputParamsList();
                // Outputs follow the same rule: null means derive them from the logic, otherwise
                // the configured list is adjusted in place.
                if(null == outputDataList) {
                    //通过注解来配置
                    outputDataList = clControllerHandle.changeOutputParamsList(logic);
                }else{
                    swaggerUtil.changeOutputParamsList(logic,outputDataList);
                }
                for (int i = 0; i < outputDataList.size(); i++) {
					DataElement dataElement = outputDataList.get(i);
					summary.append(swaggerUtil.getDataMapSwaggerInfo(dataElement));
				}
			}catch(NoSuchMethodError e){}
			mvcRequestApiParam.put("description", summary.toString());
			mvcRequestApiParam.put("parameters", params);
			mvcRequestApi.put(requestMethod, mvcRequestApiParam);

			paths.put(mvcRequestPath, mvcRequestApi);
		}catch(Error e){
			Trace.log("SWAGGER", 0, "初始化["+mvcController.getTranCode()+"]swagger接口失败!", e);
		}catch (Exception e) {
			Trace.log("SWAGGER", 0, "初始化["+mvcController.getTranCode()+"]swagger接口失败!", e);
		}
	}


	/**
	 * If uri is not yet in apiObject, the entry for the controller with that actionId is built
	 * first. The new entry is found only when uri matches the "/appCode/tranCode.do" form. The
	 * result is the summary of the first operation under uri, or null when the entry is absent, a
	 * JSONNull or not a JSONObject, or when any exception occurs.
	 */
	public String getActionId(String uri,String actionId){
		try {
			if(!getApiObject().containsKey(uri)){
				IMvcController mvcController = clControllerHandle.getController(actionId);
				doMvcSwaggerApi(mvcController,apiObject);
			}

			Object object = getApiObject().get(uri);
			if(null != object && !(object instanceof JSONNull)) {
				// doMvcSwaggerApi writes exactly one method key per path, so the first value is
				// that operation.
				return ((JSONObject) object).values().toArray()[0] instanceof JSONObject ?
						((JSONObject) ((JSONObject) object).values().toArray()[0]).getString("summary") : null;
			}else{
				Trace.log("SWAGGER",0,"ApiObject 's {}",getApiObject());
			}
		}catch(Exception e){

		}
		return null;
	}

	public String getInfo_description() {
		return info_description;
	}

	public void setInfo_description(String info_description) {
		this.info_description = info_description;
	}

	public String getInfo_version() {
		return info_version;
	}

	public void setInfo_version(String info_version) {
		this.info_version = info_version;
	}

	public String getInfo_title() {
		return info_title;
	}

	public void setInfo_title(String info_title) {
		this.info_title = info_title;
	}

	public String getInfo_email() {
		return info_email;
	}

	public void setInfo_email(String info_email) {
		this.info_email = info_email;
	}



	/**
	 * Returns the live document, so changes made by the caller show up in later reads.
	 */
	public JSONObject getMvcApi() {
		return mvcApi;
	}

	public void setMvcApi(JSONObject mvcApi) {
		this.mvcApi = mvcApi;
	}

	public SystemConf getSystemConf() {
		return systemConf;
	}

	public Map getAppInfoMap() {
		return appInfoMap;
	}

	public void setAppInfoMap(Map appInfoMap) {
		this.appInfoMap = appInfoMap;
	}


	public JSONObject getApiObject() {
		return apiObject;
	}

	/**
	 * Replaces the map that both init and getActionId write into; entries already built are not
	 * copied over.
	 */
	public void setApiObject(JSONObject apiObject) {
		this.apiObject = apiObject;
	}

}
