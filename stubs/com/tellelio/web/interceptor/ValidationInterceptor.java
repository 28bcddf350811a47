/* Stand-in for the host platform's validation interceptor: the platform's validation engine is not rebuilt, so it passes the context on unchanged. */
package com.tellelio.web.interceptor;

import com.tellelio.core.context.ClogicContext;

import org.springframework.stereotype.Component;

@Component
public class ValidationInterceptor {

    public boolean preHandle(ClogicContext context) {
        return true;
    }
}
