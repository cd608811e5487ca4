package com.obdeza.alsalat.provider;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads JSON from the data server or from a bundled asset. Blocks, so it runs off the main
 * thread. A body that cannot be read or parsed gives an empty array, as callers take its length
 * at once.
 */
public class JSONParser {

	public JSONArray getJSONFromUrl(String url) {
		return parse(connect(url));
	}

	public JSONArray getJSONFromInputStream(InputStream in) {
		try {
			return parse(read(in));
		} catch (IOException e) {
			Log.e("JSONParser", "cannot read stream", e);
			return new JSONArray();
		}
	}

	/** The body at url as text, or "" when it cannot be fetched. */
	public String connect(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			try {
				return read(connection.getInputStream());
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e("JSONParser", "cannot fetch " + url, e);
			return "";
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static JSONArray parse(String body) {
		try {
			return new JSONArray(body);
		} catch (JSONException e) {
			Log.e("JSONParser", "not a JSON array: " + body, e);
			return new JSONArray();
		}
	}
}
