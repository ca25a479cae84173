/*
 * Stand-in for the tracking SDKs (Adjust, Facebook app events, Firebase analytics): keeps and prints each
 * event as "kind name {values}".
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Tracking {
    public static final List<String> events = new ArrayList<>();

    public static synchronized void track(String kind, String name, Map<String, ?> values) {
        String line = kind + " " + name + " " + new TreeMap<>(values);
        events.add(line);
        System.out.println("Tracking " + line);
    }
}
