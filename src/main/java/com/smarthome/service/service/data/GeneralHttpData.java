/*
 * Base type shared by the door lock, order and payment data holders; it declares nothing itself.
 */
package com.smarthome.service.service.data;

public class GeneralHttpData {
    
}
