/*
 * Serializable holder for one entry made of a text label, an int image id and a click listener,
 * set and read through plain accessors.
 */
package com.fendavik.support.entity;

import android.view.View;

import java.io.Serializable;

public class ChatMore implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String text;
    /**
     * Stays 0 until setImagId is called.
     */
    private int imagId;
    private View.OnClickListener onClickListener;

    public int getImagId()
    {
        return imagId;
    }

    public View.OnClickListener getOnClickListener()
    {
        return onClickListener;
    }

    public String getText()
    {
        return text;
    }

    public void setImagId(int imagId)
    {
        this.imagId = imagId;
    }

    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    public void setText(String text)
    {
        this.text = text;
    }

}
