/*
 * Action an item click asks for, stored in ItemClickEvent's type field.
 */
package com.garlefen.smarthome.ui.transmit;

public enum ItemClickEventType {
    RECHAREG,
    DETAIL,
    BIND,
    UNBIND,
    DELETE,
    SHARE,
    CHECKED,
}
