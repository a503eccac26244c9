/*
 * Holds one start-page advertisement entry as five strings: an id, an image address, a start time,
 * an end time and a cover link. Each is read and written through a plain getter and setter pair,
 * with no parsing or checks.
 */
package com.smarthome.service.service.data;

public class StartPageAdvData {
    /**
     * Every field starts as an empty string, so a getter returns null only after its setter was
     * given null. Unlike the watch settings getters, none of these turns null back into an empty
     * string.
     */
    private String msg_id = "";
    private String img_address = "";
    private String startTime = "";
    private String endTime = "";
    private String cover_link = "";
    /**
     * @return 试图信息id
     */
    public String getMsg_id() {
        return msg_id;
    }

    /**
     * @param msg_id 试图信息id
     */
    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
    /**
     * @return 试图图片
     */
    public String getImg_address() {
        return img_address;
    }

    /**
     * @param img_address 试图图片
     */
    public void setImg_address(String img_address) {
        this.img_address = img_address;
    }

    /**
     * @return 试图图片开始时间
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @param startTime 试图图片开始时间
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * @return 试图图片结束时间
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @param endTime 试图图片结束时间
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * @return 试图封面链接
     */
    public String getCover_link() {
        return cover_link;
    }

    /**
     * @param cover_link 试图封面链接
     */
    public void setCover_link(String cover_link) {
        this.cover_link = cover_link;
    }
}
