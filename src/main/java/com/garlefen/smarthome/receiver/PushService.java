/*
 * Subclasses the push SDK's JCommonService unchanged, adding no behavior.
 */
package com.garlefen.smarthome.receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
