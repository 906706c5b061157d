package ru.calnelor.shapeupwords.Events;

public class EventApplyHint {

    private int id;
    private Integer price;

    /**
     * id picks the hint to apply and price is what it costs in coins.
     */
    public EventApplyHint(int id, Integer price) {
        this.id = id;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public Integer getPrice() {
        return price;
    }
}
