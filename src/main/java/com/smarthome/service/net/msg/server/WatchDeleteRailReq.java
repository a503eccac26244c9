/*
 * HTTP JSON request type with no fields of its own beyond those it inherits.
 */
package com.smarthome.service.net.msg.server;

public class WatchDeleteRailReq extends HttpJsonRequestMessage {
}
