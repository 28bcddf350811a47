/*
 * Serves project logic data as JSON. render asks the injected DataHandler for all data, serializes
 * it with fastjson through JsonUtil, logs the text and writes its bytes in the view's encoding.
 */
package com.tellelio.meta.web.view;

import com.tellelio.core.log.Trace;
import com.tellelio.meta.logic.bean.ProjectLogicData;
import com.tellelio.meta.logic.handle.DataHandler;
import com.tellelio.meta.utils.JsonUtil;
import com.tellelio.web.servlet.view.IFPAbstractView;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @ClassName: IFPMetaJsonView
 * @Description: json缓存查询
 */
@Component("ifpMetaJsonView")
public class IFPMetaJsonView extends IFPAbstractView {

    @Autowired
    private DataHandler dataHandler;

    /**
     * Left empty because render is overridden and writes the whole response itself.
     */
    @Override
    protected void renderMergedOutputModel(Map<String, Object> model,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
    }

    @Override
    public void render(Map model, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        response.setContentType("application/json; charset=utf-8");
        // handleAll runs on every render call, using whichever handler is set at that moment.
        ProjectLogicData projectLogicData = dataHandler.handleAll();
        String data = JsonUtil.toJsonStr(projectLogicData);
        Trace.log("MVC", 1, "return json msg is :" + data);
        response.getOutputStream().write(data.getBytes(this.getEncode()));
    }

    public DataHandler getDataHandler() {
        return dataHandler;
    }

    /**
     * Replaces the autowired handler; later render calls use the new one.
     */
    public void setDataHandler(DataHandler dataHandler) {
        this.dataHandler = dataHandler;
    }

}
