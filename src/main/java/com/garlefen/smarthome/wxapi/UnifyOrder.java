/*
 * Process-wide holder of the WeChat order data; WXPayEntryActivity reads the app id from it, so
 * setWechatData must run before that screen opens or no WeChat result is handled.
 */
package com.garlefen.smarthome.wxapi;

import com.smarthome.service.service.data.GsmUnifyOrderWechatData;

/**
 * 微信下单的单例类
 *
 */

public class UnifyOrder {
    private static UnifyOrder unifyOrder;
    private GsmUnifyOrderWechatData wechatData;
    private String sha256key = "YOUR_SHA256_KEY";

    private UnifyOrder() {
    }

    /**
     * The outer null check skips locking once built; the inner one stops two threads that both
     * passed it from each creating an instance.
     */
    public static UnifyOrder getInstance() {
        if (unifyOrder == null) {
            synchronized (UnifyOrder.class) {
                if (unifyOrder == null) {
                    unifyOrder = new UnifyOrder();
                }
            }
        }
        return unifyOrder;
    }

    public GsmUnifyOrderWechatData getWechatData() {
        return wechatData;
    }

    public void setWechatData(GsmUnifyOrderWechatData wechatData) {
        this.wechatData = wechatData;
    }

    public String getSha256key() {
        return sha256key;
    }
}
