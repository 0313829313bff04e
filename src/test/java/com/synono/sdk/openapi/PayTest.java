/*
 * Robolectric tests for the pay flow of JYSDK against the stub backend. setUp resets the
 * singleton's user, builds MainActivity, waits for init and a completed login, and only then takes
 * the request-count snapshot, so login traffic is never counted. Each test places an order built
 * by order() and then checks the backend's order and BI-log requests and the log lines under JYSDK
 * and JYSDKProxy. A listener that records each callback as a word shows which answers reached the
 * game.
 */
package com.synono.sdk.openapi;

import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.model.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import demo.MainActivity;
import stub.backend.BackendServer;

import static com.synono.sdk.openapi.AccountTest.matching;
import static com.synono.sdk.openapi.AccountTest.sent;
import static org.junit.Assert.*;
import static support.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final JYSDK sdk = JYSDK.getInstance();
    /**
     * nanoTime keeps order ids unique between tests, so earlier requests cannot match.
     */
    private final String id = "cp" + System.nanoTime();
    private MainActivity activity;
    private int from;

    @Before
    public void setUp() {
        startBackend();
        sdk.userInfo = null;
        sdk.userData = null;
        sdk.loginInProgress = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> sdk.isSdkInitialized());
        sdk.loginWithListener(activity);
        waitUntil(sdk::isLoggedIn);
        // The snapshot comes after login so that only requests made by the test itself are
        // searched.
        from = BackendServer.received().size();
    }

    @After
    public void tearDown() {
        AppInfoHelper.getInstance().setAppInfo(new AppInfo(true));
        // Test mode is cleared here because aGoodOrderCreatesAnUnpaidPlatformOrderAndNoCallback
        // turns it on.
        sdk.setTestMode(false);
    }

    @Test
    public void aGoodOrderCreatesAnUnpaidPlatformOrderAndNoCallback() {
        sdk.setTestMode(true);
        List<String> answers = new ArrayList<>();
        sdk.pay(activity, order(id, 600), listener(answers));
        waitUntil(() -> logs("JYSDK").stream().anyMatch(m -> m.startsWith("创建平台订单成功") && m.contains("cp_order_id=" + id)));
        // Every field from order() must reach the order request together with pid=10001.
        assertEquals(1, matching(from, "POST /pay/order", "order_id=" + id, "price=600", "pid=10001", "product_id=gem", "product_name=Gems", "extra=x", "notify_url=http://n"));
        assertTrue(logs("JYSDK").stream().anyMatch(m -> m.contains("cp_order_id=" + id) && m.contains("status=unpaid")));
        // Creating the order does not call the listener; the order is logged as unpaid.
        assertEquals(0, answers.size());
    }

    @Test
    public void anOrderTheBackendRefusesFailsToTheGlobalListenerAndLogs3003() {
        // payWithOrder takes no listener; the backend's refusal shows up as a 3003 pay log with
        // the price, and the failure is logged with code 400 and the backend's message.
        sdk.payWithOrder(activity, order(id, -5));
        waitUntil(() -> sent(from, "type=pay", "order_id=" + id, "status=3003", "price=-5"));
        assertTrue(logs("JYSDKProxy").stream().anyMatch(m -> m.startsWith("支付失败：code：400 | msg：价格无效：-5 | 支付信息：PayInfo{payType='', orderId='" + id + "'")));
    }

    @Test
    public void aGameTakenDownFailsWithMinusOne() {
        AppInfoHelper.getInstance().setAppInfo(new AppInfo(false));
        sdk.payWithOrder(activity, order(id, 600));
        waitUntil(() -> sent(from, "type=pay", "order_id=" + id, "status=3003"));
        assertTrue(logs("JYSDKProxy").stream().anyMatch(m -> m.startsWith("支付失败：code：-1 | msg：暂无法处理该请求，当前游戏已下架！")));
        // For a game taken down the refusal comes from the SDK with code -1, and no order request
        // is ever made.
        assertEquals(0, matching(from, "POST /pay/order", "order_id=" + id));
    }

    @Test
    public void refusedOrdersGetNoCallbackAndNeverReachTheBackend() {
        List<String> answers = new ArrayList<>();
        // A null order, zero price, empty id and null id are each refused before any request is
        // made, and none of them answers the listener.
        sdk.pay(activity, null, listener(answers));
        sdk.pay(activity, order(id + "zero", 0), listener(answers));
        sdk.pay(activity, order("", 600), listener(answers));
        sdk.pay(activity, order(null, 600), listener(answers));
        // idle is needed because only the absence of requests and callbacks is asserted.
        idle();
        sdk.userInfo = null;
        sdk.userData = null;
        // With the user cleared, a valid order is refused as well.
        sdk.pay(activity, order(id + "out", 600), listener(answers));
        idle();
        assertEquals(0, matching(from, "POST /pay/order"));
        assertEquals(0, answers.size());
    }

    @Test
    public void paySuccessAndCancelFeedTheirPayLogs() {
        PayInfo info = PayInfo.Builder.create().setOrderId(id).setPrice(600).setProductName("Gems").build();
        // Called directly, these produce pay logs with status 3001 for success and 3002 for
        // cancel, plus matching log lines.
        sdk.onPaySuccess(info);
        sdk.onPayCancel(info);
        waitUntil(() -> sent(from, "type=pay", "order_id=" + id, "status=3001", "product_name=Gems", "price=600")
                && sent(from, "type=pay", "order_id=" + id, "status=3002"));
        assertTrue(logs("JYSDKProxy").contains("支付成功，支付信息：" + info));
        assertTrue(logs("JYSDKProxy").contains("支付取消"));
    }

    private static void idle() {
        // Waits 300 ms of wall-clock time so that any background request would have been made
        // before an absence is asserted.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * These fixed fields are the ones the order-request check expects: product_id=gem,
     * product_name=Gems, extra=x and the notify URL.
     */
    private static PayOrderData order(String orderId, int price) {
        PayOrderData order = new PayOrderData();
        order.setOrderId(orderId);
        order.setPrice(price);
        order.setProductId("gem");
        order.setProductName("Gems");
        order.setExtra("x");
        order.setNotify_url("http://n");
        return order;
    }

    private static PayListener listener(List<String> answers) {
        return new PayListener() {
            public void onPaySuccess(PayInfo payInfo) { answers.add("success"); }
            // Failures include the error code so that a test could tell refusals apart.
            public void onPayFailure(PayInfo payInfo, int errorCode, String errorMsg) { answers.add("failure " + errorCode); }
            public void onPayCancel(PayInfo payInfo) { answers.add("cancel"); }
            public void onPayViewDismiss(PayInfo payInfo) { answers.add("dismiss"); }
        };
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
