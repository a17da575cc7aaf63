// Stand-in for androidx.datastore's MutablePreferences (Google's repository is not reachable here).
package k0;

import java.util.HashMap;

public final class b extends HashMap<d_2, Object> {
    public void f(d_2 key, Object value) {
        put(key, value);
    }
}
