/*
 * Builds GET requests on the shared url and returns each response body as one string.
 */
package cc.jalnotra.jy365.appinterface;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

// the app's server: one address for every call
public class ServerApi {
	public static String url = "http://localhost:8080/";

	// GET path with the names and values in pairs; null when the server can't be reached
	static String get(String path, String... params) {
		try {
			StringBuilder query = new StringBuilder(url + path);
			// Only values are encoded, so get("A", "x", "1 2") asks for url + "A?x=1+2".
			for (int i = 0; i < params.length; i += 2) {
				query.append(i == 0 ? '?' : '&').append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
			conn.setReadTimeout(20000);
			try (Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8")) {
				// The \A delimiter matches only at the start of the input, so next() returns the
				// whole body; an empty body makes next() throw, and the call then gives null.
				return scanner.useDelimiter("\\A").next();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
