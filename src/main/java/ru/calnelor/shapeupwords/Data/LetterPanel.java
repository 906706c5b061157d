/*
 * Holds the state of one letter tile; Lombok's @Data supplies the remaining accessors, equals,
 * hashCode and toString.
 */
package ru.calnelor.shapeupwords.Data;

import lombok.Data;

@Data
public class LetterPanel {
    private Position position;
    private Boolean isActive;
    private String letter;
    private Boolean isDisabled;
    private Boolean isUsed;

    /**
     * isDisabled starts false, but isUsed stays null until setUsed is called.
     */
    public LetterPanel(Position position, Boolean isActive, String letter){
        this.position = position;
        this.isActive = isActive;
        this.letter = letter;
        this.isDisabled = false;
    }

    public Boolean getUsed() {
        return isUsed;
    }

    public void setUsed(Boolean isUsed) {
        this.isUsed = isUsed;
    }

}
