/* Stand-in for the host platform's business-logic interceptor: the platform's flow engine is not rebuilt, so it passes the context on unchanged. */
package com.tellelio.web.interceptor;

import com.tellelio.core.context.ClogicContext;

import org.springframework.stereotype.Component;

@Component
public class BlogicInterceptor {

    public boolean preHandle(ClogicContext context) {
        return true;
    }
}
