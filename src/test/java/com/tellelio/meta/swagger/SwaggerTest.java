/*
 * Checks the Swagger 2.0 jobs on the beans of example/app.xml. The document is rendered through
 * IFPSwaggerView and built at start-up through DataInitListener and SwaggerInitThread. Summaries
 * are looked up with getActionId, and the Dubbo try-out runs through its interceptor. document()
 * makes a GET on /demo/ifp-api-docs.do with a chosen scheme and port and parses the body with
 * json-lib, and param() finds one named parameter of one operation. The Swagger beans are
 * singletons shared by all tests. For that reason the start-up test first sets their appInfoMap to
 * null, and the summary test renders the document before reading summaries. The Dubbo test sets a
 * thread-local BaseInfo and clears it in a finally block.
 */
package com.tellelio.meta.swagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellelio.core.base.BaseInfo;
import com.tellelio.core.base.IFPBaseManager;
import com.tellelio.core.base.SystemConf;
import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.data.CLOutputList;
import com.tellelio.meta.listener.DataInitListener;
import com.tellelio.meta.swagger.init.IFPDubboInitializeSwaggerApi;
import com.tellelio.meta.swagger.init.IFPInitializeSwaggerApi;
import com.tellelio.meta.swagger.interceptor.SwaggerTestDubboInterceptor;
import com.tellelio.meta.swagger.thread.SwaggerInitThread;
import com.tellelio.meta.swagger.view.IFPSwaggerView;

import java.util.Collections;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.util.ReflectionTestUtils;

/** The Swagger jobs: the document, its start-up build, operation summaries and the Dubbo try-out. */
@RunWith(SpringRunner.class)
@ContextConfiguration("file:example/app.xml")
public class SwaggerTest {

    /**
     * Dubbo operations are keyed by the dubbo endpoint with the group and logic ids in the query
     * string, here group "order" and logic "orderLogic".
     */
    private static final String DUBBO_PATH = "/demo/dubbo.do?groupId=order&blogicId=orderLogic";

    @Autowired
    private IFPSwaggerView ifpSwaggerView;

    @Autowired
    private IFPInitializeSwaggerApi ifpInitializeSwaggerApi;

    @Autowired
    private IFPDubboInitializeSwaggerApi ifpDubboInitializeSwaggerApi;

    @Autowired
    private DataInitListener dataInitListener;

    @Autowired
    private SwaggerTestDubboInterceptor swaggerTestDubboInterceptor;

    private JSONObject document() throws Exception {
        return document("http", 9090);
    }

