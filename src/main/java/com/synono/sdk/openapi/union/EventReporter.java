/*
 * Keeps a process-wide list of reported API names and sends each one as a BI event. Names are held
 * back until ReportHelper says the SDK is initialized. ReportHelper.onInitSuccess then calls flush
 * to send the held names.
 */
package com.synono.sdk.openapi.union;

import com.synono.sdk.openapi.base.open.helper.BISysHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记录JYSDK的API调用（供API检测弹窗列出）并作为BI事件上报
 */
public class EventReporter {
    private static final EventReporter instance = new EventReporter();
    /**
     * Copy-on-write lists let report, flush and getApiCalls run on different threads without extra
     * locking.
     */
    private final List<String> apiCalls = new CopyOnWriteArrayList<>();
    private final List<String> pending = new CopyOnWriteArrayList<>();

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(String name) {
        // While reporting is off, a call is neither listed nor sent.
        if (!ReportHelper.isEnabled()) {
            return;
        }
        apiCalls.add(name);
        if (ReportHelper.isInitialized()) {
            send(name);
        } else {
            // SDK初始化成功后补发
            pending.add(name);
        }
    }

    public List<String> getApiCalls() {
        return new ArrayList<>(apiCalls);
    }

    void flush() {
        // Iteration walks a snapshot of pending, so removing entries inside the loop does not
        // throw.
        for (String name : pending) {
            pending.remove(name);
            send(name);
        }
    }

    private void send(String name) {
        Map<String, String> params = new HashMap<>();
        // Every event carries debug "1" or "0", taken from ReportHelper's copy of the flag.
        params.put("debug", ReportHelper.isDebug() ? "1" : "0");
        BISysHelper.getInstance().sendEventLog(name, params);
    }
}
