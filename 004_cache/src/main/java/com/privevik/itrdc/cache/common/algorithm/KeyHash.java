package com.privevik.itrdc.cache.common.algorithm;

/**
 * Maps a key to a cluster slot.
 */
public class KeyHash {

    // maps the key's CRC16 onto one of 16384 slots
    public static int keyHashSlot(byte[] key){
        // Masking with 0x3fff keeps the low 14 bits, which gives a slot from 0 to 16383.
        return CRC16.hash(key) & 0x3fff;
    }

}
