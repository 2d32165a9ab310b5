/*
 * A marker with no methods, implemented by ads plugin classes.
 */
package com.elravik.framework;

public interface InterfaceAds {
}
