/*
 * Collects the running application's flow model from Spring beans: controllers that execute a
 * flow, and Dubbo services backed by FlowServiceImpl. Each business logic is parsed into LogicData
 * with its parameters and stored in flowMap, then the common flows it references are parsed the
 * same way. mvcHandle runs before dubboHandle, and this class only adds to or overwrites its maps.
 */
package com.tellelio.meta.logic.handle;

import com.alibaba.dubbo.config.spring.ReferenceBean;
import com.alibaba.dubbo.config.spring.ServiceBean;
import com.tellelio.core.base.SystemConf;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.flow.service.impl.FlowServiceImpl;
import com.tellelio.meta.logic.bean.LogicData;
import com.tellelio.meta.logic.bean.ProjectLogicData;
import com.tellelio.meta.parser.LogicParser;
import com.tellelio.meta.parser.ParamParser;
import com.tellelio.meta.utils.MetaSpringUtil;
import com.tellelio.web.controller.IMvcController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *项目逻辑处理
 */
@Component("dataHander")
public class DataHandler {

    @Autowired
    private LogicParser logicParser;

    @Autowired
    private SystemConf systemConf;

    @Autowired
	private ParamParser paramParser;


    /**
     * Keyed by business logic id, or by mvcId_bid for MVC Dubbo flows; re-parsing a flow replaces
     * its entry.
     */
    private HashMap<String,LogicData> flowMap = new HashMap<String,LogicData>();

    /**
     * An MVC's id and its transaction code both point at one flow key.
     */
    private HashMap<String,String> mvcFlowMap = new HashMap<String,String>();

    private HashMap<String,String> dubboFlowMap= new HashMap<String,String>();

    /**
     * Flows whose common flows are being handled, so two common flows that reference each other
     * are each handled once.
     */
    private Set<String> handlingFlows = new HashSet<String>();

    /**
     * Returns a new object that shares the live maps, so later handling changes it too; missing
     * appName or appCode settings give empty strings.
     */
    public ProjectLogicData getProjectLogicData(){
        ProjectLogicData pd = new ProjectLogicData();
        pd.setProjectName(systemConf.getStringConfByKey("appName",""));
        pd.setProjectCode(systemConf.getStringConfByKey("appCode",""));
        pd.setDubboFlowMap(dubboFlowMap);
        pd.setFlowMap(flowMap);
        pd.setMvcFlowMap(mvcFlowMap);
        pd.setCallStatistics(LogicDataCollectHelper.getCallStatistics());
        pd.setActionUseStatistic(LogicDataCollectHelper.getActionUseStatistic());
        return pd;
    }

    public ProjectLogicData handleAll(){
        mvcHandle();
        dubboHandle();
        return getProjectLogicData();
    }

