/*
 * Exercises one long connection to a local Redis server from ten threads at once. Each thread
 * loops forever: once a second it sets its own key to its thread name, then reads the key back. It
 * prints a match, or both values on a mismatch. Timeouts and interrupts are printed and the loop
 * continues.
 */
package com.privevik.itrdc.cache.jedis;

import com.privevik.itrdc.cache.conn.LongConnection;
import com.privevik.itrdc.cache.conn.ParaConversion;
import com.privevik.itrdc.cache.myjedis.jedis.Protocol;
import com.privevik.itrdc.cache.njedis.NJedisConversion;

import java.util.concurrent.TimeoutException;

public class JedisTest {
    public static void main(String[] args) {
        System.out.println("ssss");

        ParaConversion para = new JedisConversion();
        String host = "127.0.0.1";
        int port = 6379;

        final LongConnection conn = new LongConnection(host,port,para);

       // The ten threads, index 0 to 9, own keys "key0" through "key9", so no two threads write
       // the same key.
       for(int i=0; i<10; i++){
           final int index = i;
           Thread thread = new Thread("name-"+i) {
               @Override
               public void run() {
                   while(true)
                   {

                       try {
                           Thread.sleep(1000);
                           // Waits up to 2000 for the reply, and the SET result is discarded.
                           conn.call(new JedisPara( Protocol.Command.SET,new byte[][]{("key"+index).getBytes(),
                                   Thread.currentThread().getName().getBytes() }),2000);
                       } catch (InterruptedException e) {
                           e.printStackTrace();
                       } catch (TimeoutException e) {
                           e.printStackTrace();
                       }
                       try {
                           Thread.sleep(1000);
                           String rs = new String(conn.call(new JedisPara( Protocol.Command.GET,new byte[][]{("key"+index).getBytes()
                                    }),2000));
                          // A mismatch prints the reply and the thread name joined by a dash, for
                          // example "x-name-3".
                          if(rs.equals(Thread.currentThread().getName())){
                              System.out.println("rs:"+rs );
                          }else{
                              System.out.println(rs+"-"+Thread.currentThread().getName() );
                          }

                       } catch (InterruptedException e) {
                           e.printStackTrace();
                       } catch (TimeoutException e) {
                           e.printStackTrace();
                       }
                   }


               }
           };


           thread.start();


       }

    }
}
