// Stand-in for androidx.datastore's Preferences.Key (Google's repository is not reachable here).
package k0;

public final class d_2 {
    public final String name;

    public d_2(String name) {
        this.name = name;
    }
}
