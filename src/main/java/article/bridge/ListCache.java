/*
 * Holds lists in memory, keyed by path, in one lazily created shared instance. get returns null
 * for a path never stored, and put overwrites whatever list was stored under the same path.
 */
package article.bridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListCache {
    private static ListCache instance;

    private final Map<String, List> entries = new HashMap<>();

    public static ListCache getInstance() {
        if (null == instance) {
            instance = new ListCache();
        }
        return instance;
    }

    public List get(String path) {
        return entries.get(path);
    }

    public void put(String path, List data) {
        entries.put(path, data);
    }
}
