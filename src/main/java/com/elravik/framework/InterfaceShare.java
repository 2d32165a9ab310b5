/*
 * A marker with no methods, implemented by share plugin classes.
 */
package com.elravik.framework;

public interface InterfaceShare {
}
