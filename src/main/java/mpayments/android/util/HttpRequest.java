/*
 * Sends one HTTP request at a time over HttpURLConnection and keeps the body of the last
 * successful answer. Parameters and headers collect in maps that keep insertion order. execute()
 * encodes the parameters and resolves the target through targetUrl(). It then appends the
 * parameters as a query for method 1, or writes them as a form body for method 2. Each execute()
 * clears response first, so getResponse() returns null after a non-200 answer.
 */
package mpayments.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request over HttpURLConnection. When the system property mpayments.api.url is set, its value
 * replaces the scheme and host of every URL, so that the requests go to that server instead. The
 * context is not needed for the request itself.
 */
public class HttpRequest implements Request {
	private static final String TAG = "HttpRequest";
	/**
	 * Applies separately to connecting and to reading, each up to 15 seconds.
	 */
	private static final int TIMEOUT_MS = 15000;

	private String url;
	private int method = 1;
	private Map<String, String> parameters = new LinkedHashMap<String, String>();
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private String response;

	public HttpRequest(Context context, String url) {
		this.url = url;
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void execute(int method) throws IOException {
		setMethod(method);
		execute();
	}

	public String getResponse() {
		return response;
	}

	public String execute() throws IOException {
		// Cleared first so that a failed or throwing request never leaves the previous body behind
		// for getResponse().
		response = null;
		String query = encodeParameters();
		String target = targetUrl();
		if (method == 1 && query.length() > 0) {
			// Joins with & when the URL already has a query: a target ending in ?x=1 with
			// parameter a=b becomes ?x=1&a=b. A method other than 1 or 2 sends the parameters
			// nowhere.
			target += (target.contains("?") ? "&" : "?") + query;
		}
		Logger.log((method == 2 ? "POST " : "GET ") + target, TAG);

		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (method == 2) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// A non-200 answer returns null without reading the body, and disconnect still runs in
			// finally.
			if (connection.getResponseCode() != Constants.HTTP_OK) {
				Logger.log("HTTP " + connection.getResponseCode() + " for " + target, TAG);
				return null;
			}
			response = read(connection.getInputStream());
			return response;
		} finally {
			connection.disconnect();
		}
	}

	private String targetUrl() throws IOException {
		String base = System.getProperty("mpayments.api.url");
		if (base == null || base.length() == 0) {
			return url;
		}
		// getFile() keeps both path and query, so a URL with /api/a?b=1 after its host becomes the
		// base followed by /api/a?b=1.
		return base + new URL(url).getFile();
	}

	private String encodeParameters() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=');
			// String.valueOf turns a null value into the text null, and URLEncoder turns spaces
			// into +, so x y is sent as x+y.
			sb.append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The bytes are decoded once at the end rather than per chunk, so UTF-8 characters split
		// across two 4096-byte reads stay intact.
		return out.toString("UTF-8");
	}
}
