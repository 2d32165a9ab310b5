/*
 * A marker with no methods, implemented by plugins of the REC kind.
 */
package com.elravik.framework;

public interface InterfaceREC {
}
