/* Stand-in for the host platform's interface: an element of a data dictionary or of a parameter list. */
package com.tellelio.core.data;

public interface DataElement {
    String getName();
}
