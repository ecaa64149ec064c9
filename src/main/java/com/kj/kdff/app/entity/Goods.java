/*
 * Describes one goods item with getter and setter pairs, used both to read an order's goods and to
 * send them. Every field is a String, so even Number is text and must be parsed by callers before
 * any arithmetic.
 */
package com.kj.kdff.app.entity;

/**
 * Goods of an order (QueryOrderDetail, SPBTook). Weight and Volume are numeric strings.
 */
public class Goods {

    private String GoodsID;
    private String Name;
    private String Number;
    private String Weight;
    private String Volume;
    private String Remark;

    public String getGoodsID() {
        return GoodsID;
    }

    public void setGoodsID(String goodsID) {
        GoodsID = goodsID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNumber() {
        return Number;
    }

    /**
     * Number is text as well, for example "2", not an int.
     */
    public void setNumber(String number) {
        Number = number;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getVolume() {
        return Volume;
    }

    public void setVolume(String volume) {
        Volume = volume;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
