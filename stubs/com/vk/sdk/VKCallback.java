/* Stand-in for the VK SDK's result callback (VK's answers need VK's servers). */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
