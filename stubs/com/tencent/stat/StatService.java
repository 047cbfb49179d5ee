// Stand-in for the MTA (Tencent) statistics SDK: records in memory, in order, every event it is given
// (custom events with their properties, timed begin/end events and pages with their duration, activity
// resumes and pauses once lifecycle callbacks are registered, the service start). getEvents() reads them.
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StatService {
    public static final class Event {
        public final String kind;
        public final String name;
        public final Properties props;

        Event(String kind, String name, Properties props) {
            this.kind = kind;
            this.name = name;
            this.props = props;
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static final Map<String, Long> started = new HashMap<>();

    /**
     * MTA has no such method and sends its events to its servers; here every event only stays in
     * this process's memory, in order, until the process ends.
     */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static void record(String kind, String name, Properties props) {
        Properties copy = new Properties();
        if (props != null) {
            copy.putAll(props);
        }
        synchronized (events) {
            String key = name + copy;
            if (kind.startsWith("begin")) {
                started.put(kind.substring(5) + key, System.currentTimeMillis());
            } else if (kind.startsWith("end")) {
                Long begin = started.remove(kind.substring(3) + key);
                if (begin != null) {
                    copy.setProperty("duration", String.valueOf(System.currentTimeMillis() - begin));
                }
            }
            events.add(new Event(kind, name, copy));
        }
    }

    public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (appKey == null || appKey.isEmpty()) {
            throw new MtaSDkException("MTA app key is empty");
        }
        record("start", appKey, null);
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                record("resume", activity.getClass().getName(), null);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                record("pause", activity.getClass().getName(), null);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void trackCustomKVEvent(Context context, String event, Properties props) {
        record("event", event, props);
    }

    public static void trackCustomBeginKVEvent(Context context, String event, Properties props) {
        record("beginEvent", event, props);
    }

    public static void trackCustomEndKVEvent(Context context, String event, Properties props) {
        record("endEvent", event, props);
    }

    public static void trackBeginPage(Context context, String page) {
        record("beginPage", page, null);
    }

    public static void trackEndPage(Context context, String page) {
        record("endPage", page, null);
    }
}
