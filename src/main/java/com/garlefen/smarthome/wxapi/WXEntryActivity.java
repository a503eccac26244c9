package com.garlefen.smarthome.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信登录回调
 */

public class WXEntryActivity extends WXCallbackActivity {
}
