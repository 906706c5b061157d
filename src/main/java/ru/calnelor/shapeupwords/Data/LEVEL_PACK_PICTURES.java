/*
 * Pairs each level-pack index from 0 to 6 with its picture resource; each drawable's number is one
 * higher than its index, so LEVEL_PACK0 shows level_pack1.
 */
package ru.calnelor.shapeupwords.Data;

import ru.calnelor.shapeupwords.R;

public enum LEVEL_PACK_PICTURES {
    LEVEL_PACK0 (0, R.drawable.level_pack1),
    LEVEL_PACK1(1, R.drawable.level_pack2),
    LEVEL_PACK2(2, R.drawable.level_pack3),
    LEVEL_PACK3(3, R.drawable.level_pack4),
    LEVEL_PACK4(4, R.drawable.level_pack5),
    LEVEL_PACK5(5, R.drawable.level_pack6),
    LEVEL_PACK6(6, R.drawable.level_pack7);

    private Integer id;
    Integer drawable;

    LEVEL_PACK_PICTURES(Integer id, Integer drawable){
        this.id = id;
        this.drawable = drawable;
    }

    public Integer getId() {
        return id;
    }

    public Integer getDrawable() {
        return drawable;
    }
}
