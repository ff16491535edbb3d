/*
 * A plain mutable pair of public strings, a key and its value.
 */
package com.zalviren.unco.modle.etries;

public class KeyValue {
    public String key;
    public String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
