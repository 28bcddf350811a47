/* Stand-in for the host platform's class: the platform's renderer is not rebuilt; the module only injects it. */
package com.tellelio.web.render;

public class RenderHandle {
}
