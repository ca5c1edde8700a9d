/* Stand-in for the offers SDK's OfferItem (the offer a web page download belongs to). A type only:
 * OffersWebView passes its offerInfo, which nothing sets. */
package com.torberio.font;

public final class OfferItem {
}
