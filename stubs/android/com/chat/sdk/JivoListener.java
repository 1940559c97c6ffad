// Stand-in for the Jivo chat SDK's listener (com.chat.sdk, not served).
package com.chat.sdk;

public interface JivoListener {
    void onLoadingStarted();

    void onLoadingFinished();
}
