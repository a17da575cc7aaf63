// Stand-in for Flutter's MethodChannel.Result (not served here).
package v1;

public interface k_2 {
    void a(String code, String message, Object details);

    void b();

    void d(Object value);
}
