package ru.calnelor.shapeupwords.Data;

/**
 * The English letters in alphabet order: position, type (1 a vowel, 0 any other letter), the
 * letter in lower case, usage count (0 until the game counts it) and whether it is popular. The
 * panel draws popular letters of each type and a few of the others.
 */
public enum EN_LETTER {
    LETTER1(1, 1, "a", 0, true),
    LETTER2(2, 0, "b", 0, true),
    LETTER3(3, 0, "c", 0, true),
    LETTER4(4, 0, "d", 0, true),
    LETTER5(5, 1, "e", 0, true),
    LETTER6(6, 0, "f", 0, false),
    LETTER7(7, 0, "g", 0, true),
    LETTER8(8, 0, "h", 0, true),
    LETTER9(9, 1, "i", 0, true),
    LETTER10(10, 0, "j", 0, false),
    LETTER11(11, 0, "k", 0, false),
    LETTER12(12, 0, "l", 0, true),
    LETTER13(13, 0, "m", 0, true),
    LETTER14(14, 0, "n", 0, true),
    LETTER15(15, 1, "o", 0, true),
    LETTER16(16, 0, "p", 0, true),
    LETTER17(17, 0, "q", 0, false),
    LETTER18(18, 0, "r", 0, true),
    LETTER19(19, 0, "s", 0, true),
    LETTER20(20, 0, "t", 0, true),
    LETTER21(21, 1, "u", 0, true),
    LETTER22(22, 0, "v", 0, false),
    LETTER23(23, 0, "w", 0, false),
    LETTER24(24, 0, "x", 0, false),
    LETTER25(25, 0, "y", 0, false),
    LETTER26(26, 0, "z", 0, false);

    private Integer position;
    private Integer type;
    private String letter;
    private Integer countUsed;
    private Boolean isPopular;

    EN_LETTER(Integer position, Integer type, String letter, Integer countUsed, Boolean isPopular) {
        this.position = position;
        this.type = type;
        this.letter = letter;
        this.countUsed = countUsed;
        this.isPopular = isPopular;
    }

    public Integer getPosition() {
        return position;
    }

    public Integer getType() {
        return type;
    }

    public String getLetter() {
        return letter;
    }

    public Integer getCountUsed() {
        return countUsed;
    }

    public Boolean getPopular() {
        return isPopular;
    }
}
