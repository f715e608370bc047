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
}
