/*
 * Checks the flow metadata the application publishes, using the Spring context loaded from
 * example/app.xml. The JSON view is rendered into a mock response and its maps are read back. The
 * page interceptor is run on a fresh context. The result of handleAll() goes through a JSON round
 * trip. Two common flows that call each other are registered at run time and handleAll() is run
 * over them. CallStatistic is tested on its own. All tests share one cached context, so beans
 * added at run time are destroyed in a finally block before the assertions.
 */
package com.tellelio.meta.logic.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.meta.interceptor.DefaultHandleInterceptor;
import com.tellelio.meta.logic.bean.CallStatistic;
import com.tellelio.meta.logic.bean.LogicData;
import com.tellelio.meta.logic.bean.ProjectLogicData;
import com.tellelio.meta.parser.LogicParserTest;
import com.tellelio.meta.utils.JsonUtil;
import com.tellelio.meta.web.view.IFPMetaJsonView;
import com.tellelio.web.controller.MvcController;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;

/** The flow metadata jobs: the JSON view, the page interceptor, the JSON round trip, CallStatistic. */
@RunWith(SpringRunner.class)
@ContextConfiguration("file:example/app.xml")
public class DataHandlerTest {

    @Autowired
    private IFPMetaJsonView ifpMetaJsonView;

    @Autowired
    private DefaultHandleInterceptor defaultHandleInterceptor;

    @Autowired
    private DataHandler dataHandler;

    /**
     * Cast to its bean factory in the ping-pong test so singletons can be registered and destroyed
     * while the context is live.
     */
    @Autowired
    private ConfigurableApplicationContext context;

    /**
     * Builds a common logic whose middle step is commonFlowAction0 configured with
     * commFlowId=calls. For example, commonFlow("pingLogic", "pongLogic") gives startAction0 ->
     * commonFlowAction0 (calling pongLogic) -> endAction0.
     */
    private static BusinessLogic commonFlow(String id, String calls) {
        BusinessLogic logic = new BusinessLogic();
        logic.setId(id);
        logic.setCommonFlag(true);
        logic.setFlow(LogicParserTest.flowThrough("commonFlowAction", "commFlowId", calls));
        return logic;
    }

    @Test
    public void metaJsonViewPublishesEveryFlowAndTheirMaps() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The model is null, so every expected value below depends only on the beans of the
        // application context.
        ifpMetaJsonView.render(null, new MockHttpServletRequest(), response);

