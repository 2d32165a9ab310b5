/*
 * A marker with no methods, implemented by user plugin classes.
 */
package com.elravik.framework;

public interface InterfaceUser {
}
