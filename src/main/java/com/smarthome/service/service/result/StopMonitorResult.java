/*
 * Monitor stop result whose code and description come entirely from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

public class StopMonitorResult extends TermMessageResult {
}
