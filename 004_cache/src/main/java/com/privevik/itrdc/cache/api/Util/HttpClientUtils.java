/*
 * Sends JSON bodies by POST and PUT and query parameters by GET and DELETE, all through one shared
 * client. The JSON methods put the string into a UTF-8 body before calling execute. The parameter
 * methods first build the URI from url and the map with withParams. Every path ends in execute,
 * which copies the body into memory before the response is closed.
 */
package com.privevik.itrdc.cache.api.Util;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * The HTTP calls of the api classes. Each returns the whole response, its body already read, so
 * the connection goes back to the pool whatever the caller does with it.
 */
public class HttpClientUtils {

	/**
	 * Created once and shared by every call and thread; nothing in the class closes it, so it
	 * lives as long as the class stays loaded.
	 */
	private static final CloseableHttpClient CLIENT = HttpClients.createDefault();

	public static HttpResponse jsonpost(String json, String url) throws IOException {
		return withJson(new HttpPost(url), json);
	}

	public static HttpResponse jsonput(String json, String url) throws IOException {
		return withJson(new HttpPut(url), json);
	}

	public static HttpResponse httpget(Map<String, String> params, String url) throws IOException, URISyntaxException {
		return execute(withParams(new HttpGet(), params, url));
	}

	public static HttpResponse httpdelete(Map<String, String> params, String url) throws IOException, URISyntaxException {
		return execute(withParams(new HttpDelete(), params, url));
	}

	private static HttpResponse withJson(HttpEntityEnclosingRequestBase request, String json) throws IOException {
		// The content type goes out as application/json; charset=UTF-8, matching the bytes
		// StringEntity encodes.
		request.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON.withCharset(StandardCharsets.UTF_8)));
		return execute(request);
	}

	private static HttpRequestBase withParams(HttpRequestBase request, Map<String, String> params, String url)
			throws URISyntaxException {
		URIBuilder uri = new URIBuilder(url);
		for (Map.Entry<String, String> param : params.entrySet()) {
			uri.addParameter(param.getKey(), param.getValue());
		}
		request.setURI(uri.build());
		return request;
	}

	private static HttpResponse execute(HttpRequestBase request) throws IOException {
		// The returned object is already closed when the caller gets it; its status line and
		// headers stay readable, and its entity only because of the copy below.
		try (CloseableHttpResponse response = CLIENT.execute(request)) {
			// A response without an entity is returned as it is, with nothing to copy.
			if (response.getEntity() != null) {
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			return response;
		}
	}
}
