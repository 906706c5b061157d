/*
 * Holds one letter and its attributes (position, type, usage count and popular flag), copied from
 * a locale's letter enum when a Dictionary is built; setters and incrementCountUsed let it change
 * afterwards.
 */
package ru.calnelor.shapeupwords.Data;

public class LETTER {
    private Integer position;
    private Integer type;
    private String letter;
    private Integer countUsed;
    private Boolean isPopular;

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setCountUsed(Integer countUsed) {
        this.countUsed = countUsed;
    }

    public void setPopular(Boolean popular) {
        isPopular = popular;
    }

    /**
     * Unboxes countUsed, so this throws NullPointerException if the count was set to null.
     */
    public void incrementCountUsed(){
        countUsed += 1;
    }

    public LETTER(Integer position, Integer type, String letter, Integer countUsed, Boolean isPopular) {
        this.position = position;
        this.type = type;
        this.letter = letter;
        this.countUsed = countUsed;
        this.isPopular = isPopular;
    }

    public Integer getPosition() {
        return position;
    }

    public String getLetter() {
        return letter;
    }

    public Integer getType() {
        return type;
    }

    public Integer getCountUsed() { return countUsed; }

    public Boolean getPopular() { return isPopular; }
}