    /**
     * The document's host comes from the request's server name and port. "http" on 9090 gives
     * docs.example:9090, and "https" on 8443 gives docs.example:8443.
     */
    private JSONObject document(String scheme, int port) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/demo/ifp-api-docs.do");
        request.setScheme(scheme);
        request.setServerName("docs.example");
        request.setServerPort(port);
        MockHttpServletResponse response = new MockHttpServletResponse();
        ifpSwaggerView.render(null, request, response);
        return JSONObject.fromObject(response.getContentAsString());
    }

    /** The operation's parameter of that name. */
    private static JSONObject param(JSONObject paths, String path, String method, String name) {
        // Returns null when no parameter has that name. It throws a NullPointerException when the
        // path or method is missing.
        JSONArray params = paths.getJSONObject(path).getJSONObject(method).getJSONArray("parameters");
        for (int i = 0; i < params.size(); i++) {
            if (name.equals(params.getJSONObject(i).getString("name"))) {
                return params.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void swaggerViewMergesMvcAndDubboPathsUnderTheRequestHost() throws Exception {
        JSONObject document = document();

        assertEquals("2.0", document.getString("swagger"));
        assertEquals("docs.example:9090", document.getString("host"));
        JSONObject paths = document.getJSONObject("paths");
        assertEquals("Query a user", paths.getJSONObject("/demo/queryUser.do").getJSONObject("post").getString("summary"));
        // MVC and Dubbo operations appear side by side in one "paths" object.
        assertEquals("Query orders", paths.getJSONObject(DUBBO_PATH).getJSONObject("post").getString("summary"));
        assertEquals(2, document.getJSONArray("tags").size());
        assertEquals("docs.example:8443", document("https", 8443).getString("host"));
    }

    @Test
    public void mvcParametersFollowListsCommonFieldsDefaultsAndValidation() throws Exception {
        JSONObject paths = document().getJSONObject("paths");

        // unInitApiList
        assertFalse(paths.containsKey("/demo/dubbo.do"));
        assertFalse(paths.containsKey("/demo/ifp-api-docs.do"));
        // a tranCode default, and a Validation field of type "request"
        JSONObject userName = param(paths, "/demo/queryUser.do", "post", "userName");
        assertEquals("alice", userName.getString("default"));
        assertTrue(userName.getBoolean("required"));
        assertEquals("user name", userName.getString("description"));
        // A field nested in a map is named with a dot: address.city.
        assertEquals("city", param(paths, "/demo/queryUser.do", "post", "address.city").getString("description"));
        // common parameters are required; a header one goes in the query with the header label
        JSONObject channel = param(paths, "/demo/queryUser.do", "post", "channel");
        assertTrue(channel.getBoolean("required"));
        assertEquals("query", channel.getString("in"));
        assertEquals("web", channel.getString("default"));
        assertEquals("[报文头]渠道(calling channel)", channel.getString("description"));
        // A common parameter that is not from the header stays in formData for a POST.
        assertEquals("formData", param(paths, "/demo/queryUser.do", "post", "userId").getString("in"));
        // GET puts the parameters in the query
        assertEquals("query", param(paths, "/demo/ping.do", "get", "echo").getString("in"));
        // lists left null come from the logic through clControllerHandle
        assertEquals("from account", param(paths, "/demo/transfer.do", "post", "fromAcct").getString("description"));
        assertTrue(paths.getJSONObject("/demo/queryUser.do").getJSONObject("post").getString("description")
            .contains("addr:addresses(集合)"));
        // Dubbo operations carry defaults and common parameters as MVC ones do.
        assertEquals("N001", param(paths, DUBBO_PATH, "post", "orderNo").getString("default"));
        assertTrue(param(paths, DUBBO_PATH, "post", "channel").getBoolean("required"));
    }

    @Test
    public void ifInitSwaggerApiFalseBuildsNothing() throws Exception {
        SystemConf off = new SystemConf();
        // The value is the string "false", as it would be read from the settings map.
        off.setConfMap(Collections.<String, Object>singletonMap("ifInitSwaggerApi", "false"));
        IFPInitializeSwaggerApi mvcApi = new IFPInitializeSwaggerApi();
        IFPDubboInitializeSwaggerApi dubboApi = new IFPDubboInitializeSwaggerApi();
        // The two builders are created with new rather than taken from Spring, so their settings
        // are set by reflection.
        ReflectionTestUtils.setField(mvcApi, "systemConf", off);
        ReflectionTestUtils.setField(dubboApi, "systemConf", off);

        // run() is called directly instead of start(), so the build finishes on this thread before
        // the assertions.
        new SwaggerInitThread(mvcApi, dubboApi).run();

        // The maps are empty rather than null, so a skipped build still leaves usable objects.
        assertTrue(mvcApi.getAppInfoMap().isEmpty());
        assertTrue(mvcApi.getApiObject().isEmpty());
        assertTrue(dubboApi.getAppInfoMap().isEmpty());
    }

    @Test
    public void startUpBuildsBothDocuments() {
        // Clearing the maps makes the assertions depend on init() rebuilding them. Without it,
        // maps filled by earlier renders would pass.
        ifpInitializeSwaggerApi.setAppInfoMap(null);
        ifpDubboInitializeSwaggerApi.setAppInfoMap(null);

        dataInitListener.init();

        assertTrue(((String) ifpInitializeSwaggerApi.getAppInfoMap().get("demo")).contains("/demo/queryUser.do"));
        // The Dubbo document is stored under the project code with "[DUBBO]" appended, apart from
        // the MVC document under "demo".
        assertTrue(((String) ifpDubboInitializeSwaggerApi.getAppInfoMap().get("demo[DUBBO]")).contains(DUBBO_PATH));
    }

    @Test
    public void getActionIdGivesTheSummaryBuildingMissingEntries() throws Exception {
        // The document is rendered first, before any summary is read.
        document();
        assertEquals("Ping", ifpInitializeSwaggerApi.getActionId("/demo/ping.do", "ping"));

        // Removing the entry checks that getActionId builds a missing entry again and stores it.
        ifpInitializeSwaggerApi.getApiObject().remove("/demo/transfer.do");
        assertEquals("Transfer", ifpInitializeSwaggerApi.getActionId("/demo/transfer.do", "transfer"));
        assertTrue(ifpInitializeSwaggerApi.getApiObject().containsKey("/demo/transfer.do"));

        // An unknown path gives null rather than an exception.
        assertNull(ifpInitializeSwaggerApi.getActionId("/demo/none.do", "none"));
    }

    @Test
    public void dubboTryOutFillsTheContextAndTheOutputList() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/demo/dubbo.do");
        request.addParameter("groupId", "order");
        request.addParameter("blogicId", "orderLogic");
        request.addParameter("orderNo", "N001");
        ClogicContext context = new ClogicContext();
        BaseInfo baseInfo = new BaseInfo();
        // The interceptor writes its output list into this thread's BaseInfo. The finally block
        // clears it, so later tests on this thread start without it.
        IFPBaseManager.setBaseInfo(baseInfo);
        try {
            assertTrue(swaggerTestDubboInterceptor.preHandle(request, new MockHttpServletResponse(), context));
        } finally {
            IFPBaseManager.setBaseInfo(null);
        }

        // blogicId becomes the logic code and groupId becomes the transaction code.
        assertEquals("orderLogic", context.getLogicCode());
        assertEquals("order", context.getTransCode());
        assertEquals("N001", context.getDataMap().get("orderNo"));
        // The request's form fields are put into the data map one by one, along with a "body"
        // entry.
        assertNotNull(context.getDataMap().get("body"));
        // The first output entry is the list result, described by its target name and description.
        CLOutputList orders = (CLOutputList) baseInfo.getOutputParamsList().get(0);
        assertEquals("orders", orders.getTargetName());
        assertEquals("orders found", orders.getDesc());
    }
}
