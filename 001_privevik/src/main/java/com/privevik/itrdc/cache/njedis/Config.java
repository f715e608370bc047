/*
 * Holds client tunables in one process-wide static instance, created with defaults when the class
 * loads. The static getters read whichever instance is current, while the setters act on a
 * particular instance. So a setting takes effect only on the instance passed to setConfig or on
 * the one getConfig returns.
 */
package com.privevik.itrdc.cache.njedis;

import java.nio.charset.Charset;

public class Config {
    private Charset charset ;
    private int maxReqpeiseonds ;
    private int headlenth;
    private int maxRedisBody;

    public int getMax_free_time() {
        return max_free_time;
    }

    public void setMax_free_time(int max_free_time) {
        this.max_free_time = max_free_time;
    }

    private int max_free_time;

    public int getMax_time() {
        return max_time;
    }

    public void setMax_time(int max_time) {
        this.max_time = max_time;
    }

    private int max_time;

    public int getMax_expire_time() {
        return max_expire_time;
    }

    public void setMax_expire_time(int max_expire_time) {
        this.max_expire_time = max_expire_time;
    }

    private int max_expire_time;

    private static Config config= null ;


    static {
        config = new Config();
    }
    /**
     * Replacing the instance makes every static getter read the new one. Passing null makes them
     * throw NullPointerException.
     */
    public static void setConfig(Config config) {
        Config.config = config;
    }


    public static int getMaxReqpeiseonds(){
        return config.maxReqpeiseonds;
    }
    public static int getMaxRedisBody(){
        return config.maxRedisBody;
    }
    public static int getHeadlenth(){
        return config.headlenth;
    }



    public static Charset getCharset() {
        return config.charset;
    }

    public static Config getConfig() {
        return config;
    }

    /**
     * Changes only this instance, so static getCharset sees the new charset only if this instance
     * is the current one.
     */
    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public void setMaxReqpeiseonds(int maxReqpeiseonds) {
        this.maxReqpeiseonds = maxReqpeiseonds;
    }

    public void setHeadlenth(int headlenth) {
        this.headlenth = headlenth;
    }

    public void setMaxRedisBody(int maxRedisBody) {
        this.maxRedisBody = maxRedisBody;
    }

    public Config() {

        charset =  Charset.forName("UTF-8");
        maxReqpeiseonds = 100000;
        headlenth = 4;
        maxRedisBody = 1073741824;
        // 60 * 1000 and 30 * 1000 yield 60000 and 30000.
        max_free_time = 60 * 1000;
        max_time = 30 * 1000;
        max_expire_time = 5;
    }
}
