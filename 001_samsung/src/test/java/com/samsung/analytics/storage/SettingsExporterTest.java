package com.samsung.analytics.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.analytics.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;

/** J27: the chosen preference keys exported in chunks of at most 512 characters, plus SASettingPref. */
@RunWith(RobolectricTestRunner.class)
public class SettingsExporterTest {
    private static final String KV = "\u0004"; // TWO_DEPTH key/value separator
    private static final String ITEM = "\u0003"; // TWO_DEPTH item separator

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PrefsHelper.getPreferences(app).edit()
                .putStringSet("AppPrefs", Set.of("ride"))
                .putStringSet("ride", Set.of("a", "b", "c", "langs"))
                .apply();
    }

    private static String text(char c, int length) {
        return String.valueOf(c).repeat(length);
    }

    @Test
    public void chosenKeysGoInChunksOfAtMost512() {
        // "a" + KV + 253 = 255 characters, "b" + KV + 254 = 256: with the separator exactly 512
        app.getSharedPreferences("ride", 0).edit()
                .putString("a", text('x', 253)).putString("b", text('y', 254)).putInt("c", 7)
                .putString("other", "not chosen").apply();
        List<?> chunks = new SettingsExporter(app).collectAllSettings();
        assertEquals(List.of("a" + KV + text('x', 253) + ITEM + "b" + KV + text('y', 254), "c" + KV + "7"), chunks);
        assertEquals(512, chunks.get(0).toString().length());
    }

    @Test
    public void setValuesAreJoinedAndSASettingPrefComesLast() {
        app.getSharedPreferences("ride", 0).edit().putStringSet("langs", Set.of("en_IN")).apply();
        app.getSharedPreferences("SASettingPref", 0).edit().putString("sbike", "on").apply();
        assertEquals(List.of("langs" + KV + "en_IN", "sbike" + KV + "on"), new SettingsExporter(app).collectAllSettings());
    }
}
