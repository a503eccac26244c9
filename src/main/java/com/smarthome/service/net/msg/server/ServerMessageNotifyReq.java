/*
 * Wraps one MessageNotification in a server request. The field stays null until set, and unlike
 * the other requests it carries no DefinitionOrder annotation.
 */
package com.smarthome.service.net.msg.server;

import com.smarthome.service.net.type.MessageNotification;

public class ServerMessageNotifyReq extends ServerRequestMessage {
    private MessageNotification messageNotification;

    public void setMessageNotification(MessageNotification messageNotification) {
        this.messageNotification = messageNotification;
    }

    public MessageNotification getMessageNotification() {
        return messageNotification;
    }
}
