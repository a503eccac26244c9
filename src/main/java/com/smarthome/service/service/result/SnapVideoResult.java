/*
 * Video snap result whose behavior comes unchanged from SnapResult and TermMessageResult.
 */
package com.smarthome.service.service.result;

public class SnapVideoResult extends SnapResult {
}
