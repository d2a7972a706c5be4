/*
 * Pairs a display label with a Locale and orders items by comparing labels with a Collator for the
 * default locale, so sorting follows locale-aware text order rather than raw character codes.
 */
package com.samsung.android.app.bikemode.helper;

import java.text.Collator;
import java.util.Locale;

public class LocaleItem implements Comparable<LocaleItem> {
    final Collator collator;
    /**
     * Not final: LocaleUtils rewrites it to a fuller name when another locale shares the language.
     */
    String label;
    Locale locale;

    @Override
    public int compareTo(LocaleItem o) {
        return this.compareLabels(o);
    }

    public LocaleItem(String label, Locale locale) {
        this.collator = Collator.getInstance();
        this.label = label;
        this.locale = locale;
    }

    public String getLabel() {
        return label;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        return label;
    }

    public int compareLabels(LocaleItem object) {
        return collator.compare(this.label, object.label);
    }
}
