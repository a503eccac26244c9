/*
 * Callback interface that receives each FrameInfo to process.
 */
package com.smarthome.service.net.util;

public interface FrameInfoProcessor {

    public void process(FrameInfo frameInfo);
}
