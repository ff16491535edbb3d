/*
 * Sends blocking HTTP requests through one shared OkHttpClient and returns each response body as a
 * string. Every public method turns the url into an HttpUrl, optionally moved onto a configured
 * host. It then builds a Request with the given headers and one kind of body, and hands it to
 * execute. Params with null values are dropped, and other values are sent as String.valueOf.
 */
package com.zalviren.unco.utils.http;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 发送请求, 返回响应的文本. 不自动跟随重定向, 302 的 json 交给 Http 处理.
 * 设置了系统属性 unco.api 时, 每个请求的 scheme://host:port 换成它, path 和 query 不变.
 */
public class HttpUtils {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static OkHttpClient client;

	/**
	 * Created on first use and shared by all calls; synchronized so two threads never build two
	 * clients. Redirects are off for both plain and TLS hops, so a 3xx response comes back with
	 * its own body.
	 */
	private static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient();
			client.setFollowRedirects(false);
			client.setFollowSslRedirects(false);
			client.setConnectTimeout(15, TimeUnit.SECONDS);
			client.setReadTimeout(30, TimeUnit.SECONDS);
			client.setWriteTimeout(30, TimeUnit.SECONDS);
		}
		return client;
	}

	private static HttpUrl toHttpUrl(String url) throws IOException {
		// An unparseable url fails as an IOException before anything is sent.
		HttpUrl httpUrl = HttpUrl.parse(url);
		if (httpUrl == null) {
			throw new IOException("url错误 " + url);
		}
		String api = System.getProperty("unco.api");
		if (api != null && api.length() > 0) {
			// A property value that does not parse is ignored. Only scheme, host and port are
			// taken, and with no explicit port HttpUrl reports the scheme's default, e.g. 80 for
			// http, so the request's own port is replaced as well.
			HttpUrl apiUrl = HttpUrl.parse(api);
			if (apiUrl != null) {
				httpUrl = httpUrl.newBuilder().scheme(apiUrl.scheme()).host(apiUrl.host()).port(apiUrl.port()).build();
			}
		}
		return httpUrl;
	}

	private static Request.Builder newBuilder(HttpUrl url, Map<String, String> headers) {
		Request.Builder builder = new Request.Builder().url(url);
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				// header() replaces any earlier value with the same name; entries with a null name
				// or null value are skipped.
				if (entry.getKey() != null && entry.getValue() != null) {
					builder.header(entry.getKey(), entry.getValue());
				}
			}
		}
		return builder;
	}

	private static String execute(Request request) throws IOException {
		// Blocks the caller until the body has been read, so this must run off the main thread. It
		// returns the body text whatever the status code.
		Response response = getClient().newCall(request).execute();
		return response.body().string();
	}

	private static RequestBody formBody(Map<String, ?> params) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					// Example: an Integer 5 is sent as '5', and a null value leaves the field out.
					builder.add(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		return builder.build();
	}

	public static String executeGet(String url, Map<String, ?> params, Map<String, String> headers) throws Exception {
		HttpUrl.Builder urlBuilder = toHttpUrl(url).newBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					// Added after any query already in the url, and percent-encoded by HttpUrl.
					urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		return execute(newBuilder(urlBuilder.build(), headers).get().build());
	}

	public static String executePost(String url, Map<String, ?> params, Map<String, String> headers) throws Exception {
		return execute(newBuilder(toHttpUrl(url), headers).post(formBody(params)).build());
	}

	public static String executePostJson(String url, Map<String, ?> params, Map<String, String> headers) throws Exception {
		// Null params send the empty object {}; otherwise Gson serializes the map as a JSON
		// object.
		String json = params == null ? "{}" : new Gson().toJson(params);
		return execute(newBuilder(toHttpUrl(url), headers).post(RequestBody.create(JSON, json)).build());
	}

	public static String executePostFile(String url, Map<String, ?> params, Map<String, Http.HttpBody> files,
			Map<String, String> headers) throws Exception {
		// Builds multipart/form-data: text fields come first, then one file part per entry, named
		// by the map key, with the file name and body taken from Http.HttpBody.
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		if (files != null) {
			for (Map.Entry<String, Http.HttpBody> entry : files.entrySet()) {
				Http.HttpBody body = entry.getValue();
				builder.addFormDataPart(entry.getKey(), body.getFileName(), body.getRequstBody());
			}
		}
		return execute(newBuilder(toHttpUrl(url), headers).post(builder.build()).build());
	}

	public static String executePut(String url, Map<String, ?> params, Map<String, String> headers) throws Exception {
		// Same form-encoded body as executePost, but sent with PUT.
		return execute(newBuilder(toHttpUrl(url), headers).put(formBody(params)).build());
	}
}
