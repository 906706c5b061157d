package ru.calnelor.shapeupwords.Data;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Класс <p>Bonus</p> содержит информацию о начислении бонусов
 */
@Data
@AllArgsConstructor
public class Bonus {

    /**
     * позиция букв
     * фактор умножения
     */
    private Position position;
    private Integer factor;

}
