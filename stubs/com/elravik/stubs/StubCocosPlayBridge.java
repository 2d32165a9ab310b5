/*
 * Stand-in for the play runtime's bridge: it keeps its options and proxy, records and prints each
 * invokeMethodSync call, hands the call to the proxy when one is set, and otherwise answers it
 * from the option of the method's name (the nativeGet* queries).
 */
package com.elravik.stubs;

import com.cocos.play.bridge.ICocosPlayBridge;
import com.cocos.play.bridge.ICocosPlayBridgeProxy;
import com.cocos.play.bridge.ICocosPlayCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubCocosPlayBridge implements ICocosPlayBridge {
    public final List<String> methods = new CopyOnWriteArrayList<String>();
    public final List<Map<String, Object>> data = new CopyOnWriteArrayList<Map<String, Object>>();
    private final Map<String, Object> options = new ConcurrentHashMap<String, Object>();
    private volatile ICocosPlayBridgeProxy proxy;

    public int getVersionCode() {
        return 1;
    }

    public void setProxy(ICocosPlayBridgeProxy proxy) {
        this.proxy = proxy;
    }

    public ICocosPlayBridgeProxy getProxy() {
        return proxy;
    }

    public void setOption(String key, Object value) {
        options.put(key, value);
    }

    public Object getOption(String key) {
        return options.get(key);
    }

    public Object invokeMethodSync(String method, Map<String, Object> data) {
        methods.add(method);
        this.data.add(data);
        System.out.println("[bridge] " + method + " " + data);
        return proxy != null ? proxy.invokeMethodSync(method, data) : options.get(method);
    }

    public void invokeMethodAsync(String method, Map<String, Object> data, ICocosPlayCallback callback) {
        if (proxy != null) {
            proxy.invokeMethodAsync(method, data, callback);
        }
    }
}