    public void mvcHandle(){
        try {
            Map<String,IMvcController> mvcs = MetaSpringUtil.getBeansOfType(IMvcController.class);
            // Each MVC has its own try, so one failing controller does not stop the rest.
            for(String key : mvcs.keySet()){
                IMvcController mvc = mvcs.get(key);
                String bid = mvc.getBid();
                //先只考虑 经过流程的才属于流程统计和分析
                if(mvc.isExecFlow()){
                    try {
                        LogicData logicData = null ;
                        if(mvc.isDubboFlow()){
                            //获取dubboFlow的业务逻辑
                            ReferenceBean referenceBean = (ReferenceBean)MetaSpringUtil.getBean("&" + mvc.getBid());
                            if(referenceBean!=null){
                                String group = referenceBean.getGroup();
                                //将bid变成 mvcId_bid
                                bid = mvc.getId()+"_"+bid;
                                logicData = logicParser.createMvcDubboFlow(bid,group);
                                // Only a key's first occurrence is stored and counted, so repeated
                                // runs add no duplicate call statistics.
                                if(!flowMap.containsKey(bid)){
                                    logicData.setDubboFlowFlag(true);
                                    flowMap.put(bid,logicData);
                                    //记录modle 使用注册dubbo中关系
                                    LogicDataCollectHelper.putCallStatistic(group,mvc.getId(),"MVC");
                                }
                            }
                        }else{
                            // A bean under bid that is not a BusinessLogic throws
                            // ClassCastException, which is caught below for this MVC only.
                            Object o = MetaSpringUtil.getBean(bid);
                            if(o!=null){
                                logicData = blogicHandle((BusinessLogic)o);
                            }
                        }
                        // A missing or unparsed flow gets no names, but its codes are still mapped.
                        if(logicData!=null){
                            logicData.setName(mvc.getDesc());

                            logicData.setMvcCode(mvc.getId());
                            logicData.setTransCode(mvc.getTranCode());
                        }
                        // Runs even without flow data: id m1 and code T01 both map to b1, or to
                        // m1_b1 when a Dubbo reference was found.
                        mvcFlowMap.put(mvc.getId(),bid);
                        mvcFlowMap.put(mvc.getTranCode(),bid);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dubboHandle(){
        try {
            Map<String,ServiceBean> dubboBeanMap = MetaSpringUtil.getBeansOfType(ServiceBean.class);
            //遍历dubboBean，获取对应的BusinessFlow解析
            for(String key : dubboBeanMap.keySet()){
                ServiceBean<Object> dubboBean = dubboBeanMap.get(key);
                //获取FlowServiceImpl中的流程信息
                FlowServiceImpl bean = (FlowServiceImpl)dubboBean.getRef();
                BusinessLogic businessLogic = bean.getBusinessLogic();
                // Recorded before the bean lookup, so the group is mapped even if no flow is
                // parsed.
                dubboFlowMap.put(dubboBean.getGroup(),businessLogic.getId());
                Object o = MetaSpringUtil.getBean(businessLogic.getId());
                if(o!=null){
                    BusinessLogic bl = (BusinessLogic)o;
                    LogicData logicData = blogicHandle(bl);
                    logicData.setDubboCode(dubboBean.getGroup());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On an exception it returns what logicData held at that point: the earlier flowMap entry or
     * null if parsing failed, else the new data.
     */
    private LogicData blogicHandle(BusinessLogic bl){
        //流程id即和交易进行关联 也和MVC中设置的TransName进行关联
        String bid = bl.getId();
        LogicData logicData = flowMap.get(bid);
        try {
            logicData = logicParser.parserBusinessLogic(bl);
			//在这里取出当前流程节点下所有的action的入出参数据
			//添加到ProjectLogicData
			logicData.setLogicParam(paramParser.executeBlogicParam(bl));
            logicData.setCommonFlag(bl.isCommonFlag());
            // Stored first, so a failure among the common flows still leaves this flow in flowMap.
            flowMap.put(bid,logicData);
            Set<String> flows = logicData.getRelaCommonFLow();
            if(flows.size()>0){
                //对关联的流程进行处理
                handlingFlows.add(bid);
                try {
                    handleCommonFlow(flows);
                }finally {
                    handlingFlows.remove(bid);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return logicData;
    }

    /**
     * Runs inside the caller's try, so a bean that is not a BusinessLogic ends this loop through
     * the caller's catch.
     */
    private void handleCommonFlow(Set<String> flowNames){
        for(String fn:flowNames){
            // Names without a bean, and flows already being handled up the call chain, are skipped.
            BusinessLogic bl = (BusinessLogic)MetaSpringUtil.getBean(fn);
            if(bl!=null && !handlingFlows.contains(fn)){
                blogicHandle(bl);
            }
        }
    }

    /**
     * The getters return the live maps.
     */
    public HashMap<String, LogicData> getFlowMap() {
        return flowMap;
    }

    public HashMap<String, String> getMvcFlowMap() {
        return mvcFlowMap;
    }


    public HashMap<String, String> getDubboFlowMap() {
        return dubboFlowMap;
    }

    public LogicParser getLogicParser() {
        return logicParser;
    }

    public void setLogicParser(LogicParser logicParser) {
        this.logicParser = logicParser;
    }

    public SystemConf getSystemConf() {
        return systemConf;
    }

    public void setSystemConf(SystemConf systemConf) {
        this.systemConf = systemConf;
    }
}
