/*
 * Matches the bridge's sync and async invoke signatures for an object passed to setProxy.
 */
package com.cocos.play.bridge;

import java.util.Map;

public interface ICocosPlayBridgeProxy {

    Object invokeMethodSync(String method, Map<String, Object> data);
    void invokeMethodAsync(String method, Map<String, Object> data, ICocosPlayCallback callback);
}
