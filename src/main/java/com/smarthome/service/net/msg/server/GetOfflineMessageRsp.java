/*
 * Server response carrying a list of MessageNotification entries, which its setter stores and its
 * getter returns as is.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.type.MessageNotification;
import com.smarthome.service.net.util.ElementTypeAnnotation;

import java.util.List;

/**
 *
 * @业务名称: get offline info response
 */
public class GetOfflineMessageRsp extends ServerResponseMessage {

    public GetOfflineMessageRsp() {

    }

    /**
     * Names the element class because List generics are erased at runtime. This field carries no
     * DefinitionOrder.
     */
    @ElementTypeAnnotation(type = MessageNotification.class)
    private List<MessageNotification> eventNotificationList;

    public void setEventNotificationList(List<MessageNotification> eventNotificationList) {
        this.eventNotificationList = eventNotificationList;
    }

    public List<MessageNotification> getEventNotificationList() {
        return eventNotificationList;
    }

}
