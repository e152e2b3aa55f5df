/*
 * Serializable purchase parameters: a goods id, a count and a goods source code, set through the
 * three-argument constructor or through setters.
 */
package com.fendavik.support.entity;

import java.io.Serializable;

public class PayParam implements Serializable
{

    private String goodsId;
    /**
     * Both ints start at 0 with the no-arg constructor, and no range check stops zero or negative
     * values.
     */
    private int buyNum;
    private int goodsSource;

    public PayParam()
    {
    }

    public PayParam(String goodsId, int buyNum, int goodsSource)
    {
        super();
        this.goodsId = goodsId;
        this.buyNum = buyNum;
        this.goodsSource = goodsSource;
    }

    public int getBuyNum()
    {
        return buyNum;
    }

    public String getGoodsId()
    {
        return goodsId;
    }

    public int getGoodsSource()
    {
        return goodsSource;
    }

    public void setBuyNum(int buyNum)
    {
        this.buyNum = buyNum;
    }

    public void setGoodsId(String goodsId)
    {
        this.goodsId = goodsId;
    }

    public void setGoodsSource(int goodsSource)
    {
        this.goodsSource = goodsSource;
    }

    /**
     * The printed label is AliPayParam rather than the class name, so log searches must use that
     * text.
     */
    @Override
    public String toString()
    {
        return "AliPayParam [goodsId=" + goodsId + ", buyNum=" + buyNum + ", goodsSource=" + goodsSource + "]";
    }

}
