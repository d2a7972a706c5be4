/*
 * Builds text snapshots of app settings for export. The constructor reads, from the helper
 * preferences, the set of preference-file names stored under "AppPrefs". For each of those files,
 * a key set stored in the helper preferences under the file's own name picks which entries are
 * exported. collectSettings renders the picked entries as key/value text. collectAllSettings adds
 * one more string that holds all of "SASettingPref".
 */
package com.samsung.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.analytics.util.Depth;
import com.samsung.analytics.util.MapStringifier;
import com.samsung.analytics.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsExporter {
    private Context context;
    private final String itemSeparator;
    private final String keyValueSeparator;
    private final String listSeparator;
    /**
     * Read once at construction, so file names registered later are not seen by this instance.
     */
    private Set prefNames;

    public SettingsExporter(Context context) {
        this.context = context;
        prefNames = PrefsHelper.getPreferences(context).getStringSet("AppPrefs", new HashSet());
        // Entries use the two-depth key/value and item separators, while members of a string set
        // are joined with the three-depth collection separator.
        keyValueSeparator = Depth.TWO_DEPTH.getKeyValueSeparator();
        itemSeparator = Depth.TWO_DEPTH.getCollectionSeparator();
        listSeparator = Depth.THREE_DEPTH.getCollectionSeparator();
    }

    private SharedPreferences getPreferences(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // Joins the registered keys of every registered preference file into chunks of about 512 characters.
    private List collectSettings() {
        // Stays null when no files are registered; collectAllSettings creates the list itself in
        // that case.
        List list = null;
        if (!prefNames.isEmpty()) {
            list = new ArrayList();
            String chunk = "";
            for (Iterator iterator = prefNames.iterator(); iterator.hasNext();) {
                String prefName = (String) iterator.next();
                Iterator entries = getPreferences(prefName).getAll().entrySet().iterator();
                // Only entries whose key is in this set are exported. A listed key that is absent
                // from the file produces nothing, and an empty set exports nothing from that file.
                Set keys = getPrefKeys(prefName);
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    if (keys.contains(entry.getKey())) {
                        String entryText;
                        Class valueClass = entry.getValue().getClass();
                        // SharedPreferences stores only int, long, float, boolean, String and
                        // string sets, so any value that is not one of the scalar types is handled
                        // as a Set of Strings.
                        if (valueClass.equals(Integer.class) || valueClass.equals(Float.class) || valueClass.equals(Long.class) || valueClass.equals(String.class) || valueClass.equals(Boolean.class)) {
                            entryText = entry.getKey() + keyValueSeparator + entry.getValue();
                        } else {
                            Set values = (Set) entry.getValue();
                            String key = (String) entry.getKey();
                            String joined = "";
                            Iterator valueIterator = values.iterator();
                            while (valueIterator.hasNext()) {
                                String value = (String) valueIterator.next();
                                if (!TextUtils.isEmpty(joined)) {
                                    joined = joined + listSeparator;
                                }
                                joined = joined + value;
                            }
                            entryText = key + keyValueSeparator + joined;
                        }
                        // The chunk is flushed before it would pass 512 characters (separator
                        // included), and the entry then opens a fresh chunk without a leading
                        // separator. For example, a 500-character chunk plus a 20-character entry
                        // flushes the 500.
                        if (!TextUtils.isEmpty(chunk) && chunk.length() + itemSeparator.length() + entryText.length() > 512) {
                            list.add(chunk);
                            chunk = "";
                        } else if (!TextUtils.isEmpty(chunk)) {
                            chunk = chunk + itemSeparator;
                        }
                        // An entry longer than 512 characters is never split; it forms a chunk of
                        // its own length.
                        chunk = chunk + entryText;
                    }
                }
            }

            // Adds the last, partly filled chunk, so the list is empty only if no registered key
            // matched.
            if (chunk.length() != 0) {
                list.add(chunk);
            }
        }
        return list;
    }

    private Set getPrefKeys(String name) {
        return PrefsHelper.getPreferences(context).getStringSet(name, new HashSet());
    }

    public List collectAllSettings() {
        List list = collectSettings();
        // This file is exported in full with no key filter, as one string whose length is not
        // limited.
        Map map = getPreferences("SASettingPref").getAll();
        // The empty check matters because MapStringifier returns null for an empty map.
        if (map != null && !map.isEmpty()) {
            if (list == null) {
                list = new ArrayList();
            }
            list.add((new MapStringifier()).toDelimitedString(map, Depth.TWO_DEPTH));
        }
        return list;
    }

}
