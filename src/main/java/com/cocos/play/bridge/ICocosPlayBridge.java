/*
 * Declares the bridge contract: a version code, a settable proxy, keyed options, and sync or async
 * method calls, with async results delivered through ICocosPlayCallback.
 */
package com.cocos.play.bridge;

import java.util.Map;

public interface ICocosPlayBridge {
    int getVersionCode();

    void setProxy(ICocosPlayBridgeProxy proxy);
    ICocosPlayBridgeProxy getProxy();

    void setOption(String key, Object value);
    Object getOption(String key);

    Object invokeMethodSync(String method, Map<String, Object> data);
    void invokeMethodAsync(String method, Map<String, Object> data, ICocosPlayCallback callback);
}
