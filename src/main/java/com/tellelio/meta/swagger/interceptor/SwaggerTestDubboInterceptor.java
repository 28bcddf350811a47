/*
 * Prepares the request context for a Swagger test call. It takes the logic and group ids from
 * request parameters, decodes the request into a parameter map, lifts the entries of its "body"
 * map to the top level, and stores the result on the context. It then fetches the business-logic
 * bean named by the logic id, rebuilds output parameter metadata on the base info when one exists,
 * and runs validation and business-logic pre-handling, in that order, before letting the request
 * through.
 */
package com.tellelio.meta.swagger.interceptor;

import com.tellelio.adapter.process.KValueProcessor;
import com.tellelio.core.base.BaseInfo;
import com.tellelio.core.base.IFPBaseManager;
import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.log.Trace;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.web.controller.ControllerHandle;
import com.tellelio.web.interceptor.BlogicInterceptor;
import com.tellelio.web.interceptor.IFPInterceptorAdapter;
import com.tellelio.web.interceptor.ValidationInterceptor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * @description Swagger对dubbo接口进行测试访问拦截器
 * 
 */
@Component
@Lazy(value = true)
public class SwaggerTestDubboInterceptor extends IFPInterceptorAdapter {

    @Autowired
    private ValidationInterceptor validationInterceptor;

    @Autowired
    private BlogicInterceptor blogicInterceptor;
    
    @Autowired
    private KValueProcessor kValueProcessor;
    
    /**
     * Not injected: looked up from the Spring context on first use, then reused for later
     * requests.
     */
    private ControllerHandle controllerHandle;

    @SuppressWarnings("unchecked")
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object context) throws Exception {
        ClogicContext clogicContext = (ClogicContext) context;
        clogicContext.setLogicCode(request.getParameter("blogicId"));
        clogicContext.setTransCode(request.getParameter("groupId"));
        
        Map<String, Object> paramsMap = kValueProcessor.unformat(request);
        // Copies the body fields beside the other decoded values; the "body" key itself stays in
        // the map. The cast assumes the "body" value is a map.
        paramsMap.putAll((Map<String, Object>)paramsMap.get("body"));
        
        clogicContext.setDataMap(paramsMap);

        // The logic id parameter doubles as a Spring bean name; the same value was set as the
        // logic code above.
        BusinessLogic logic = (BusinessLogic) SpringContextsUtil.getBean(request.getParameter("blogicId"));

        // 动态生成输出信息
        BaseInfo baseInfo = IFPBaseManager.getBaseInfo();
        // Without base info, output metadata is not rebuilt and the trace below logs null.
        if (null != baseInfo) {
            if (null == controllerHandle) {
                controllerHandle = (ControllerHandle) SpringContextsUtil.getBean("clControllerHandle");
            }
            baseInfo.setOutputParamsList(controllerHandle.changeOutputParamsList(logic));
        }

        // Validation runs first, then business-logic pre-handling, both against the data map set
        // above.
        validationInterceptor.preHandle(clogicContext);
        blogicInterceptor.preHandle(clogicContext);
        Trace.log("SWAGGER", 0, "outputParamsList:{}", null != baseInfo ? baseInfo.getOutputParamsList() : null);
        // Always continues the chain; problems surface only as exceptions thrown by the steps
        // above.
        return true;
    }

}
