/*
 * Receives an async bridge result as a method name and data map.
 */
package com.cocos.play.bridge;

import java.util.Map;

public interface ICocosPlayCallback {
    Object onCallback(String method, Map<String, Object> data);
}
