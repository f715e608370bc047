/*
 * Supplies a command's name as the raw bytes sent to the server.
 */
package com.privevik.itrdc.cache.myjedis.jedis;

public interface ProtocolCommand {
  byte[] getRaw();
}
