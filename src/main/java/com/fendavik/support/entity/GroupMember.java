/*
 * Serializable member record with an int id, a name, a gender, a rongId string and a headerUrl
 * string, all reached through plain getters and setters.
 */
package com.fendavik.support.entity;

import java.io.Serializable;

public class GroupMember implements Serializable
{
    /**
     * A fixed version id keeps serialized forms readable while the fields change in compatible
     * ways.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 0 until setId is called.
     */
    private int id;
    private String name;
    private String gender;
    private String rongId;
    private String headerUrl;

    public String getGender()
    {
        return gender;
    }

    public String getHeaderUrl()
    {
        return headerUrl;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getRongId()
    {
        return rongId;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setHeaderUrl(String headerUrl)
    {
        this.headerUrl = headerUrl;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRongId(String rongId)
    {
        this.rongId = rongId;
    }

}
