package com.norladex.comCommunity.model.googleplace;

/**
 * The units ToBuyApi compares when it measures the edit distance between two addresses.
 */
public class MinEditDistance {
    /**
     * Holds either an int or a char value (b), with type (a) telling which one applies, and the
     * cost (c) of inserting or deleting it.
     */
    public static class Compare {
        public TYPE a;
        public int b;
        public int c;

        public enum TYPE {
            Char, Integer;
        }

        public Compare(Object unused) {
        }
    }
}
