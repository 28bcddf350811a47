/*
 * Before each request, gathers the project's flow data through the injected DataHandler and puts
 * it into the request context's data map under "logicData"; setDataHandler must run before the
 * first request.
 */
package com.tellelio.meta.interceptor;

import com.tellelio.core.context.ClogicContext;
import com.tellelio.meta.logic.bean.ProjectLogicData;
import com.tellelio.meta.logic.handle.DataHandler;
import com.tellelio.web.interceptor.IFPInterceptorAdapter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 应用的流程图信息收集
 */
public class DefaultHandleInterceptor extends IFPInterceptorAdapter{

    private DataHandler dataHandler;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object context) throws Exception {
        // The context must be a ClogicContext, or the cast throws.
        ClogicContext clogicContext = (ClogicContext)context;
        Map<String,Object> dataMap = (Map<String,Object>)clogicContext.getDataMap();
        //项目流程数据收集
        ProjectLogicData projectLogicData=dataHandler.handleAll();
        // The stored object shares the handler's live maps, which keep growing across requests.
        dataMap.put("logicData",projectLogicData);
        return true;
    }


    public DataHandler getDataHandler() {
        return dataHandler;
    }

    public void setDataHandler(DataHandler dataHandler) {
        this.dataHandler = dataHandler;
    }
}
