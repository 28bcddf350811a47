/* Stand-in for the host platform's class: a column of a controller's input or output list. */
package com.tellelio.core.data;

public class CLColumnField extends DataField {
}
