package com.smarthome.service.net.msg.term;

/**
 * 
 * 手机端请求
 * 
 */
public class P2PRequestMessage extends P2PMessage {

}
