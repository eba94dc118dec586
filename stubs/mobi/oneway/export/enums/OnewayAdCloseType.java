/* Stand-in for the OW ad SDK (an ad service, not its code): how an ad closed. */
package mobi.oneway.export.enums;

public enum OnewayAdCloseType {
    ERROR,
    SKIPPED,
    COMPLETED
}
