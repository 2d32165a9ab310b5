/*
 * A marker with no methods, implemented by push plugin classes.
 */
package com.elravik.framework;

public interface InterfacePush {
}
