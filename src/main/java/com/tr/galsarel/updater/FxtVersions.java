package com.tr.galsarel.updater;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * The versions that the update server offers, each with its data (its "CheckSum" among it). The
 * server lists them at <link>/versions as a JSON object: version to an object of data.
 */
public class FxtVersions {

	private final Map<String, FxtVersion> versions = new LinkedHashMap<String, FxtVersion>();

	/**
	 * Reads the version list of the update server at link.
	 */
	public static FxtVersions load(String link) throws IOException {
		FxtVersions result = new FxtVersions();
		try (Reader in = new InputStreamReader(new URL(link + "/versions").openStream(), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, JsonElement> version : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
				FxtVersion data = new FxtVersion();
				for (Map.Entry<String, JsonElement> entry : version.getValue().getAsJsonObject().entrySet()) {
					data.data.put(entry.getKey(), entry.getValue().getAsString());
				}
				result.versions.put(version.getKey(), data);
			}
		}
		return result;
	}

	/**
	 * @return the data of the version, or null when the server does not offer it
	 */
	public FxtVersion getData(String version) {
		return versions.get(version);
	}

	/**
	 * The data of one version.
	 */
	public static class FxtVersion {

		private final Map<String, Object> data = new HashMap<String, Object>();

		public Object getData(String key) {
			return data.get(key);
		}
	}
}
