package com.meldeto.red.movie.play.model;

/**
 * A subtitle language: display name, two-letter and three-letter codes, and whether it is the
 * selected entry in the language dialog.
 */
public class Lang {
    private String name, code2, code3;
    /**
     * False until setActive(true). Only the language dialog sets it.
     */
    private boolean isActive;

    public Lang(String name, String code2, String code3) {
        this.name = name;
        this.code2 = code2;
        this.code3 = code3;
    }

    public String getName() {
        return name;
    }

    public String getCode2() {
        return code2;
    }

    public String getCode3() {
        return code3;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isActive() {
        return isActive;
    }
}
