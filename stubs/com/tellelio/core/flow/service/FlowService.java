/* Stand-in for the host platform's interface: a business logic published as a (Dubbo) service. */
package com.tellelio.core.flow.service;

import com.tellelio.core.flow.logic.BusinessLogic;

public interface FlowService {
    BusinessLogic getBusinessLogic();
}
