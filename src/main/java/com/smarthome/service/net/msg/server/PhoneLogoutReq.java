/*
 * Phone logout request that adds no fields of its own.
 */
package com.smarthome.service.net.msg.server;

//手机登出请求
public class PhoneLogoutReq extends ServerRequestMessage
{
    public PhoneLogoutReq()
    {
    }
}
