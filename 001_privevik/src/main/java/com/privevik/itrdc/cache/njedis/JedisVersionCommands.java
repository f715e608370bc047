package com.privevik.itrdc.cache.njedis;

import java.util.List;

/**
 * String form of the versioned commands, with only SET and GET included.
 */
public interface JedisVersionCommands {

    /**
     * vset 命令
     * @param key
     * @param value
     * @param version
     * @return
     */
    String vset(String key, String value, long version);

    String vset(String key, String value, String nxxx, String expx, long version, long expire);

    List<String> vget(String key);


}
