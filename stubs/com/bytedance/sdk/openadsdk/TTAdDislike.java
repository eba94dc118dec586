/* Stand-in for the TT ad SDK (an ad service, not its code): the dislike callback. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
