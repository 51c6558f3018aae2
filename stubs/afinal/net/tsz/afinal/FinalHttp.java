/*
 * Stand-in for the afinal library's FinalHttp (net.tsz.afinal), which no registry serves:
 * POSTs with HttpURLConnection on a worker thread and answers the callback on the main looper
 * with the body as a String, or onFailure with the HTTP code or the exception.
 */
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private int timeout = 30000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public <T> void post(String url, AjaxCallBack<T> callBack) {
		post(url, null, callBack);
	}

	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Each request is made once and a failure is reported at once, whereas afinal's own
		// FinalHttp sends through Apache HttpClient with a retry handler.
		EXECUTOR.execute(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					for (Map.Entry<String, String> e : headers.entrySet()) {
						conn.setRequestProperty(e.getKey(), e.getValue());
					}
					conn.setDoOutput(true);
					AjaxParams body = params == null ? new AjaxParams() : params;
					conn.setRequestProperty("Content-Type", body.getContentType());
					OutputStream out = conn.getOutputStream();
					body.writeTo(out);
					out.close();
					code = conn.getResponseCode();
					if (code >= 300) {
						throw new IOException("HTTP " + code);
					}
					final String text = read(conn.getInputStream());
					conn.disconnect();
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess((T) text);
						}
					});
				} catch (final Exception e) {
					final int errorNo = code;
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
