package com.privevik.itrdc.cache.common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The messages of the error codes, from cache_messages.properties; {0}, {1}... in a message are
 * filled from the parameters. A code with no message is its own message. Never throws: it runs
 * inside exception constructors.
 */
public class ResourceReader {

	private static final Logger logger = LoggerFactory.getLogger(ResourceReader.class);

	private static final Properties MESSAGES = new Properties();

	static {
		// If the file is missing, MESSAGES stays empty and every code comes back as its own
		// message.
		try (InputStream in = ResourceReader.class.getResourceAsStream("/cache_messages.properties")) {
			if (in != null) {
				// Read as UTF-8. Properties.load(InputStream) would read ISO-8859-1 and garble
				// text in other scripts.
				MESSAGES.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// Logged and not rethrown, because a failing static initialiser would break every
			// exception constructor that calls this class.
			logger.warn("cache_messages.properties can't be read", e);
		}
	}

	public static String getEncodedString(String code) {
		return getEncodedString(code, null);
	}

	public static String getEncodedString(String code, String[] params) {
		String message = code == null ? null : MESSAGES.getProperty(code);
		if (message == null) {
			return code;
		}
		try {
			// "node {0} exists" with {"g1"} gives "node g1 exists". A single quote starts
			// MessageFormat quoting, so write "can't" as "can''t".
			return params == null ? message : MessageFormat.format(message, (Object[]) params);
		} catch (IllegalArgumentException e) {
			return message;
		}
	}
}
