package com.zalvirel.pro.utility;

/**
 * A language the app offers: the name shown to the user and the code stored and given to the
 * locale.
 */
public class LanguageItem {
    private String name;
    private String code;

    public LanguageItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * The language spinner's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
