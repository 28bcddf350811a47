/*
 * Checks LogicParser and ParamParser on the queryUserLogic and transferLogic beans of
 * example/app.xml, and on a nested logic built in code. Steps in the parsed LogicData are keyed
 * stepId + ".demo." + logicId. Steps spliced in from a sub-flow get one more "." plus that
 * sub-flow's name, which QUERY and the literal keys encode. flowThrough is public and static
 * because DataHandlerTest builds its common flows with it. The Dubbo test reads
 * LogicDataCollectHelper's static call statistics, which build up over every parse in the run. For
 * that reason it compares against a count taken just before its own parse.
 */
package com.tellelio.meta.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.data.InputField;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.flow.logic.Flow;
import com.tellelio.core.flow.step.IStep;
import com.tellelio.core.flow.step.Step;
import com.tellelio.core.flow.step.StepTarget;
import com.tellelio.meta.logic.bean.LogicData;
import com.tellelio.meta.logic.bean.LogicParam;
import com.tellelio.meta.logic.bean.LogicStep;
import com.tellelio.meta.logic.bean.LogicStepTarget;
import com.tellelio.meta.logic.handle.LogicDataCollectHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;

/** LogicParser and ParamParser on the example application's logics. */
@RunWith(SpringRunner.class)
@ContextConfiguration("file:example/app.xml")
public class LogicParserTest {

    /**
     * The project code "demo" and the logic id, appended to each step id to form a key.
     */
    private static final String QUERY = ".demo.queryUserLogic";

    @Autowired
    private LogicParser logicParser;

    @Autowired
    private ParamParser paramParser;

    /**
     * Both fields have the type BusinessLogic, so Spring picks each bean by matching the field
     * name to the bean name.
     */
    @Autowired
    private BusinessLogic queryUserLogic;

    @Autowired
    private BusinessLogic transferLogic;

    /**
     * Keeps the order of getChildNodes, so the list assertions also check the order of children. A
     * code with no step fails with a NullPointerException, since getStep gives null for it.
     */
    private static List<String> children(LogicData logicData, String code) {
        List<String> ids = new ArrayList<String>();
        for (LogicStepTarget target : logicData.getStep(code).getChildNodes()) {
            ids.add(target.getTargetId());
        }
        return ids;
    }

    /** A flow from startAction0 through refBeanId0, set to confName=confValue, to endAction0. */
    public static Flow flowThrough(String refBeanId, String confName, String confValue) {
        // Each step's id is its refBeanId plus "0": startAction0, refBeanId0, endAction0.
        String[] refs = {"startAction", refBeanId, "endAction"};
        List<IStep> steps = new ArrayList<IStep>();
        for (int i = 0; i < refs.length; i++) {
            Step step = new Step();
            step.setStepId(refs[i] + "0");
            step.setRefBeanId(refs[i]);
            // Only the last step, endAction0, is left without a "next" target, so the flow ends
            // there.
            if (i < refs.length - 1) {
                step.setTargetMap(Collections.singletonMap("next", new StepTarget(refs[i + 1] + "0")));
            }
            steps.add(step);
        }
        DataField conf = new DataField();
        conf.setName(confName);
        conf.setValue(confValue);
        ((Step) steps.get(1)).getConfMap().setFields(Collections.<DataElement>singletonList(conf));
        Flow flow = new Flow();
        flow.setSteps(steps);
        return flow;
    }

    @Test
    public void unlistedStepsAreWalkedThroughAndLoopsLinkedAfterTheWalk() {
        LogicData logicData = logicParser.parserBusinessLogic(queryUserLogic);

        assertEquals("startAction0" + QUERY, logicData.getStartNodeKey());
        // Steps such as checkParam0 and loopHead0 are left out of the step map. The walk passes
        // through them, so startAction0 links straight to sqlQueryOneAction0.
        assertNull(logicData.getStep("checkParam0" + QUERY));
        assertNull(logicData.getStep("loopHead0" + QUERY));
        assertEquals(Arrays.asList("sqlQueryOneAction0" + QUERY), children(logicData, "startAction0" + QUERY));
        List<String> loop = Arrays.asList("subFlowProxyAction0" + QUERY, "commonFlowAction0" + QUERY);
        // The order matters: the sub-flow proxy comes first, then the common-flow step.
        assertEquals(loop, children(logicData, "sqlQueryOneAction0" + QUERY));
        // the loop's own step reaches itself and the exit once the walk is done
        assertEquals(loop, children(logicData, "commonFlowAction0" + QUERY));
        assertEquals("sqlQueryOneAction0" + QUERY,
            logicData.getStep("subFlowProxyAction0" + QUERY).getParentNodes().get(0).getTargetId());
        // The commonFlowAction step in queryUserLogic calls auditLogic, which DataHandlerTest also
        // sees as a common flow.
        assertTrue(logicData.getRelaCommonFLow().contains("auditLogic"));
    }

