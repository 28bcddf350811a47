/* Stand-in for the host platform's class: reads a key-value (form) request. */
package com.tellelio.adapter.process;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

@Component
public class KValueProcessor {

    /** The request's fields, with the message body, here the same fields, as a Map under "body". */
    public Map<String, Object> unformat(HttpServletRequest request) {
        Map<String, Object> fields = new HashMap<String, Object>();
        for (String name : request.getParameterMap().keySet()) {
            fields.put(name, request.getParameter(name));
        }
        Map<String, Object> message = new HashMap<String, Object>(fields);
        message.put("body", fields);
        return message;
    }
}
