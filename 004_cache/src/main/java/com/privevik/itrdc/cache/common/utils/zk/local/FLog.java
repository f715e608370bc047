/*
 * Holds a File given at construction in a private final field.
 */
package com.privevik.itrdc.cache.common.utils.zk.local;

import java.io.File;

public class FLog {
    private final File path;

    public FLog(File path) {
        this.path = path;
    }

}
