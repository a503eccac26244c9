/*
 * Single-method callback that implementers use to receive a string tag.
 */
package com.garlefen.smarthome.utils.view;

/**
 * jsCallAndroid
 */

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
