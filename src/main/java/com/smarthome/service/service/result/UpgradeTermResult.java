/*
 * Terminal upgrade result whose behavior is all inherited from ServerMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.ServerMessageResult;

public class UpgradeTermResult extends ServerMessageResult {
}
