package com.zalveno.familykid.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads one file to the file server as multipart/form-data.
 */
public class UploadUtil {
	private static final String LINE_END = "\r\n";

	/**
	 * Sends the file as the form part "file" and returns the server's reply body; throws on a
	 * network error or a status other than 200. Call it off the main thread.
	 */
	public static String uploadFile(File file, String url) throws Exception {
		// A random boundary is unlikely to appear inside the file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Connecting and reading each get 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			// read gives -1 at the end of the file, which stops the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The line break ends the file data, and the boundary followed by "--" closes the
			// body.
			out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.close();
			// Reading the response code is what sends the request and waits for the reply.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("upload failed: " + conn.getResponseCode());
			}
			InputStream reply = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int n; (n = reply.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			reply.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
