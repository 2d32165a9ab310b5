/*
 * A marker with no methods, implemented by custom plugin classes.
 */
package com.elravik.framework;

public interface InterfaceCustom {
}