    @Test
    public void subFlowIsSplicedIntoItsProxyWithoutItsStartAndEnd() {
        LogicData logicData = logicParser.parserBusinessLogic(queryUserLogic);

        String sub = "sqlQueryMultAction0" + QUERY + ".addressFlow";
        // The proxy now leads to the sub-flow's first real step, and that step leads back to the
        // main flow's endAction0.
        assertEquals(Arrays.asList(sub), children(logicData, "subFlowProxyAction0" + QUERY));
        assertEquals(Arrays.asList("endAction0" + QUERY), children(logicData, sub));
        assertNull(logicData.getStep("startAction0" + QUERY + ".addressFlow"));
        assertNull(logicData.getStep("endAction0" + QUERY + ".addressFlow"));
        // Six steps remain: startAction0, sqlQueryOneAction0, subFlowProxyAction0,
        // commonFlowAction0 and endAction0 of the logic, plus the spliced sqlQueryMultAction0 of
        // addressFlow.
        assertEquals(6, logicData.getStepMap().size());
    }

    @Test
    public void subFlowHoldingASubFlowProxyIsSplicedInTurn() {
        BusinessLogic logic = new BusinessLogic();
        logic.setId("nestLogic");
        // The chain runs main proxy -> sub-flow "outer" (another proxy) -> sub-flow "inner" (a
        // query).
        logic.setFlow(flowThrough("subFlowProxyAction", "subFlowId", "outer"));
        logic.getSubFlow().put("outer", flowThrough("subFlowProxyAction", "subFlowId", "inner"));
        logic.getSubFlow().put("inner", flowThrough("sqlQueryOneAction", "sql", "select 1"));

        LogicData logicData = logicParser.parserBusinessLogic(logic);

        String outerProxy = "subFlowProxyAction0.demo.nestLogic.outer";
        // The inner step is keyed by its own sub-flow name only, ".inner", and not by the path
        // ".outer.inner".
        String innerQuery = "sqlQueryOneAction0.demo.nestLogic.inner";
        assertEquals(Arrays.asList(outerProxy), children(logicData, "subFlowProxyAction0.demo.nestLogic"));
        assertEquals(Arrays.asList(innerQuery), children(logicData, outerProxy));
        // The innermost step leads straight back to the outermost flow's end.
        assertEquals(Arrays.asList("endAction0.demo.nestLogic"), children(logicData, innerQuery));
    }

    @Test
    public void dubboFlowActionCarriesItsReferenceGroupAndCountsACall() {
        // The statistics are static and shared across tests, so the count is taken before this
        // parse. A missing "order" entry counts as 0.
        int calls = count(LogicDataCollectHelper.getCallStatistics().get("order"));

        LogicData logicData = logicParser.parserBusinessLogic(transferLogic);

        LogicStep dubboStep = logicData.getStep("dubboFlowAction0.demo.transferLogic");
        assertEquals("order", dubboStep.getPropertyMap().get("group"));
        assertEquals("orderService", dubboStep.getPropertyMap().get("logicId"));
        List<String> callers = LogicDataCollectHelper.getCallStatistics().get("order");
        assertEquals(calls + 1, callers.size());
        // The caller is appended last, as "BL-" plus the id of the parsed logic.
        assertEquals("BL-transferLogic", callers.get(callers.size() - 1));
    }

    @Test
    public void commonParametersAreListedApartFromTheLogicsOwn() {
        LogicParam logicParam = paramParser.executeBlogicParam(queryUserLogic);

        // Only userName is listed as the logic's own input, while the common channel and retCode
        // are listed apart.
        assertEquals(Arrays.asList("userName"), names(logicParam.getInputParams()));
        assertEquals(Arrays.asList("userName", "address"), names(logicParam.getOutputParams()));
        assertEquals("channel", ((DataElement) logicParam.getComInputParams().get(0)).getName());
        assertEquals("retCode", ((DataElement) logicParam.getComOutputParams().get(0)).getName());
        // The second output, address, stays a nested DataMap and is not flattened.
        assertTrue(logicParam.getOutputParams().get(1) instanceof DataMap);
        // the logic's own list is left as it was
        assertEquals(2, queryUserLogic.getInputParamsList().size());
    }

    @Test
    public void blankCommonParameterSourceFallsBackToItsName() {
        // inputCommParams is read directly as a field of the parser. The first entry has a blank
        // source and the second names one.
        InputField channel = (InputField) paramParser.inputCommParams.get(0);
        InputField userId = (InputField) paramParser.inputCommParams.get(1);

        assertEquals("channel", channel.getSourceName());
        assertEquals("uid", userId.getSourceName());
    }

    /**
     * Treats a caller list that does not exist yet as empty.
     */
    private static int count(List<String> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Each element must be a DataElement, or the cast throws ClassCastException.
     */
    private static List<String> names(List<?> elements) {
        List<String> names = new ArrayList<String>();
        for (Object element : elements) {
            names.add(((DataElement) element).getName());
        }
        return names;
    }
}
