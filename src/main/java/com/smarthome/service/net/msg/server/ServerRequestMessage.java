/*
 * Marks a server message as a request; it adds nothing to ServerMessage.
 */
package com.smarthome.service.net.msg.server;

public class ServerRequestMessage extends ServerMessage {

}
