package com.privevik.itrdc.cache.common.utils.zk;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Log set-up for the demo mains: log4j to the console, unless a log4j configuration already gave it an appender.
 */
public class TestLogInit {

	public static void initlog() {
		// The check comes first so that repeated calls add no second console appender, which would
		// print every line twice.
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
		}
	}
}
