/* Stand-in for the host platform's class: the base of the platform's views. */
package com.tellelio.web.servlet.view;

import org.springframework.web.servlet.view.AbstractView;

public abstract class IFPAbstractView extends AbstractView {

    private String encode = "UTF-8";

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }
}
