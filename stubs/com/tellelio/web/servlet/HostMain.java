/* Stand-in for the host platform's start: builds the application's Spring context, calls init() on every
 * SysParamInitInf bean, and serves /{appCode}/{tranCode}.do on 127.0.0.1 with embedded Jetty. */
package com.tellelio.web.servlet;

import com.alibaba.fastjson.JSON;
import com.tellelio.core.base.BaseInfo;
import com.tellelio.core.base.IFPBaseManager;
import com.tellelio.core.base.SysParamInitInf;
import com.tellelio.core.base.SystemConf;
import com.tellelio.core.context.ClogicContext;
import com.tellelio.web.controller.ControllerHandle;
import com.tellelio.web.controller.MvcController;
import com.tellelio.web.interceptor.IFPInterceptorAdapter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class HostMain extends AbstractHandler {

    private static final Pattern PATH = Pattern.compile("^/([^/]+)/([^/]+)\\.do$");

    private final String appCode;
    private final ControllerHandle controllerHandle;

    public HostMain(String appCode, ControllerHandle controllerHandle) {
        this.appCode = appCode;
        this.controllerHandle = controllerHandle;
    }

    /** Takes the application's Spring XML file, example/app.xml when none is given. */
    public static void main(String[] args) throws Exception {
        FileSystemXmlApplicationContext context =
            new FileSystemXmlApplicationContext("file:" + (args.length > 0 ? args[0] : "example/app.xml"));
        for (SysParamInitInf bean : context.getBeansOfType(SysParamInitInf.class).values()) {
            bean.init();
        }
        SystemConf systemConf = context.getBean("systemConf", SystemConf.class);
        int port = Integer.parseInt(systemConf.getStringConfByKey("port", "8080"));
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(new HostMain(systemConf.getStringConfByKey("appCode", ""),
            context.getBean("clControllerHandle", ControllerHandle.class)));
        server.start();
        server.join();
    }

    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
        throws IOException {
        baseRequest.setHandled(true);
        Matcher matcher = PATH.matcher(target);
        MvcController controller =
            matcher.matches() && matcher.group(1).equals(appCode)
                ? (MvcController) controllerHandle.getController(matcher.group(2)) : null;
        if (controller == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        ClogicContext context = new ClogicContext();
        Map<String, Object> dataMap = new HashMap<String, Object>();
        for (String name : request.getParameterMap().keySet()) {
            dataMap.put(name, request.getParameter(name));
        }
        context.setDataMap(dataMap);
        IFPBaseManager.setBaseInfo(new BaseInfo());
        try {
            for (IFPInterceptorAdapter interceptor : controller.getInterceptors()) {
                if (!interceptor.preHandle(request, response, context)) {
                    return;
                }
            }
            if (controller.getView() != null) {
                controller.getView().render(context.getDataMap(), request, response);
            } else {
                response.setContentType("application/json; charset=utf-8");
                response.getOutputStream().write(JSON.toJSON(context).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            IFPBaseManager.setBaseInfo(null);
        }
    }
}
