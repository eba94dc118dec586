/* Stand-in for the OW ad SDK (an ad service, not its code): callbacks of one ad kind. */
package mobi.oneway.export.AdListener;

public interface OWInterstitialImageAdListener extends OWAdListener {
}
