package com.pribevel.sdk.model;

/**
 * A US state: its two-letter code and its name, one line "code,name" of res/raw/states.
 */
public class State {

    private final String code;
    private final String name;

    public State(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
