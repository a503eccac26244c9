/*
 * Audio recording setting result whose behavior comes unchanged from TermMessageResult.
 */
package com.smarthome.service.service.result;

import com.smarthome.service.service.TermMessageResult;

public class SetRecordAudioResult extends TermMessageResult {
}
