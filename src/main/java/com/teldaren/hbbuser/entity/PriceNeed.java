/*
 * Holds one line of a cost breakdown: an item name and its amount as a double.
 */
package com.teldaren.hbbuser.entity;

/**
 * 费用明细里的一项。
 */
public class PriceNeed {

    private String name;
    private double price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
