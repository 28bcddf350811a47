/* Stand-in for the host platform's class: an interceptor of a controller; the host passes the request's ClogicContext as context. */
package com.tellelio.web.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IFPInterceptorAdapter {

    /** False stops the request. */
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object context) throws Exception {
        return true;
    }
}
