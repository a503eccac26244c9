/*
 * Marker subclass of HttpMessage that adds no fields or behavior.
 */
package com.smarthome.service.net.msg.server;

public class HttpRequestMessage extends HttpMessage {
}
