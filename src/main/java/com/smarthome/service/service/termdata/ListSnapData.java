package com.smarthome.service.service.termdata;

import java.util.ArrayList;
import java.util.List;

/**
 * The snapshots of one day; date is the day's text, such as "2019年03月01日".
 */
public class ListSnapData
{
    private String date;

    private List<ExpandSnapData> snapDatas = new ArrayList<ExpandSnapData>();

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public List<ExpandSnapData> getSnapDatas()
    {
        return snapDatas;
    }

    public void setSnapDatas(List<ExpandSnapData> snapDatas)
    {
        this.snapDatas = snapDatas;
    }
}
