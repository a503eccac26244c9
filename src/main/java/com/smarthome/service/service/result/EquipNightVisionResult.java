/*
 * Adds no members and behaves exactly as TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

public class EquipNightVisionResult extends TermMessageResult {
}
