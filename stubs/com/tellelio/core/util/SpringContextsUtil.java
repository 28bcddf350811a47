/* Stand-in for the host platform's class: static access to the running Spring context. */
package com.tellelio.core.util;

import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class SpringContextsUtil implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    /** Throws when there is no such bean; "&name" gives a FactoryBean itself. */
    public static Object getBean(String name) {
        return context.getBean(name);
    }

    public static <T> Map<String, T> getBeansOfType(Class<T> type) {
        return context.getBeansOfType(type);
    }

    /** The Dubbo reference declared under that name. */
    public static Object getRemoteBean(String name) {
        return context.getBean(name);
    }
}
