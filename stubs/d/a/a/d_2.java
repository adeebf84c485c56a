// Stand-in for the Adobe Mobile SDK's Analytics (obfuscated name d_2): keeps tracked actions and
// states (name and data) in memory, nothing while opted out; no network.
package d.a.a;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class d_2 {
    public static final List<Map.Entry<String, Map<String, Object>>> actions = new ArrayList<>();
    public static final List<Map.Entry<String, Map<String, Object>>> states = new ArrayList<>();

    /** trackAction */
    public static void a(String action, Map<String, Object> data) {
        if (m.privacyStatus != r0.MOBILE_PRIVACY_STATUS_OPT_OUT) {
            actions.add(new SimpleEntry<>(action, data));
        }
    }

    /** trackState */
    public static void b(String state, Map<String, Object> data) {
        if (m.privacyStatus != r0.MOBILE_PRIVACY_STATUS_OPT_OUT) {
            states.add(new SimpleEntry<>(state, data));
        }
    }
}
