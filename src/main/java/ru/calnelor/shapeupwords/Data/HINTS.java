package ru.calnelor.shapeupwords.Data;

import ru.calnelor.shapeupwords.R;

/**
 * The paid hints: id, price in coins and the string resource of the name. HINT0 places a chosen
 * letter, HINT3 refreshes the panel letters, and HINT11 and HINT13 to HINT18 are the special
 * hints of the level packs.
 */
public enum HINTS {
    HINT0(0, 50, R.string.hint0_name),
    HINT3(3, 30, R.string.hint3_name),
    HINT11(11, 50, R.string.hint11_name),
    HINT13(13, 50, R.string.hint13_name),
    HINT14(14, 50, R.string.hint14_name),
    HINT15(15, 50, R.string.hint15_name),
    HINT16(16, 50, R.string.hint16_name),
    HINT17(17, 50, R.string.hint17_name),
    HINT18(18, 50, R.string.hint18_name);

    private Integer id;
    private Integer price;
    private Integer nameRes;

    HINTS(Integer id, Integer price, Integer nameRes) {
        this.id = id;
        this.price = price;
        this.nameRes = nameRes;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getNameRes() {
        return nameRes;
    }
}
