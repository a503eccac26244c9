/*
 * Request to remove offline messages; it adds no fields to its base class.
 */
package com.smarthome.service.net.msg.server;

public class RemoveOfflineMessageReq extends ServerRequestMessage
{
    public RemoveOfflineMessageReq()
    {

    }

}
