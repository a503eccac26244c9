/*
 * Home model setting result whose behavior comes unchanged from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

public class SetTermHomeModelResult extends TermMessageResult {
}
