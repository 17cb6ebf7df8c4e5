package com.norladex.comCommunity.model.googleplace;

/**
 * Holds either an int or a char value, with type telling which one applies.
 */
public class MinEditDistance$Compare {
    public TYPE type;
    public int intValue;
    public int charValue;

    public enum TYPE {
        Char, Integer;
    }

    public MinEditDistance$Compare() {
    }
}
