/*
 * Converts a business logic's step graph into a LogicData graph that keeps only steps whose action
 * is listed in targetActionList, linking each kept step straight to the kept steps reachable
 * through any chain of other steps. parserBusinessLogic resets the per-run maps, walks the main
 * flow from its start step via parserStep and getNextSteps, then splices in each sub-flow named by
 * a proxy step, and clears the maps at the end. Step ids, the visited map, the deferred-link map
 * and the sub-flow map are instance state of the component, so a parse needs parserInit before it
 * and parserDestroy after it. createMvcDubboFlow builds a fixed three-step graph without walking
 * any flow.
 */
package com.tellelio.meta.parser;

import com.alibaba.dubbo.config.spring.ReferenceBean;
import com.tellelio.core.base.SystemConf;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.DataChangeException;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.flow.logic.Flow;
import com.tellelio.core.flow.step.IStep;
import com.tellelio.core.flow.step.StepTarget;
import com.tellelio.core.util.DataMapChangeUtil;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.meta.common.LogicConstants;
import com.tellelio.meta.logic.bean.LogicData;
import com.tellelio.meta.logic.bean.LogicStep;
import com.tellelio.meta.logic.bean.LogicStepTarget;
import com.tellelio.meta.logic.handle.LogicDataCollectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("logicParser")
public class LogicParser {
    /**
     * Per run: id of each step seen; null for a kept step, and for a skipped step the shared list
     * of kept steps reached through it, which parserLogic reuses for deferred links.
     */
    private HashMap<String, List<LogicStep>> visitedStepMap;
    /**
     * Per run: id of a kept parent step to the ids of skipped steps that were already being
     * resolved when reached again, so the parent is linked to their lists only after the whole
     * walk.
     */
    private HashMap<String, Set<String>> delayHandleMap;
    /**
     * Action ids that become nodes of the result; steps with any other action are passed through,
     * and their targets are linked to the nearest listed steps.
     */
    private static ArrayList<String> targetActionList = new ArrayList<String>();
    /**
     * Suffix appended to every step id: appCode.blId for the main flow and appCode.blId.subFlowId
     * while a sub-flow is parsed, so merged steps keep distinct codes.
     */
    private String                   suffixKey;
    /**
     * Per run: code of each sub-flow proxy step to the id of the sub-flow it stands for, filled by
     * differenceProcess.
     */
    private HashMap<String, String>  subFlowRelaMap;

    @Autowired
    private SystemConf               systemConf;

    static {
        targetActionList.add(LogicConstants.START_ACTION_REFERID);
        targetActionList.add("sqlQueryOneAction");
        targetActionList.add(LogicConstants.DUBBO_ACTION_REFERID);
        targetActionList.add("sqlExecuteOneProxyAction");
        targetActionList.add("sqlQueryMultPageAction");
        targetActionList.add("sqlQueryMultAction");
        targetActionList.add("throwExceptionAction");
        targetActionList.add("commonFlowAction");
        targetActionList.add("subFlowProxyAction");
        targetActionList.add(LogicConstants.END_ACTION_REFERID);

    }

    /**
     * 旧版mvc对应的dubbo业务逻辑，构造一个只含有开始节点，服务透传节点与结束节点的业务逻辑
     * 
     * @param bid 业务逻辑ID
     * @param group 业务逻辑所隶属的分组号
     * @return
     */
    public LogicData createMvcDubboFlow(String bid, String group) {
        LogicData logicData = new LogicData();
        logicData.setBlId(bid);
        logicData.setAppCode(this.systemConf.getStringConfByKey("appCode", ""));
        logicData.setName("");

        LogicStep startStep = new LogicStep();
        startStep.setCode(LogicConstants.START_ACTION_NAME);
        startStep.setDesc("开始节点");
        startStep.setRefAction(LogicConstants.START_ACTION_REFERID);
        startStep.addStepTarget(new LogicStepTarget("dubboFlowAction0"));
        logicData.putStep(startStep.getCode(), startStep);

        // Step codes here are fixed and carry no suffix, and links are set in both directions by
        // hand because no flow is walked; the dubbo step takes the group passed in rather than
        // reading it from a reference bean.
        LogicStep dubboStep = new LogicStep();
        dubboStep.setCode("dubboFlowAction0");
        dubboStep.setDesc("服务透传");
        dubboStep.setRefAction(LogicConstants.DUBBO_ACTION_REFERID);
        dubboStep.addParentNode(new LogicStepTarget(startStep.getCode()));
        dubboStep.addStepTarget(new LogicStepTarget("endAction0"));
        HashMap<String, String> propertyMap = new HashMap<String, String>();
        propertyMap.put("group", group);
        dubboStep.setPropertyMap(propertyMap);
        logicData.putStep(dubboStep.getCode(), dubboStep);

        LogicStep endStep = new LogicStep();
        endStep.setCode("endAction0");
        endStep.setDesc("结束节点");
        endStep.setRefAction(LogicConstants.END_ACTION_REFERID);
        endStep.addParentNode(new LogicStepTarget(dubboStep.getCode()));
        logicData.putStep(endStep.getCode(), endStep);
        return logicData;
    }


