package com.samsung.analytics.util;

/**
 * Separators for maps nested up to three deep: a hit's parameters (ONE_DEPTH), a map held in one
 * parameter value (TWO_DEPTH) and a list held in one of its values (THREE_DEPTH). Every depth has
 * its own control characters, so an inner string never splits an outer one.
 */
public enum Depth {
    ONE_DEPTH("\u0002", "\u0001"),
    TWO_DEPTH("\u0004", "\u0003"),
    THREE_DEPTH("\u0006", "\u0005");

    private final String keyValueSeparator;
    private final String collectionSeparator;

    Depth(String keyValueSeparator, String collectionSeparator) {
        this.keyValueSeparator = keyValueSeparator;
        this.collectionSeparator = collectionSeparator;
    }

    public String getKeyValueSeparator() {
        return keyValueSeparator;
    }

    public String getCollectionSeparator() {
        return collectionSeparator;
    }
}
