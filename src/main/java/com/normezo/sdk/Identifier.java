package com.normezo.sdk;

/**
 * Names a screen. A class gives its full name, so a value read back from the database equals the
 * one made from the class.
 */
final class Identifier {

    private final String value;

    Identifier(String value) {
        this.value = value;
    }

    Identifier(Class<?> screen) {
        this(screen.getName());
    }

    String getValue() {
        return value;
    }
}
