package com.privevik.itrdc.cache.common.utils.zk;

import org.apache.log4j.BasicConfigurator;

/**
 * Log set-up for the demo mains: log4j to the console.
 */
public class TestLogInit {

	public static void initlog() {
		BasicConfigurator.configure();
	}
}
