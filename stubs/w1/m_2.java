// Stand-in for Flutter's MethodChannel.MethodCallHandler (not served here).
package w1;

import c3.k_2;

public interface m_2 {
    void a(k_2 call, v1.k_2 result);
}
