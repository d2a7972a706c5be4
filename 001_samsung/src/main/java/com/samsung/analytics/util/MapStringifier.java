/*
 * Flattens a map into one string of key/value pairs, in the map's iteration order, using the
 * separators of the given Depth.
 */
package com.samsung.analytics.util;

import java.util.Iterator;
import java.util.Map;

public class MapStringifier {

    // Returns null for an empty map.
    public String toDelimitedString(Map map, Depth depth) {
        String result = null;
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // The first pair gets no leading separator. For example, {a=1, b=2} with separators
            // ":" and "," gives "a:1,b:2".
            if (result == null) {
                result = entry.getKey().toString();
            } else {
                result = result + depth.getCollectionSeparator();
                result = result + entry.getKey();
            }
            result = result + depth.getKeyValueSeparator() + entry.getValue();
        }

        return result;
    }

}
