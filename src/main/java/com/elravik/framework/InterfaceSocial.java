/*
 * A marker with no methods, implemented by social plugin classes.
 */
package com.elravik.framework;

public interface InterfaceSocial {
}
