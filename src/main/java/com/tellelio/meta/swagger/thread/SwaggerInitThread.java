/*
 * Builds the Swagger documentation structures on a separate thread. Its run method calls the
 * IFPInitializeSwaggerApi initializer, then the Dubbo initializer, and logs a trace line before
 * and after.
 */
package com.tellelio.meta.swagger.thread;

import com.tellelio.core.log.Trace;
import com.tellelio.meta.swagger.init.IFPDubboInitializeSwaggerApi;
import com.tellelio.meta.swagger.init.IFPInitializeSwaggerApi;

/**
 * @description Swagger文档结构初始化线程
 * 
 */
public class SwaggerInitThread extends Thread {

    private IFPInitializeSwaggerApi ifpInitializeSwaggerApi;

    private IFPDubboInitializeSwaggerApi ifpDubboInitializeSwaggerApi;

    public SwaggerInitThread(IFPInitializeSwaggerApi ifpInitializeSwaggerApi,
            IFPDubboInitializeSwaggerApi ifpDubboInitializeSwaggerApi) {
        super();
        this.ifpInitializeSwaggerApi = ifpInitializeSwaggerApi;
        this.ifpDubboInitializeSwaggerApi = ifpDubboInitializeSwaggerApi;
    }

    @Override
    public void run() {
        Trace.log("SWAGGER", 0, "start init swagger thread");
        // Runs strictly before the Dubbo init; if it throws, the Dubbo init and the end trace are
        // skipped.
        ifpInitializeSwaggerApi.init();
        ifpDubboInitializeSwaggerApi.init();
        Trace.log("SWAGGER", 0, "end init swagger thread");
    }

}
