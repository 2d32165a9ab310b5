/*
 * A marker with no methods, implemented by pay plugins such as DemoPay.
 */
package com.elravik.framework;

public interface InterfaceIAP {
}
