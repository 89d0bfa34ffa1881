/*
 * Dispatches events by reflection. Attached receivers are kept in a copy-on-write list. publish
 * scans each receiver's classes for @Subscribe methods whose event equals the published number and
 * invokes them with the given arguments.
 */
package cn.gundam.sdk.shell.even;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls, on the publishing thread, each method of each attached receiver that is annotated with
 * the published event. A method that fails is logged and the others still run.
 */
public class EventPublisher {
    public static final String TAG = "EventPublisher";

    public static class Holder {
        public static final EventPublisher INSTANCE = new EventPublisher();
    }

    /**
     * Copy-on-write, so receivers may attach or detach during publish without disturbing the
     * running loop, which keeps its snapshot.
     */
    private final List<BaseReceiver> receivers = new CopyOnWriteArrayList<>();

    void attach(BaseReceiver receiver) {
        // Attaching the same receiver twice makes its handlers run twice; detach removes only one
        // entry.
        receivers.add(receiver);
    }

    void detach(BaseReceiver receiver) {
        receivers.remove(receiver);
    }

    public void publish(int event, Object... args) {
        for (BaseReceiver receiver : receivers) {
            // getDeclaredMethods lists only one class's own methods, so the walk climbs through
            // the superclasses and stops at BaseReceiver.
            for (Class<?> type = receiver.getClass(); type != BaseReceiver.class; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    try {
                        // Anonymous receivers are not public classes.
                        method.setAccessible(true);
                        // Arguments that don't fit the method's parameters, or an exception thrown
                        // inside it, end in the catch below.
                        method.invoke(receiver, args);
                    } catch (Exception e) {
                        Log.e(TAG, "event " + event + " failed in " + method, e);
                    }
                }
            }
        }
    }
}