        JSONObject meta = JSONObject.parseObject(response.getContentAsString());
        assertEquals("demo", meta.getString("projectCode"));
        JSONObject flows = meta.getJSONObject("flowMap");
        // containsAll lets the map hold more flows than these three.
        assertTrue(flows.keySet().containsAll(Arrays.asList("queryUserLogic", "transferLogic", "orderLogic")));
        // a referenced common flow, parsed under its own id
        assertTrue(flows.getJSONObject("auditLogic").getBooleanValue("commonFlag"));
        assertEquals("order", flows.getJSONObject("orderLogic").getString("dubboCode"));
        // a controller with dubboFlow set: a flow keyed mvcId_bid with the reference's group
        JSONObject mvcDubbo = flows.getJSONObject("remoteOrderMvc_orderService");
        assertTrue(mvcDubbo.getBooleanValue("dubboFlowFlag"));
        assertEquals("order", mvcDubbo.getJSONObject("stepMap").getJSONObject("dubboFlowAction0")
            .getJSONObject("propertyMap").getString("group"));
        JSONObject mvcFlowMap = meta.getJSONObject("mvcFlowMap");
        // The same flow is reachable by the controller id and by its tranCode, so both keys map to
        // queryUserLogic.
        assertEquals("queryUserLogic", mvcFlowMap.getString("queryUserMvc"));
        assertEquals("queryUserLogic", mvcFlowMap.getString("queryUser"));
        assertEquals("remoteOrderMvc_orderService", mvcFlowMap.getString("remoteOrder"));
        assertFalse(mvcFlowMap.containsKey("ping"));
        assertEquals("orderLogic", meta.getJSONObject("dubboFlowMap").getString("order"));
        // Callers reached through a controller are recorded as "MVC-" plus the controller id;
        // LogicParserTest sees "BL-" plus the logic id for business logics.
        assertTrue(meta.getJSONObject("callStatistics").getJSONArray("order").contains("MVC-remoteOrderMvc"));
        assertTrue(meta.getJSONObject("actionUseStatistic").getJSONObject("queryUserLogic").containsKey("loopAction"));
        assertEquals("userName", flows.getJSONObject("queryUserLogic").getJSONObject("logicParam")
            .getJSONArray("inputParams").getJSONObject(0).getString("name"));
    }

    @Test
    public void defaultHandleInterceptorPutsTheProjectDataUnderLogicData() throws Exception {
        ClogicContext context = new ClogicContext();

        // preHandle must return true, or the request would stop here.
        assertTrue(defaultHandleInterceptor.preHandle(new MockHttpServletRequest(), new MockHttpServletResponse(), context));

        ProjectLogicData logicData = (ProjectLogicData) context.getDataMap().get("logicData");
        // assertSame requires the interceptor to hand over the handler's own map instance, not an
        // equal copy.
        assertSame(dataHandler.getFlowMap(), logicData.getFlowMap());
        assertTrue(logicData.getFlowMap().containsKey("transferLogic"));
    }

    @Test
    public void metaJsonReadsBackIntoProjectLogicData() {
        ProjectLogicData data = dataHandler.handleAll();
        assertTrue(JsonUtil.toJSON(data) instanceof JSONObject);

        // Serializing to a string and parsing back checks that the nested step and target beans
        // survive the trip. Step keys take the form stepId.projectCode.logicId.
        ProjectLogicData read = (ProjectLogicData) JsonUtil.parseObject(JsonUtil.toJsonStr(data), ProjectLogicData.class);

        LogicData queryUser = read.getFlowMap().get("queryUserLogic");
        assertEquals("queryUser", queryUser.getTransCode());
        // The start step's first target skips the walked-through checkParam0, as LogicParserTest
        // also expects.
        assertEquals("sqlQueryOneAction0.demo.queryUserLogic",
            queryUser.getStep("startAction0.demo.queryUserLogic").getStepTarget(0).getTargetId());
        assertEquals("Demo", read.getProjectName());
    }

    @Test
    public void commonFlowsThatCallEachOtherAreEachHandledOnce() {
        // execFlow is true and the bid is pingLogic, so handleAll reaches the ping-pong pair
        // through this controller.
        MvcController pingMvc = new MvcController();
        pingMvc.setId("pingPongMvc");
        pingMvc.setTranCode("pingPong");
        pingMvc.setBid("pingLogic");
        pingMvc.setExecFlow(true);
        DefaultListableBeanFactory beans = (DefaultListableBeanFactory) context.getBeanFactory();
        beans.registerSingleton("pingLogic", commonFlow("pingLogic", "pongLogic"));
        beans.registerSingleton("pongLogic", commonFlow("pongLogic", "pingLogic"));
        beans.registerSingleton("pingPongMvc", pingMvc);
        // The beans are destroyed in reverse order of registration, even if handleAll throws, so
        // later tests on the shared context never see them.
        try {
            dataHandler.handleAll();
        } finally {
            beans.destroySingleton("pingPongMvc");
            beans.destroySingleton("pongLogic");
            beans.destroySingleton("pingLogic");
        }

        // These assertions run after the beans are gone, so they read only the flow map that
        // handleAll left behind.
        assertTrue(dataHandler.getFlowMap().get("pongLogic").getRelaCommonFLow().contains("pingLogic"));
        assertEquals("pingPong", dataHandler.getFlowMap().get("pingLogic").getTransCode());
    }

    @Test
    public void callStatisticCountsTheServicesOfEveryCaller() {
        CallStatistic statistic = new CallStatistic();
        // The count is the sum of the list sizes, and a service shared by two callers counts once
        // per caller: app1 {s1,s2} plus app2 {s1} gives 2 + 1 = 3.
        statistic.addCallApp("app1", new ArrayList<String>(Arrays.asList("s1", "s2")));
        statistic.addCallApp("app2", new ArrayList<String>(Arrays.asList("s1")));
        assertEquals(3, statistic.getServiceRelyNum());

        // A second call for app1 replaces its list instead of adding to it: {s3} plus {s1} gives 1
        // + 1 = 2, not 4.
        statistic.addCallApp("app1", new ArrayList<String>(Arrays.asList("s3")));
        assertEquals(2, statistic.getServiceRelyNum());
    }
}
