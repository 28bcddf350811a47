/* Stand-in for the host platform's interface: the host calls init() on every such bean after start-up. */
package com.tellelio.core.base;

public interface SysParamInitInf {
    void init();
}
