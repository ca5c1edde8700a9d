package com.jalvatia.http;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler {

	final HttpRequester requester;

	RetryHandler(HttpRequester requester) {
		this.requester = requester;

	}

	@Override
	public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		boolean isRetry = true;
		// executionCount includes the first attempt, so this allows at most four retries, and the
		// limit is checked before the exception type.
		if (executionCount >= 5) {
			// Do not retry if over max retry count,
			isRetry = false;
		} else if (exception instanceof NoHttpResponseException) {
			// Retry if the server dropped connection on us
			isRetry = true;
		} else if (exception instanceof SSLHandshakeException) {
			// Do not retry on SSL handshake exception
			isRetry = false;
		} else {
			// Other IOExceptions retry only requests without a body, such as GET, so a POST is not
			// sent again.
			HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			isRetry = !(request instanceof HttpEntityEnclosingRequest);
		}
		return isRetry;
	}

}
