/*
 * Has no fields or methods, so an instance carries meaning only through its type.
 */
package com.garlefen.smarthome.ui.eventbus;

public class PhoneEventEvent {
}
