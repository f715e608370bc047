/*
 * Carries one Redis command, its byte arguments and an increasing request id used to match the
 * reply.
 */
package com.privevik.itrdc.cache.jedis;

import com.privevik.itrdc.cache.conn.ParaEntity;
import com.privevik.itrdc.cache.myjedis.jedis.Protocol;

public class JedisPara extends ParaEntity {

    public static int ReqId = 0;
    String reqid ;



    private Protocol.Command command;
    private byte[][] args;


    public JedisPara(final Protocol.Command command, final byte[][] args) {
        // Locking the class makes the increment and the read one step, so concurrent constructors
        // get distinct ids. The first instance gets "1".
        synchronized(JedisPara.class) {
            ReqId ++;
            reqid = String.valueOf(ReqId) ;
        }
        this.command = command;
        this.args = args;
    }

    public Protocol.Command getCommand() {
        return command;
    }

    public byte[][] getArgs() {
        return args;
    }

    @Override
    public Object getReqId() {
        return reqid;
    }
}
