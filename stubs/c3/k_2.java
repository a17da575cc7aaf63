// Stand-in for Flutter's MethodCall (not served here): the method name and its arguments.
package c3;

import java.util.Map;

public final class k_2 {
    public final String h;
    public final Object arguments;

    public k_2(String method, Object arguments) {
        this.h = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when there is none. */
    public Object x(String key) {
        return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
    }
}
