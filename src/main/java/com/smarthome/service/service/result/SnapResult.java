/*
 * Shared parent of the snap results, adding nothing to TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

public class SnapResult extends TermMessageResult {
}
