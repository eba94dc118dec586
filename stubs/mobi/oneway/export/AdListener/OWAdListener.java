/* Stand-in for the OW ad SDK (an ad service, not its code): the callbacks its full screen ads share. */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWAdListener {
    void onAdReady();

    void onAdShow(String tag);

    void onAdClick(String tag);

    void onAdClose(String tag, OnewayAdCloseType type);

    void onAdFinish(String tag, OnewayAdCloseType type, String message);

    void onSdkError(OnewaySdkError error, String message);
}
