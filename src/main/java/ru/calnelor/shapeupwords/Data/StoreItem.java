/*
 * Plain holder for a store entry's SKU, id, type, price text, title, image and value; Lombok @Data
 * generates accessors, equals, hashCode and toString.
 */
package ru.calnelor.shapeupwords.Data;

import lombok.Data;

@Data
public class StoreItem {

    private String sku;

    private Integer id;

    private Integer type;

    private String price;

    private String title;

    private Integer image;

    private Integer value;

    public StoreItem(String sku, Integer id, Integer type, String price, String title, Integer image, Integer value) {
        this.sku = sku;
        this.id = id;
        this.type = type;
        this.price = price;
        this.image = image;
        this.value = value;
        this.title = title;
    }
}
