/*
 * Has no setters or constructor, so its fields are filled from outside the shown methods. The list
 * reads the name, price and picture.
 */
package com.selveno.bdshop.entity;

/**
 * 店铺商品
 */
public class Goods {
    private String id;
    private String storeId;
    private String name;
    private double price;
    private String pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }
}