    /**
     * Must run before parserStep or parserLogic, which read and write these maps;
     * parserBusinessLogic calls it itself.
     */
    public void parserInit() {
        this.visitedStepMap = new HashMap<String, List<LogicStep>>();
        this.delayHandleMap = new HashMap<String, Set<String>>();
        this.subFlowRelaMap = new HashMap<String, String>();
    }

    /**
     * Drops the per-run maps after a run; a parse call made after this and before the next
     * parserInit fails on the null maps.
     */
    public void parserDestroy() {
        this.visitedStepMap = null;
        this.delayHandleMap = null;
        this.subFlowRelaMap = null;
    }


    /**
     * Parses the main flow, then for each sub-flow proxy parses the sub-flow under a longer suffix
     * and splices it in place of the proxy. The proxy takes over the children of the sub start
     * step, sub end steps are dropped, and each sub step that led to an end leads instead to the
     * proxy's former children. Example: main P -> X with sub S -> A -> E gives P -> A -> X.
     */
    public LogicData parserBusinessLogic(BusinessLogic businessLogic) {
        this.parserInit();
        this.suffixKey = this.systemConf.getStringConfByKey("appCode", "") + "." + businessLogic.getId();
        Flow flow = businessLogic.getFlow();
        LogicData logicData = this.parserLogic(flow, businessLogic.getId(), businessLogic.getName());
        // 遍历子流程代理节点,用子流程的节点信息替换掉代理节点的属性信息
        // Parsing a sub-flow adds its own proxy steps to subFlowRelaMap, so the loop walks a list
        // that each round extends with the entries it has not yet seen.
        List<Map.Entry<String, String>> subFlowEntries =
            new ArrayList<Map.Entry<String, String>>(this.subFlowRelaMap.entrySet());
        for (int s = 0; s < subFlowEntries.size(); s++) {
            Map.Entry<String, String> entry = subFlowEntries.get(s);
            this.suffixKey =
                this.systemConf.getStringConfByKey("appCode", "") + "." + businessLogic.getId() + "."
                    + entry.getValue();
            // The proxy may belong to a sub-flow merged in an earlier round; the putAll below is
            // what makes its step visible here.
            LogicStep curSubStep = logicData.getStep(entry.getKey());
            Flow subFlow = (Flow) businessLogic.getSubFlow().get(entry.getValue());
            LogicData subLogicData =
                this.parserLogic(subFlow, businessLogic.getId(), businessLogic.getName());
            HashMap<String, LogicStep> subStepMap = subLogicData.getStepMap();
            LogicStep subStartStep = subLogicData.getStep(subLogicData.getStartNodeKey());
            // Saved before being replaced so the sub-flow's exits can be pointed at them.
            List<LogicStepTarget> childNodes = curSubStep.getChildNodes();
            curSubStep.setChildNodes(subStartStep.getChildNodes());
            // The sub start step is not merged, because its children now hang off the proxy.
            subStepMap.remove(subStartStep.getCode());
            Iterator<Map.Entry<String, LogicStep>> iterator = subStepMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, LogicStep> next = iterator.next();
                LogicStep step = next.getValue();
                // 子流程的结束节点直接移除
                if (step.getRefAction().startsWith(LogicConstants.END_ACTION_REFERID)) {
                    iterator.remove();
                    continue;
                }
                List<LogicStepTarget> subStepChildNodes = step.getChildNodes();
                boolean hasEndNode = false;
                for (int i = 0; i < subStepChildNodes.size(); i++) {
                    if (subLogicData.getEndNodeKeys().contains(subStepChildNodes.get(i).getTargetId())) {
                        subStepChildNodes.remove(i);
                        // Steps back one index, since the removal shifts the next child into
                        // position i.
                        --i;
                        hasEndNode = true;
                    }
                }
                if (hasEndNode) {
                    // Several end children still add the proxy's old children only once.
                    subStepChildNodes.addAll(childNodes);
                }
            }
            // Sub step codes carry the sub-flow suffix, so they are added beside the main flow's
            // steps without overwriting them.
            logicData.getStepMap().putAll(subLogicData.getStepMap());
            for (Map.Entry<String, String> added : this.subFlowRelaMap.entrySet()) {
                // Map entries compare by key and value, so only proxies recorded while parsing
                // this sub-flow are appended.
                if (!subFlowEntries.contains(added)) {
                    subFlowEntries.add(added);
                }
            }
        }
        this.parserDestroy();
        return logicData;
    }

    /**
     * Walks one flow from the step stored under START_ACTION_NAME, then applies the deferred links
     * gathered in delayHandleMap. The start key, end keys, common flows and proxies are recorded
     * along the way by differenceProcess.
     */
    private LogicData parserLogic(Flow flow, String blId, String blName) {
        LogicData logicData = new LogicData();
        logicData.setBlId(blId);
        logicData.setAppCode(this.systemConf.getStringConfByKey("appCode", ""));
        logicData.setName(blName);
        Map<String, IStep> stepMap = flow.getStepMap();
        IStep startIstep = stepMap.get(LogicConstants.START_ACTION_NAME);
        this.parserStep(startIstep, flow, logicData);
        // 处理跳转流程
        for (String key : this.delayHandleMap.keySet()) {
            Set<String> set = this.delayHandleMap.get(key);
            for (String stepId : set) {
                // Holds the kept steps found through this skipped step, complete now that the walk
                // has ended.
                ArrayList<LogicStep> list = (ArrayList) this.visitedStepMap.get(stepId);
                this.buildRelation(logicData.getStep(key), list);
            }
        }
        // Linked now; a sub-flow parsed next must not link these steps of another flow again.
        this.delayHandleMap.clear();
        return logicData;
    }

    /**
     * Registers the kept step in logicData before following its targets, so a path looping back
     * finds it instead of parsing it twice; it is then linked to the kept steps that each target
     * resolves to. If the configuration cannot be converted, the stack trace is printed and the
     * step gets no property map.
     */
    public LogicStep parserStep(IStep iStep, Flow flow, LogicData logicData) {
        String stepId = this.getUniqueCode(iStep.getStepId());
        LogicStep logicStep = new LogicStep();
        // A null entry marks a kept step as seen; skipped steps store their lists here instead.
        this.visitedStepMap.put(stepId, null);
        try {
            DataMap confMap = iStep.getConfMap();
            HashMap<String, String> propertyMap = new HashMap<String, String>();
            DataMapChangeUtil.dataMapToMap(confMap, propertyMap);
            logicStep.setPropertyMap(propertyMap);
        } catch (DataChangeException e) {
            e.printStackTrace();
        }
        String refBeanId = iStep.getRefBeanId();
        logicStep.setRefAction(refBeanId);
        logicStep.setCode(stepId);
        logicData.putStep(logicStep.getCode(), logicStep);
        Map<String, StepTarget> targetMap = iStep.getTargetMap();
        if (null != targetMap) {
            for (String key : targetMap.keySet()) {
                StepTarget stepTarget = targetMap.get(key);
                ArrayList<LogicStep> nextSteps =
                    this.getNextSteps((IStep) flow.getStepMap().get(stepTarget.getValue()), flow, logicData, stepId);
                this.buildRelation(logicStep, nextSteps);
            }
        }
        this.differenceProcess(logicStep, logicData);
        return logicStep;
    }

    /**
     * Links both ways: each next step becomes a child of logicStep and gets logicStep as a parent;
     * a null list links nothing.
     */
    private void buildRelation(LogicStep logicStep, ArrayList<LogicStep> nextSteps) {
        LogicStepTarget parentNode = new LogicStepTarget(logicStep.getCode());
        if (null != nextSteps) {
            for (LogicStep nextLogicStep : nextSteps) {
                logicStep.addStepTarget(new LogicStepTarget(nextLogicStep.getCode()));
                nextLogicStep.addParentNode(parentNode);
            }
        }
    }

    /**
     * Resolves a target to the kept steps it leads to. A listed action is itself the answer,
     * parsed on first sight and reused after that. An unseen skipped step stores its list before
     * recursing, and a skipped step seen before returns that list or defers the link. Any
     * exception is printed and the steps gathered so far are returned.
     */
    private ArrayList<LogicStep> getNextSteps(IStep iStep, Flow flow, LogicData logicData,
        String parentStepId) {
        ArrayList<LogicStep> nextSteps = new ArrayList<LogicStep>();
        String stepId = this.getUniqueCode(iStep.getStepId());
        try {
            // 判断当前节点是不是第一次处理
            if (LogicParser.targetActionList.contains(iStep.getRefBeanId())) {
                LogicStep logicStep = null;
                if (logicData.getStepMap().containsKey(stepId)) {
                    logicStep = logicData.getStep(stepId);
                }
                else {
                    logicStep = this.parserStep(iStep, flow, logicData);
                    // 使用信息统计
                    LogicDataCollectHelper.addActionUseInfo(logicData.getBlId(), logicStep.getRefAction());
                }
                nextSteps.add(logicStep);
            }
            else if (!this.visitedStepMap.containsKey(stepId)) {
                // Counted once per skipped step, because the visited check guards this branch.
                LogicDataCollectHelper.addActionUseInfo(logicData.getBlId(), iStep.getRefBeanId());
                Map<String, StepTarget> targetMap = iStep.getTargetMap();
                // Registered before the recursion, so a cycle through this step stops at the
                // branch below.
                this.visitedStepMap.put(stepId, nextSteps);
                if (null != targetMap) {
                    for (String key : targetMap.keySet()) {
                        StepTarget stepTarget = targetMap.get(key);
                        IStep nextIstep = (IStep) flow.getStepMap().get(stepTarget.getValue());
                        nextSteps.addAll(this.getNextSteps(nextIstep, flow, logicData, stepId));
                    }
                }
            }
            else {
                nextSteps = (ArrayList) this.visitedStepMap.get(stepId);
                // The shared list can still be incomplete here. A listed parent is therefore
                // recorded and gets no steps now; parserLogic links it to the whole list once the
                // walk is done. Unlisted parents are never in the step map and are skipped.
                if (logicData.getStepMap().containsKey(parentStepId)) {
                    Set<String> set = delayHandleMap.get(parentStepId);
                    if (set == null) {
                        set = new HashSet<String>();
                    }
                    set.add(stepId);
                    delayHandleMap.put(parentStepId, set);
                    nextSteps = new ArrayList<LogicStep>();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return nextSteps;
    }

    /**
     * 对节点的特殊处理
     */
    private void differenceProcess(LogicStep logicStep, LogicData logicData) {
        // Applies per-action extras once a step is built and linked; a null action id throws
        // NullPointerException at the switch, as switching on a null String does.
        String refAction = logicStep.getRefAction();
        switch (refAction) {
            case LogicConstants.START_ACTION_REFERID:
                logicStep.setDesc("开始节点");
                logicData.setStartNodeKey(logicStep.getCode());
            break;
            case LogicConstants.END_ACTION_REFERID:
                logicStep.setDesc("结束节点");
                logicData.addEndNodeKey(logicStep.getCode());
            break;
            case LogicConstants.DUBBO_ACTION_REFERID:
                String logicId = logicStep.getPropertyMap().get("logicId");
                try {
                    // The & prefix asks Spring for the factory bean itself, here the dubbo
                    // ReferenceBean, whose group is copied into the step and counted. Any failure,
                    // such as a missing bean or property map, is swallowed and leaves the group
                    // unset.
                    Object bean = SpringContextsUtil.getBean("&" + logicId);
                    if (bean != null) {
                        String group = ((ReferenceBean) bean).getGroup();
                        logicStep.getPropertyMap().put("group", group);
                        LogicDataCollectHelper.putCallStatistic(group, logicData.getBlId(), "BL");
                    }
                }
                catch (Exception e) {
                }
            break;
            case "commonFlowAction":
                String name = logicStep.getPropertyMap().get("commFlowId");
                logicData.addCommonFlow(name);
            break;
            case "subFlowProxyAction":
                String flowId = logicStep.getPropertyMap().get("subFlowId");
                // Read by parserBusinessLogic, which splices the sub-flow in after the current
                // flow is parsed.
                this.subFlowRelaMap.put(logicStep.getCode(), flowId);
            break;
            default:
                break;
        }
    }

    /**
     * Example: step id start under appCode app and logic bl1 gives start.app.bl1, or
     * start.app.bl1.sub1 inside sub-flow sub1.
     */
    private String getUniqueCode(String key) {
        return key + "." + this.suffixKey;

    }
}
