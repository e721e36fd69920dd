/*
 * Accepts each non-empty id once unless it is blocked: tryAdd("a") twice gives true, then false.
 */
package app.call;

import java.util.HashSet;
import java.util.LinkedHashSet;

public final class IdDeduper {
    public final HashSet<String> seen = new HashSet<>();
    public final LinkedHashSet<String> blocked = new LinkedHashSet<>();
    
    public boolean tryAdd(String id) {
        // Blocked ids are checked before seen.add, so a blocked id is never added to seen.
        return id != null && !id.isEmpty() && !blocked.contains(id) && seen.add(id);
    }
}
