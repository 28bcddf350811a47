/*
 * During system parameter initialization, fetches the Dubbo and the plain swagger API initializers
 * by bean name and runs them, Dubbo first.
 */
package com.tellelio.meta.listener;

import com.tellelio.core.base.SysParamInitInf;
import com.tellelio.core.log.Trace;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.meta.swagger.init.IFPDubboInitializeSwaggerApi;
import com.tellelio.meta.swagger.init.IFPInitializeSwaggerApi;

import org.springframework.stereotype.Component;

@Component
public class DataInitListener implements SysParamInitInf {
	
	@Override
	public void init() {
		try {
			IFPDubboInitializeSwaggerApi ifpDubboInitializeSwaggerApi = (IFPDubboInitializeSwaggerApi)SpringContextsUtil.getBean("ifpDubboInitializeSwaggerApi");
			IFPInitializeSwaggerApi ifpInitializeSwaggerApi = (IFPInitializeSwaggerApi)SpringContextsUtil.getBean("ifpInitializeSwaggerApi");
			ifpDubboInitializeSwaggerApi.init();
			ifpInitializeSwaggerApi.init();
		} catch (Exception e) {
			// A missing bean, failed cast or init error is logged under RELOAD and swallowed; if
			// the Dubbo init fails, the plain one never runs.
			Trace.log("RELOAD", 3, "init swagger api error!", e);
		}
		
	}
}
