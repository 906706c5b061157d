package ru.calnelor.shapeupwords.Data;

import ru.calnelor.shapeupwords.R;

/**
 * The store's items: sku, id, type (0 removes ads, 1 gives coins, 2 gives keys), price and title
 * shown until the store's own details arrive, image and the number of coins or keys. The ad
 * removal comes first, since the store drops item 0 once ads are off.
 */
public enum STORE {
    NO_ADS("no_ads", 0, 0, "149 ₽", "Отключить рекламу", R.drawable.ic_no_ads, 0),
    COINS_500("coins_500", 1, 1, "75 ₽", "500 монет", R.drawable.ic_coin, 500),
    COINS_1500("coins_1500", 2, 1, "199 ₽", "1500 монет", R.drawable.ic_coin, 1500),
    COINS_5000("coins_5000", 3, 1, "499 ₽", "5000 монет", R.drawable.ic_coin, 5000),
    KEYS_5("keys_5", 4, 2, "75 ₽", "5 ключей", R.drawable.ic_key, 5),
    KEYS_15("keys_15", 5, 2, "199 ₽", "15 ключей", R.drawable.ic_key, 15);

    private String sku;
    private Integer id;
    private Integer type;
    private String price;
    private String title;
    private Integer image;
    private Integer value;

    STORE(String sku, Integer id, Integer type, String price, String title, Integer image, Integer value) {
        this.sku = sku;
        this.id = id;
        this.type = type;
        this.price = price;
        this.title = title;
        this.image = image;
        this.value = value;
    }

    public String getSku() {
        return sku;
    }

    public Integer getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public Integer getImage() {
        return image;
    }

    public Integer getValue() {
        return value;
    }
}
