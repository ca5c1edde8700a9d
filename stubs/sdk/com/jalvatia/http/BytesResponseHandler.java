/* Stand-in for the jalvatia ad SDK's BytesResponseHandler: reads an answer's body as bytes. */
package com.jalvatia.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * The body of a 200 answer as bytes; any other status throws.
 */
final class BytesResponseHandler implements ResponseHandler<byte[]> {
	final HttpRequester requester;

	BytesResponseHandler(HttpRequester requester) {
		this.requester = requester;
	}

	@Override
	public byte[] handleResponse(HttpResponse response) throws IOException {
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
		}
		return response.getEntity() != null ? EntityUtils.toByteArray(response.getEntity()) : new byte[0];
	}
}
