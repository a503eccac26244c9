/*
 * Caches two lists of video names, one for records and one for events, each behind its own lock,
 * plus an availability flag. update replaces both lists, clearing the flag first and setting it
 * afterwards, so isAvailable reports false while a replacement is under way. Getters hand out
 * copies, and deletes remove a single name from the cached copy.
 */
package com.smarthome.service.service.termdata;

import java.util.ArrayList;
import java.util.List;

public class TermDirCacheManager
{
    private boolean available = false;
    
    private CachedVideoList cachedRecordList = new CachedVideoList();
    
    private CachedVideoList cachedEventList = new CachedVideoList();
    
    public void setAvailable(boolean available)
    {
        this.available = available;
    }
    
    public boolean isAvailable()
    {
        return available;
    }
    
    public void update(List<String> recordList, List<String> eventList)
    {
        setAvailable(false);
        
        // setList copies its argument, so later changes by the caller don't reach the cache. A
        // null list throws NullPointerException from the ArrayList constructor before available is
        // set back to true.
        cachedRecordList.setList(recordList);
        cachedEventList.setList(eventList);
        setAvailable(true);
    }
    
    public List<String> getRecordList()
    {
        return cachedRecordList.getList();
    }
    
    public List<String> getEventList()
    {
        return cachedEventList.getList();
    }
    
    public void deleteRecord(String videoName)
    {
        cachedRecordList.delete(videoName);
    }
    
    public void deleteEvent(String videoName)
    {
        cachedEventList.delete(videoName);
    }
    
    /**
     * Each instance synchronizes on itself, so the record and event lists lock independently. The
     * list field is replaced whole by setList and is only read or changed while holding the lock.
     */
    private class CachedVideoList
    {
        private List<String> list = new ArrayList<String>();
        
        public void setList(List<String> list)
        {
            synchronized (this)
            {
                this.list = new ArrayList<String>(list);
            }
        }
        
        public void delete(String videoName)
        {
            synchronized (this)
            {
                // Removes only the first name that is equal to videoName; an absent name leaves
                // the list unchanged.
                list.remove(videoName);
            }
        }
        
        public List<String> getList()
        {
            synchronized (this)
            {
                // Returns a copy, so callers can iterate or modify it without holding the lock.
                return new ArrayList<String>(list);
            }
        }
    }
}
