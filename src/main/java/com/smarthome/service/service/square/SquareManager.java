package com.smarthome.service.service.square;

/**
 * 广场管理。广场列表由Service.searchSquareList按需查询，这里没有需要维护的状态。
 */
public class SquareManager {
}
