// Stand-in for DCloud ICore: the HTML5 core handed to the core status listener.
package io.dcloud.common.DHInterface;

public interface ICore {
    interface ICoreStatusListener {
        void onCoreReady(ICore coreHandler);

        void onCoreInitEnd(ICore coreHandler);

        boolean onCoreStop();
    }
}
