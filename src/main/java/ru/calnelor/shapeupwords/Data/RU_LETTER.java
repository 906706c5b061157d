package ru.calnelor.shapeupwords.Data;

/**
 * The Russian letters in alphabet order: position, type (1 a vowel, 0 any other letter), the
 * letter in lower case, usage count (0 until the game counts it) and whether it is popular. The
 * panel draws popular letters of each type and a few of the others.
 */
public enum RU_LETTER {
    LETTER1(1, 1, "а", 0, true),
    LETTER2(2, 0, "б", 0, true),
    LETTER3(3, 0, "в", 0, true),
    LETTER4(4, 0, "г", 0, true),
    LETTER5(5, 0, "д", 0, true),
    LETTER6(6, 1, "е", 0, true),
    LETTER7(7, 1, "ё", 0, false),
    LETTER8(8, 0, "ж", 0, false),
    LETTER9(9, 0, "з", 0, false),
    LETTER10(10, 1, "и", 0, true),
    LETTER11(11, 0, "й", 0, false),
    LETTER12(12, 0, "к", 0, true),
    LETTER13(13, 0, "л", 0, true),
    LETTER14(14, 0, "м", 0, true),
    LETTER15(15, 0, "н", 0, true),
    LETTER16(16, 1, "о", 0, true),
    LETTER17(17, 0, "п", 0, true),
    LETTER18(18, 0, "р", 0, true),
    LETTER19(19, 0, "с", 0, true),
    LETTER20(20, 0, "т", 0, true),
    LETTER21(21, 1, "у", 0, true),
    LETTER22(22, 0, "ф", 0, false),
    LETTER23(23, 0, "х", 0, false),
    LETTER24(24, 0, "ц", 0, false),
    LETTER25(25, 0, "ч", 0, false),
    LETTER26(26, 0, "ш", 0, false),
    LETTER27(27, 0, "щ", 0, false),
    LETTER28(28, 0, "ъ", 0, false),
    LETTER29(29, 1, "ы", 0, false),
    LETTER30(30, 0, "ь", 0, false),
    LETTER31(31, 1, "э", 0, false),
    LETTER32(32, 1, "ю", 0, false),
    LETTER33(33, 1, "я", 0, true);

    private Integer position;
    private Integer type;
    private String letter;
    private Integer countUsed;
    private Boolean isPopular;

    RU_LETTER(Integer position, Integer type, String letter, Integer countUsed, Boolean isPopular) {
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
