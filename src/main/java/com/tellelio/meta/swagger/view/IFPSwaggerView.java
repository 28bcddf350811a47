/*
 * Builds one combined Swagger JSON document from the cached application-info maps of two
 * initializers and writes it straight to the response. Each initializer is initialized lazily on
 * first use, when its map is still null. Each map value is a JSON string. The first value read
 * becomes the base document, and each later value has its tags appended and its paths merged in.
 * The host field is then taken from the request URL. Output happens only in render.
 */
package com.tellelio.meta.swagger.view;

import com.tellelio.core.log.Trace;
import com.tellelio.meta.swagger.init.IFPDubboInitializeSwaggerApi;
import com.tellelio.meta.swagger.init.IFPInitializeSwaggerApi;
import com.tellelio.web.servlet.view.IFPAbstractView;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * swagger接口描述视图实现<br/>通过读取缓存中注入的内容直接输出至页面。
 */
@Component("ifpSwaggerView")
@Lazy(value = true)
public class IFPSwaggerView extends IFPAbstractView {

    /**
     * Read first, so when its map has entries its first document becomes the base that later
     * documents merge into.
     */
    @Autowired
    private IFPInitializeSwaggerApi ifpInitializeSwaggerApi;

    @Autowired
    private IFPDubboInitializeSwaggerApi ifpDubboInitializeSwaggerApi;

    public void render(Map<String, ?> model, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        response.setCharacterEncoding(this.getEncode());
        response.setContentType("application/json; charset=utf-8");
        // When the map is null, init() is called and the map re-read; if it is still null, this
        // source is skipped.
        Map<String, String> appInfoMap = this.ifpInitializeSwaggerApi.getAppInfoMap();
        if (appInfoMap == null) {
            this.ifpInitializeSwaggerApi.init();
            appInfoMap = this.ifpInitializeSwaggerApi.getAppInfoMap();
        }
        JSONObject apiData = null;
        if (appInfoMap != null && appInfoMap.size() > 0) {
            for (String key : appInfoMap.keySet()) {
                JSONObject temp = JSONObject.fromObject(appInfoMap.get(key));
                if (apiData == null) {
                    apiData = temp;
                } else {
                    // Only tags and paths are taken from later documents; every other field comes
                    // from the base document. Tags are concatenated with duplicates kept, while
                    // putAll lets a later document overwrite an earlier path with the same key.
                    JSONArray tags = apiData.getJSONArray("tags");
                    tags.addAll(temp.getJSONArray("tags"));
                    JSONObject paths = apiData.getJSONObject("paths");
                    paths.putAll(temp.getJSONObject("paths"));
                }
            }
        }
        // Dubbo documents merge into the same apiData, so if the first source yielded nothing, the
        // first Dubbo document becomes the base.
        appInfoMap = this.ifpDubboInitializeSwaggerApi.getAppInfoMap();
        if (appInfoMap == null) {
            this.ifpDubboInitializeSwaggerApi.init();
            appInfoMap = this.ifpDubboInitializeSwaggerApi.getAppInfoMap();
        }
        if (appInfoMap != null && appInfoMap.size() > 0) {
            for (String key : appInfoMap.keySet()) {
                JSONObject temp = JSONObject.fromObject(appInfoMap.get(key));
                if (apiData == null) {
                    apiData = temp;
                } else {
                    JSONArray tags = apiData.getJSONArray("tags");
                    tags.addAll(temp.getJSONArray("tags"));
                    JSONObject paths = apiData.getJSONObject("paths");
                    paths.putAll(temp.getJSONObject("paths"));
                }
            }
        }
        if (apiData == null) {
            // With no documents at all, an empty object "{}" is written and no host is set.
            apiData = new JSONObject();
        } else {
            String url = request.getRequestURL().toString();
            url = url.substring(url.indexOf("://") + "://".length());
            url = url.substring(0, url.indexOf("/"));
            apiData.put("host", url);
        }
        String data = apiData.toString();
        Trace.log("SWAGGER", 0, "return swagger msg is :" + data);
        response.getOutputStream().write(data.getBytes(this.getEncode()));
    }

    @Override
    protected void renderMergedOutputModel(Map<String, Object> model,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {}

}
