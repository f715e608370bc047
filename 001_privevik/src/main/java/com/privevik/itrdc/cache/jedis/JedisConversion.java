/*
 * Encodes requests as Redis protocol commands and routes each decoded reply back to its request by
 * id. write queues the request in a shared pending list, then sends and flushes it. handler pairs
 * each reply with the oldest queued request, so correct pairing rests on replies arriving in write
 * order on one stream.
 */
package com.privevik.itrdc.cache.jedis;

import com.privevik.itrdc.cache.conn.ParaConversion;
import com.privevik.itrdc.cache.conn.ParaEntity;
import com.privevik.itrdc.cache.myjedis.jedis.Protocol;
import com.privevik.itrdc.cache.myjedis.util.RedisInputStream;
import com.privevik.itrdc.cache.myjedis.util.RedisOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JedisConversion extends ParaConversion {

    // Written by the writer thread and read by the reader thread.
    List<JedisPara> requests = Collections.synchronizedList(new ArrayList<JedisPara>());

    @Override
    public void write(ParaEntity request, OutputStream out) throws IOException {
        JedisPara para = (JedisPara)request;
        // The request is queued before it is sent, so the reader can never see a reply whose
        // request is not yet in the list.
        this.requests.add(para);
        RedisOutputStream jedisout = new RedisOutputStream(out);

        try {
            if (para.getArgs() == null || para.getArgs().length == 0) {
                Protocol.sendCommand(jedisout, para.getCommand());
            } else if (para.getArgs().length == 1) {
                Protocol.sendCommand(jedisout, para.getCommand(), new byte[][]{para.getArgs()[0]});
            } else {
                Protocol.sendCommand(jedisout, para.getCommand(), para.getArgs());

            }

            jedisout.flush();
        } catch (IOException | RuntimeException e) {
            // A request that did not go out gets no reply, so it must not wait for one.
            this.requests.remove(para);
            throw e;
        }
    }



    @Override
    public void handler(InputStream in) {
        RedisInputStream is = new RedisInputStream(in);


        Object resp = Protocol.read(is);
        while (resp != null) {

            // The oldest pending request owns this reply. A reply with no queued request makes
            // remove(0) throw IndexOutOfBoundsException, which ends the loop.
            JedisPara para = this.requests.remove(0);
            notifClient(para.getReqId(),toString(resp).getBytes());

            resp = Protocol.read(is);
        }
    }

    public static void main(String[] args) throws IOException {
        JedisPara para = new JedisPara(Protocol.Command.GET, new byte[0][]);

        ByteArrayOutputStream bout = new ByteArrayOutputStream();


        ParaConversion conversion = new JedisConversion();

        conversion.write(para, bout);

        bout.flush();


        para = new JedisPara(Protocol.Command.SET, new byte[][]{"key".getBytes(), "test1".getBytes()});


        bout.reset();

        conversion.write(para, bout);

    }

    /**
     * Bulk replies arrive as byte[] and become text in the platform default charset. Any other
     * reply, such as a Long, goes through String.valueOf.
     */
    public String toString(Object resp){
        if(resp instanceof byte[]){
            return new String((byte[])resp);
        }else{
            return String.valueOf(resp);
        }
    }
}
