/*
 * Looks up Spring beans through SpringContextsUtil and turns any exception into an empty result.
 * getBeansOfType gives a new empty map and getBean gives null, so callers check for these instead
 * of catching.
 */
package com.tellelio.meta.utils;

import com.tellelio.core.util.SpringContextsUtil;

import java.util.HashMap;
import java.util.Map;

public class MetaSpringUtil {
    
    public static <T> Map<String, T> getBeansOfType(Class<T> clazz) {
        try {
            return SpringContextsUtil.getBeansOfType(clazz);
        } catch (Exception e) {
            // no beans of this type available
            return new HashMap<String, T>();
        }
    }

    public static Object getBean(String name) {
        try {
            return SpringContextsUtil.getBean(name);
        } catch (Exception e) {
            // no bean with this name available
            return null;
        }
    }
}
