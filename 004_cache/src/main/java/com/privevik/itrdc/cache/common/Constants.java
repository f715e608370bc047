/*
 * Fixed values shared by the cache code: the path separator, the ZooKeeper client SASL flag, the
 * root paths of the operation logs, one RSA key pair in Base64 and a date pattern. The SASL flag
 * is read from the system properties once, when the class loads, so a later change to the property
 * isn't seen. Each enum wraps a single string, which getValue returns.
 */
package com.privevik.itrdc.cache.common;

/**
 * Constants of the configuration store.
 */
public class Constants {

	/**
	 * Separator of ZooKeeper paths.
	 */
	public static final String DEFL_PATH_SPLIT = MonitorConstants.DEFL_PATH_SPLIT;

	/**
	 * ZooKeeper's own client SASL switch (system property zookeeper.sasl.client, on unless set to
	 * false).
	 */
	public static final boolean ENABLE_CLIENT_SASL_KEY_VALUE = Boolean
			.parseBoolean(System.getProperty("zookeeper.sasl.client", "true"));

	/**
	 * The log roots all begin with a slash and have none at the end.
	 */
	public static final String EXPANSION_LOG_PATH = "/expansionLogs";

	public static final String INSTANCE_SWITCH_LOG_PATH = "/instanceSwitchLogs";

	public static final String MIGRATION_LOG_PATH = "/migrationLogs";

	/**
	 * One RSA key pair (1024 bits) for the user passwords stored in ZooKeeper: the public key as
	 * Base64 X.509, the private key as Base64 PKCS#8.
	 */
	public static final String PUBLIC_KEY_STRING = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2VTAZuZsnujAdXtJl21l6JPZFqT+M4/V8HKSn7/qItJI9fn9gNvXD7jw9"
			+ "4aMvpac3xl0/cIXTepXTgMenxlqNfgeUmrBJsxdOBQhsmRBZLkhOzbn/U/qJDFr/+pwotv4/FCOLGageKEIpvHynVJS3enze"
			+ "bwVAejrh5q+/apx2iwIDAQAB";

	/**
	 * The half of the pair that encryptByPrivateKey takes; a text it encrypts reads back with
	 * PUBLIC_KEY_STRING through decryptByPublicKey, as the user group test checks.
	 */
	public static final String PRIVATE_KEY_STRING = "MIIClwGZOMGBBsudvhdM5h3MQKHUPOFCAgTncsUvUqBTUpQXPLNTKPl2xxt7JY9a4rRvZLyp6qGwW8ch5UpaqVix+uy8yk5+"
			+ "f2A28yCzWZ7srh+cgfaPXB3iwiT4eaNLy5tJEm5+Y5TjkPwkW99OILkNRBtgNU8Wpl5Z+wiLFi/4wSe7/e3TE3kKbC5bLos0"
			+ "fKdUjGc7kS1bYXT2OgRra86odEaOJeYZHJIQsWS1MqYAuAFleKnB4Kwx0Gs3bDFDNC+itt3qLz77csFRSRNx3z2+nTlHsLYH"
			+ "0jzgn/lD2NqQK+wswqLBCWvvdx/nh6jkeC27+2FLOMCA6VgCNGDGi18dfh/iM3edckGEyCgo3zW1ZT5RxOCV6kTbcyv8840W"
			+ "/65Pf3t+pN1Kh0wjyKKLQHASleJ0hj9UdR9+ue/vcWCcLXAbuxNxts8UlD0naEXnVbRHtCiq6j1sHZF5mTgvgplnkeOD015m"
			+ "oZSCvsz9X+INYHYWXfFQcVuVKT1dmg7V4y1NjgVT+codU6SYy8VAnFrFcDQfel2kxVflCiaNMH90vMMoLkAqzmL1Q+lyRX+5"
			+ "bm/rUxEUmdJyfqkNfBOhLzzhYTLF8qoeJZ1p78WAgSOK2M8ldzxHobrk83AdJNNkf+zTzUOd9ZppquRouC4nInME4qeo5YLQ"
			+ "SGtpWJgbIUWdouaoYVrc3BII2KjqqKMA/22zK2X9C++rYngm9b1mL23QM553+K54my7/9QlTlf25nXLqwAWSgXYIWmfNm3RR"
			+ "vp10KYEhEEtgngmBbcybwEdxFi2u40VewX3U/GJbtI2PCZ5L5SGj2NwVIAnBD+vexf5y9aVpqJDc1f==";

	/**
	 * Pattern in SimpleDateFormat letters: MM is the month and mm the minutes, and HH is a 24-hour
	 * clock, so 5 pm shows as 17.
	 */
	public static enum DateFormater {
		YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss");
		private final String value;

		private DateFormater(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Unlike the three log roots above, this root and the Redis update root come as
	 * single-constant enums and are read through getValue.
	 */
	public static enum SwitchOverLogRooPath {
		SWITCH("/switchOverLogs");
		private final String value;

		private SwitchOverLogRooPath(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public static enum RedisUpdateLogRootPath {
		REDISUPDATELOGPATH("/redisUpdateLogs");
		private final String value;

		private RedisUpdateLogRootPath(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
