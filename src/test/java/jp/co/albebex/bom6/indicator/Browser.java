/*
 * Drives the started web app the way one browser session would, for tests. Every request goes
 * through send, which attaches the stored cookies, records cookies the server sets, and keeps the
 * last response's status, final URL, bytes, headers and UTF-8 text in public fields. send also
 * follows 302 and 303 redirects as GETs. post and postFile first fetch /generateCsrfToken, so the
 * session's token goes with the form; login posts the login form, and ajax and json call the app
 * without a token.
 */
package jp.co.albebex.bom6.indicator;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A user's browser against the started app: cookies, the CSRF token, redirects followed. */
public class Browser {
	private final HttpClient client = HttpClient.newHttpClient();
	/**
	 * Maps cookie name to value in first-set order. A later Set-Cookie with the same name replaces
	 * the value but keeps its place.
	 */
	public final Map<String, String> cookies = new LinkedHashMap<String, String>();
	/**
	 * The app's root URL from AppServer.url, which starts the server when the first Browser is
	 * created.
	 */
	public final String base;
	/**
	 * These fields describe only the last hop of the last request, so a post overwrites the values
	 * left by its token fetch with those of the form response.
	 */
	public int status;
	public String url;
	public String body;
	/** The last response's bytes (for downloads not in UTF-8) and headers. */
	public byte[] bytes;
	public java.net.http.HttpHeaders headers;

	public Browser() throws Exception {
		base = AppServer.url();
	}

	public String get(String path) throws Exception {
		// A path starting with "http" is used as a full URL, so an absolute URL taken from a page
		// can be fetched as is; any other path is appended to base.
		return send(HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : base + path)).GET());
	}

	/** Posts a form of a screen with its CSRF token; pairs are name, value, name, value ... */
	public String post(String path, String... pairs) throws Exception {
		get("/generateCsrfToken");
		// The token is read from the token response's text. Without a match, the form is sent with
		// an empty _csrf value.
		Matcher m = Pattern.compile("\"csrfToken\":\"([^\"]+)\"").matcher(body);
		StringBuilder form = new StringBuilder("_csrf=" + (m.find() ? m.group(1) : ""));
		// Pairs must come in twos, because an odd count makes pairs[i + 1] throw
		// ArrayIndexOutOfBoundsException. Names and values are URL-encoded, so "a b" is sent as
		// "a+b".
		for (int i = 0; i < pairs.length; i += 2) {
			form.append('&').append(enc(pairs[i])).append('=').append(enc(pairs[i + 1]));
		}
		return send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())));
	}

	/** Posts a multipart form with one file, the CSRF token in the query as the screen's script puts it. */
	public String postFile(String path, String field, String fileName, byte[] content, String... pairs) throws Exception {
		get("/generateCsrfToken");
		Matcher m = Pattern.compile("\"csrfToken\":\"([^\"]+)\"").matcher(body);
		// System.nanoTime gives each request a fresh boundary. The parts are written in order:
		// text fields first, then the file, then the closing boundary.
		String boundary = "----browser" + System.nanoTime();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < pairs.length; i += 2) {
			// Field names and values are written as is in UTF-8, with no escaping.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pairs[i] + "\"\r\n\r\n" + pairs[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		// The file's bytes go in unchanged between the part header and the CRLF before the closing
		// boundary.
		out.write(content);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// Unlike post, the token travels URL-encoded in the query string, and it is empty when the
		// token response holds none.
		return send(HttpRequest.newBuilder(URI.create(base + path + "?_csrf=" + enc(m.find() ? m.group(1) : "")))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofByteArray(out.toByteArray())));
	}

	/** Calls an ajaxXxx method of an Action component with positional arguments. */
	public String ajax(String component, String action, String... args) throws Exception {
		StringBuilder q = new StringBuilder("component=" + enc(component) + "&action=" + enc(action));
		for (int i = 0; i < args.length; i++) {
			// Arguments become AjaxParam0, AjaxParam1 and so on, in order: ajax("c", "a", "x",
			// "y") sends component=c&action=a&AjaxParam0=x&AjaxParam1=y.
			q.append("&AjaxParam").append(i).append('=').append(enc(args[i]));
		}
		return send(HttpRequest.newBuilder(URI.create(base + "/teeda.ajax")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(q.toString())));
	}

	/** Sends a JSON body with the given method (POST, PUT, ...) to a path of the app. */
	public String json(String method, String path, String json) throws Exception {
		// Any HTTP method name is passed through. The body is encoded as UTF-8, and no CSRF token
		// is added.
		return send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/json")
				.method(method, HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8)));
	}

	public void login(String name, String password) throws Exception {
		get("/view/login.html");
		// The GET first lets the server set its session cookie, and the doLoginSubmit pair names
		// the submitting button. A failed login is not detected here, so callers check body or
		// url.
		post("/view/login.html", "loginName", name, "loginPassword", password, "doLoginSubmit", "doLoginSubmit");
	}

	private String send(HttpRequest.Builder request) throws Exception {
		// At most 10 requests are made per call. Nine redirects can be followed, and a tenth 302
		// or 303 ends in IllegalStateException.
		for (int hops = 0; hops < 10; hops++) {
			if (!cookies.isEmpty()) {
				StringBuilder c = new StringBuilder();
				// Cookies are joined as "a=1; b=2" and sent on every hop, including any set by the
				// previous hop's response.
				cookies.forEach((k, v) -> c.append(c.length() > 0 ? "; " : "").append(k).append('=').append(v));
				request.header("Cookie", c.toString());
			}
			HttpResponse<byte[]> response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
			for (String header : response.headers().allValues("Set-Cookie")) {
				// A Set-Cookie header whose text contains "secure", in any letter case, is
				// skipped. For every other header, only the name=value part before the first ';'
				// is kept.
				if (!header.toLowerCase().contains("secure")) {
					// Splitting at the first '=' keeps any '=' inside the value, so "t=a=b;
					// Path=/" stores t as "a=b".
					String pair = header.split(";", 2)[0];
					cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
			}
			status = response.statusCode();
			url = response.uri().toString();
			bytes = response.body();
			headers = response.headers();
			// The body is always decoded as UTF-8; callers that need another charset read bytes
			// instead.
			body = new String(bytes, StandardCharsets.UTF_8);
			if (status != 302 && status != 303) {
				return body;
			}
			// Location is resolved against the response URI, so a relative target works, and a
			// redirect without Location throws NoSuchElementException. The method and body are not
			// repeated, because the next hop is always a GET.
			request = HttpRequest.newBuilder(response.uri().resolve(response.headers().firstValue("Location").get())).GET();
		}
		throw new IllegalStateException("too many redirects");
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
