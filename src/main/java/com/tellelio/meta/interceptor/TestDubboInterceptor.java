/*
 * Declares a lazily initialized, deprecated interceptor that holds an autowired RenderHandle and
 * overrides none of the adapter's methods.
 */
package com.tellelio.meta.interceptor;

import com.tellelio.web.interceptor.IFPInterceptorAdapter;
import com.tellelio.web.render.RenderHandle;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

@Lazy(true)
@Deprecated
public class TestDubboInterceptor  extends IFPInterceptorAdapter{

    @Autowired
    private RenderHandle renderHandle;

}
