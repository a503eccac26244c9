package com.smarthome.service.net.msg.term;

/**
 * 设置终端为车机模式
 */
public class SetTermVehicleModelReq extends P2PRequestMessage {

}
