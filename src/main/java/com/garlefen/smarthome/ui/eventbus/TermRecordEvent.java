/*
 * Has no fields or methods; an instance is identified only by its class.
 */
package com.garlefen.smarthome.ui.eventbus;

public class TermRecordEvent {
}
