/*
 * Pairs a translation key with its text. from reads only key and value from a Parse row, so the
 * language and country columns are ignored.
 */
package be.draletor.model;

import com.parse.ParseObject;

import java.io.Serializable;

/**
 * One translation from the Parse class "LocalizedString" (columns key, value, language, country).
 */
public class LocalizedString implements Serializable {
    private String key;
    private String value;

    public LocalizedString(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static LocalizedString from(ParseObject parseObject) {
        // ParseObject.getString yields null when the column is missing or not a string, so either
        // field can be null.
        return new LocalizedString(parseObject.getString("key"), parseObject.getString("value"));
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
