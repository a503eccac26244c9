package com.smarthome.service.service.termdata;

/**
 * The recordings of one day; date is the day's text, such as "2019年03月01日".
 */
public class ListRecorderData
{
    private String date;

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }
}
