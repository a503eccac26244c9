// Stand-in for DCloud IWebviewStateListener: -1 with the IWebview once created, 1 with the URL when a page has loaded.
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {
    Object onCallBack(int pType, Object pArgs);
}
