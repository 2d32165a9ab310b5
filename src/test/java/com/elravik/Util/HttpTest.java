/*
 * Robolectric tests for HttpRequestUtil, SdkHttpTask and PluginHelper.pluginHttp, run against two
 * local StubServer instances, a main one and a standby. Answers arrive on whatever thread the
 * request calls back on, so answer() blocks on a queue instead of idling a looper. start() adds an
 * order key and an API key to the live channel table. stop() restores that table from the copy
 * start took and clears the plugin info, because Wrapper keeps both between tests.
 */
package com.elravik.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elravik.framework.PluginHelper;
import com.elravik.framework.PluginWrapper;
import com.elravik.framework.Wrapper;
import com.elravik.stubs.ShadowNativeInvoker;
import com.elravik.stubs.StubCocosPlayBridge;
import com.elravik.stubs.StubServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Login, order, switch and plugin requests through the HTTP task. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * A LinkedBlockingQueue lets the test thread wait while the callback thread adds to it.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    /**
     * onError adds the word error, so both outcomes land in one queue in the order they happened.
     */
    private final SdkHttpListener listener = new SdkHttpListener() {
        public void onResponse(String data) {
            answers.add(data);
        }

        public void onError() {
            answers.add("error");
        }
    };
    private Activity activity;
    private StubServer server;
    private StubServer standby;
    private Hashtable<String, String> channel;
    /**
     * This copy of the table as loaded is what stop() puts back; without it, keys added by one
     * test would leak into the next.
     */
    private Hashtable<String, String> shipped;

    @Before
    public void start() throws Exception {
        ShadowNativeInvoker.reset();
        ShadowNativeInvoker.frameworkVersion = "2.0";
        PluginWrapper.setCocosPlayBridge(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(activity);
        server = new StubServer();
        standby = new StubServer();
        channel = Wrapper.getChannelInfo();
        shipped = new Hashtable<>(channel);
        // The order key goes into the order token and into login forms as private_key; the uApiKey
        // value is sent as uapi_key.
        channel.put("private_key", "order-key");
        channel.put("uApiKey", "api-key");
    }

    @After
    public void stop() {
        server.stop();
        standby.stop();
        channel.clear();
        channel.putAll(shipped);
        Wrapper.getPluginInfo().clear();
    }

    private String answer() throws InterruptedException {
        // poll returns null after 20 s, so a request that never calls back fails assertNotNull
        // instead of hanging the run.
        String answer = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull(answer);
        return answer;
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the number positive, and %032x pads it with leading zeros to 32 lowercase
        // hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void loginRequestPostsFieldsVersionsAndKeys() throws Exception {
        // The login request goes to the native layer's login server address, not to the server_url
        // in the caller's params.
        ShadowNativeInvoker.loginServerIP = server.url("/login");
        ShadowNativeInvoker.loginServerID = "5";
        channel.put("uApiSecret", "api-secret");
        // The expected plugin_version of 1.2 is found by matching plugin_id 100 to this plugin's
        // idPlugin.
        Wrapper.getPluginInfo().put("UserFoo", new Hashtable<>(Map.of("idPlugin", "100", "version", "1.2")));
        HttpRequestUtil.sendRequest(activity,
                new Hashtable<>(Map.of("user", "alice", "plugin_id", "100", "server_url", "x")), listener);

        String body = answer();
        // The caller's fields arrive without server_url; framework_version comes from the shadow,
        // server_id is added, and the channel's keys are sent under lowercase names.
        Map<String, String> expected = Map.of("user", "alice", "plugin_id", "100", "framework_version", "2.0",
                "plugin_version", "1.2", "server_id", "5", "private_key", "order-key", "uapi_key", "api-key",
                "uapi_secret", "api-secret");
        assertEquals(List.of("/login"), server.paths);
        assertEquals(expected, server.forms.get(0));
        assertEquals("alice", new JSONObject(body).getString("user"));
        // the private key and the secret stay out of the log
        String sent = ShadowNativeInvoker.logs.stream().filter(l -> l.startsWith("3 Util: send:")).findFirst().get();
        assertTrue(sent.contains("alice"));
        assertFalse(sent.contains("order-key") || sent.contains("api-secret"));
    }

    @Test
    public void orderPostsTokenAndEncodedJsonToChannelOrderUrl() throws Exception {
        // order_url in the channel sends the order to this server instead of UrlConfig.ORDER_URL.
        channel.put("order_url", server.url("/order"));
        HttpRequestUtil.requestOrder(activity, new Hashtable<>(Map.of("amount", "6", "uapi_secret", "s")), listener);

        String body = answer();
        Map<String, String> form = server.forms.get(0);
        assertEquals(List.of("/order"), server.paths);
        // The form carries flag, token and json_data, and json_data holds the Base64 of the order
        // JSON.
        assertEquals("custom", form.get("flag"));
        JSONObject json = new JSONObject(new String(Base64.getDecoder().decode(form.get("json_data")),
                StandardCharsets.UTF_8));
        // Four fields, because the caller's uapi_secret is dropped and framework_version,
        // plugin_version and uapi_key are added.
        assertEquals(4, json.length());
        assertEquals("6", json.getString("amount"));
        assertEquals("2.1.2", json.getString("plugin_version"));
        assertEquals("api-key", json.getString("uapi_key"));
        // values in sorted key order: amount, framework_version, plugin_version, uapi_key
        assertEquals(md5("62.02.1.2api-keyorder-key"), form.get("token"));
        assertEquals(form.get("token"), new JSONObject(body).getString("token"));
        // There is no server_switch while the switch is off; the standby path in the next test
        // adds server_switch=on.
        assertNull(form.get("server_switch"));
    }

    @Test
    public void failedOrderRepeatsOnStandbyWhenSwitchIsOn() throws Exception {
        // failPath makes the main server fail /order; because the switch starts off,
        // OrderListener.onError then asks the standby for the switch state.
        server.failPath = "/order";
        standby.switchState = "on";
        channel.put("order_url", server.url("/order"));
        // The standby host replaces order_url's host, and switchState is the answer the standby
        // gives to the switch request.
        channel.put("standby_domain_name", standby.host());
        HttpRequestUtil.requestOrder(activity, new Hashtable<>(Map.of("amount", "6")), listener);

        String body = answer();
        // The main server fails twice, the request plus one repeat, and then the standby gets
        // /switch followed by the repeated order.
        assertEquals(List.of("/order", "/order"), server.paths);
        assertEquals(List.of("/switch", "/order"), standby.paths);
        assertEquals("api-key", standby.forms.get(0).get("uapi_key"));
        assertEquals("on", new JSONObject(body).getString("server_switch"));
        // The on answer is saved, so later orders start with the switch on.
        assertEquals("on", HttpRequestUtil.getSwitchStatus());
    }

    @Test
    public void failedOrderReportsErrorWhenSwitchIsOffOrStandbyFails() throws Exception {
        server.failPath = "/order";
        channel.put("order_url", server.url("/order"));
        channel.put("standby_domain_name", standby.host());
        HttpRequestUtil.requestOrder(activity, new Hashtable<>(Map.of("amount", "6")), listener);
        // The standby's default switch answer is off, so the caller gets error and off is saved.
        assertEquals("error", answer());
        assertEquals(List.of("/switch"), standby.paths);
        assertEquals("off", HttpRequestUtil.getSwitchStatus());

        // with the switch already on, a failing standby reports the error and asks no switch
        HttpRequestUtil.saveSwitchStatus("on");
        standby.failPath = "/order";
        // With the switch already on, requestOrder sends the order to the standby domain from the
        // start.
        HttpRequestUtil.requestOrder(activity, new Hashtable<>(Map.of("amount", "6")), listener);
        assertEquals("error", answer());
        // The earlier /switch stays in the list; the new order hits the standby twice, and the
        // main server's count stays at 2.
        assertEquals(List.of("/switch", "/order", "/order"), standby.paths);
        assertEquals(2, server.paths.size());
    }

    @Test
    public void switchStatusAndStandbyDomain() {
        assertEquals("off", HttpRequestUtil.getSwitchStatus());
        HttpRequestUtil.saveSwitchStatus("on");
        assertEquals("on", HttpRequestUtil.getSwitchStatus());
        // Without standby_domain_name, the URL comes back unchanged.
        assertEquals("http://localhost/order", HttpRequestUtil.replaceStandbyDomain("http://localhost/order"));
        channel.put("standby_domain_name", "standby:8081");
        // Only the host and port change, from main-host to standby:8081; the scheme, path and
        // query are kept.
        assertEquals("https://standby:8081/pay/order?x=1",
                HttpRequestUtil.replaceStandbyDomain("https://main-host/pay/order?x=1"));
    }

    @Test
    public void pluginHttpPostsToCallersServerUrl() throws Exception {
        // pluginHttp posts to the server_url the caller passes, unlike sendRequest, which uses the
        // login server address.
        PluginHelper.pluginHttp(activity, new Hashtable<>(Map.of("server_url", server.url("/plugin"), "a", "1")),
                listener);
        assertEquals("{\"a\":\"1\"}", answer());
        assertEquals(List.of("/plugin"), server.paths);
    }

    @Test
    public void taskShowsOneDialogRepeatsOnceThenReportsError() throws Exception {
        server.failPath = "/fail";
        // execute takes the listener, the form params and the URL.
        new SdkHttpTask(activity).execute(listener, new ArrayList<>(), server.url("/fail"));
        assertEquals("error", answer());
        // Two hits, because a failure is repeated once before the error is reported.
        assertEquals(List.of("/fail", "/fail"), server.paths);
        // The dialog is shown and dismissed through the main looper, so the loop idles it in 50 ms
        // steps, at most 100 times, until a dialog has been shown and the shared field has been
        // cleared again.
        for (int i = 0; i < 100 && (ShadowDialog.getShownDialogs().isEmpty() || SdkHttpTask.progressDialog != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One dialog despite the repeat, now closed, and the field is null again, so the next
        // request will open a new dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertNull(SdkHttpTask.progressDialog);

        // with a play bridge no dialog is shown
        PluginWrapper.setCocosPlayBridge(new StubCocosPlayBridge());
        new SdkHttpTask(activity).execute(listener, new ArrayList<>(), server.url("/ok"));
        // An empty form on the ok path gives {}.
        assertEquals("{}", answer());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
