/* Stand-in for afinal's HttpHandler: the handle FinalHttp.download returns; the app calls nothing
 * on it. */
package net.tsz.afinal.http;

public class HttpHandler {
}
