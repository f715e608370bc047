/*
 * Base for requests; each supplies an identifier through getReqId.
 */
package com.privevik.itrdc.cache.conn;

public abstract class ParaEntity {
    public abstract Object getReqId();
    
}
