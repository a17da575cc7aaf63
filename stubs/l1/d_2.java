// Stand-in for Flutter's FlutterActivity (an engine, not served here): an Activity that holds the
// method channels' handlers by name, and the handler that plays the Dart side.
package l1;

import android.app.Activity;

import c3.k_2;

import java.util.HashMap;
import java.util.Map;

import w1.m_2;

public class d_2 extends Activity {
    private final Map<String, m_2> handlers = new HashMap<>();

    /** Receives what the platform sends to Dart; set by whoever plays Dart, null when nothing listens. */
    public m_2 dartHandler;

    public void setMethodCallHandler(String channel, m_2 handler) {
        handlers.put(channel, handler);
    }

    /** A call from Dart on a channel; a channel without a handler answers not implemented. */
    public void invokeMethod(String channel, String method, Object arguments, v1.k_2 result) {
        m_2 handler = handlers.get(channel);
        if (handler == null) result.b();
        else handler.a(new k_2(method, arguments), result);
    }

    /** A call from the platform to Dart; with no Dart handler it answers not implemented. */
    public void sendToDart(String method, Object arguments, v1.k_2 reply) {
        if (dartHandler == null) reply.b();
        else dartHandler.a(new k_2(method, arguments), reply);
    }
}
