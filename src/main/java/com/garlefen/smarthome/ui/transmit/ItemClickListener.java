/*
 * Callback that takes either a full ItemClickEvent or only a clicked position.
 */
package com.garlefen.smarthome.ui.transmit;

public interface ItemClickListener {
    void clickEvent(ItemClickEvent itemClickEvent);
    void onClick(int position);
}
