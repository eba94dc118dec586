/* Stand-in for the OW ad SDK (an ad service, not its code): its errors. */
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    INITIALIZE_ERROR
}
