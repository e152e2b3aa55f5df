/*
 * Groups a keyword string with one ParentDataEntry and a list of ChildDataEntry, filled by the
 * three-argument constructor or by setters.
 */
package com.fendavik.support.entity;

import java.io.Serializable;
import java.util.List;

public class KeyWord implements Serializable
{
    private String keyword;
    private ParentDataEntry parentDataEntry;
    /**
     * The list is stored and returned by reference, never copied, so changes a caller makes after
     * setting it show through getChildDataEntrys.
     */
    private List<ChildDataEntry> childDataEntrys;

    public KeyWord()
    {
        super();
    }

    public KeyWord(String keyword, ParentDataEntry parentDataEntry, List<ChildDataEntry> childDataEntrys)
    {
        super();
        this.keyword = keyword;
        this.parentDataEntry = parentDataEntry;
        this.childDataEntrys = childDataEntrys;
    }

    public List<ChildDataEntry> getChildDataEntrys()
    {
        return childDataEntrys;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public ParentDataEntry getParentDataEntry()
    {
        return parentDataEntry;
    }

    public void setChildDataEntrys(List<ChildDataEntry> childDataEntrys)
    {
        this.childDataEntrys = childDataEntrys;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public void setParentDataEntry(ParentDataEntry parentDataEntry)
    {
        this.parentDataEntry = parentDataEntry;
    }

    /**
     * Delegates to ParentDataEntry.toString and to the list's toString, which calls
     * ChildDataEntry.toString for each element; a null parent or list prints as "null".
     */
    @Override
    public String toString()
    {
        return "KeyWord [keyword=" + keyword + ", parentDataEntry=" + parentDataEntry + ", childDataEntrys="
                + childDataEntrys + "]";
    }

}
