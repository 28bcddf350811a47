/* Stand-in for the host platform's class: the FlowService a Dubbo ServiceBean exports; the flow engine that would run it is not rebuilt. */
package com.tellelio.core.flow.service.impl;

import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.flow.service.FlowService;

public class FlowServiceImpl implements FlowService {

    private BusinessLogic businessLogic;

    public BusinessLogic getBusinessLogic() {
        return businessLogic;
    }

    public void setBusinessLogic(BusinessLogic businessLogic) {
        this.businessLogic = businessLogic;
    }
}
