/*
 * Carries a list of Message objects plus an offline flag, both filled through setters after
 * construction.
 */
package com.smarthome.service.service.event;

import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.user.Message;

import java.util.List;
import java.util.Locale;

public class MessageEvent extends ServiceEvent
{
    /**
     * Stays null until setMessageList is called.
     */
    private List<Message> messageList = null;
    private boolean isOffline;

    public void setMessageList(List<Message> messageList)
    {
        this.messageList = messageList;
    }

    public List<Message> getMessageList()
    {
        return messageList;
    }

    public void setOffline(boolean isOffline)
    {
        this.isOffline = isOffline;
    }

    public boolean isOffline()
    {
        return isOffline;
    }

    /**
     * Prints the class and the list only; the offline flag is left out.
     */
    @Override
    public String toString()
    {
        return String.format(Locale.getDefault(), "%s: messsageList:%s",
                getClass(), getMessageList());
    }
}
