/*
 * HTTP message that stores the response content as one string, which HttpMessage.toString prints
 * under the field name responesContent.
 */
package com.smarthome.service.net.msg.server;

/**
 * @业务名称: 返回结果
 */
public class HttpResponseMessage extends HttpMessage {

    private String responesContent;

    public String getResponseContent() {
        return responesContent;
    }

    public void setResponseContent(String responseContent) {
        this.responesContent = responseContent;
    }
}
