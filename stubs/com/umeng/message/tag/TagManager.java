/* Stand-in for the Umeng push SDK's TagManager: keeps this device's tags. */
package com.umeng.message.tag;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {

    public final Set<String> tags = new LinkedHashSet<String>();

    public synchronized Result add(String... names) {
        tags.addAll(Arrays.asList(names));
        return new Result(tags);
    }

    public synchronized Result delete(String... names) {
        tags.removeAll(Arrays.asList(names));
        return new Result(tags);
    }

    /** The tags held after a call. */
    public static class Result {
        public final String tags;

        Result(Set<String> tags) {
            this.tags = tags.toString();
        }

        @Override
        public String toString() {
            return "ok, tags: " + tags;
        }
    }
}
