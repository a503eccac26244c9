/*
 * HTTP response type with no fields of its own; all its state is inherited.
 */
package com.smarthome.service.net.msg.server;

public class TrackReportRsp extends HttpResponseMessage {

}
