/*
 * Integer codes for kinds of special board cells; the values are not contiguous, so a new code
 * must differ from every number already listed here to stay distinct.
 */
package ru.calnelor.shapeupwords;

public class SpecialConstants {

    public static final int BLOCK = 1;
    public static final int BOMB  = 3;
    public static final int CHANGE_LETTER = 4;
    public static final int RACUHA = 5;
    public static final int EGYPT = 6;
    public static final int EVEREST = 7;
    public static final int POMPEII = 8;
    /**
     * The codes 61 to 63 form a numbered series, as do 81 and 82 and 11 and 12.
     */
    public static final int VASE1 = 61;
    public static final int VASE2 = 62;
    public static final int VASE3 = 63;
    public static final int RUNE = 64;
    public static final int ROW = 65;
    public static final int WALL = 69;
    public static final int TREE = 71;
    public static final int FRUIT = 72;
    public static final int ROCK1 = 81;
    public static final int ROCK2 = 82;
    public static final int BLOCK1 = 11;
    public static final int BLOCK2 = 12;
    public static final int HP = 33;

}
