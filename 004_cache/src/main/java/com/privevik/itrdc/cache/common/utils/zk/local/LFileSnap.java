/*
 * Stores the local tree as a single snapshot file, snap.now, in the given directory and keeps the
 * previous snapshot as snap.bak. Each write renames snap.now to snap.bak before writing a new
 * snap.now. If snap.now is missing at construction, snap.bak is renamed back into its place.
 * Reading uses the superclass's tree and session format, followed by an Adler32 checksum check.
 */
package com.privevik.itrdc.cache.common.utils.zk.local;

import com.privevik.itrdc.cache.common.utils.zk.TestLogInit;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import org.apache.jute.BinaryInputArchive;
import org.apache.jute.InputArchive;
import org.apache.zookeeper.server.DataTree;
import org.apache.zookeeper.server.persistence.FileSnap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LFileSnap extends FileSnap {
    private static final Logger LOG = LoggerFactory.getLogger(FileSnap.class);

    private static final String FILENAME = "snap.now";
    private static final String FILENAME_BAK = "snap.bak";

    private File nows;
    private File bak;

    public LFileSnap(File snapDir) {
        super(snapDir);
        nows = new File(snapDir.getAbsolutePath() + File.separatorChar + FILENAME);
        bak = new File(snapDir.getAbsolutePath() + File.separatorChar + FILENAME_BAK);
        // Recovers the case where a write renamed snap.now to snap.bak but never produced a new
        // snap.now.
        if (!nows.exists()) {
            if (bak.exists()) {
                bak.renameTo(nows);
            }
        }

    }

    /**
     * Always returns 0 when it succeeds. It throws FileNotFoundException if there is no snap.now,
     * and IOException if the checksum does not match.
     */
    public long deserialize(DataTree dt, Map<Long, Integer> sessions) throws IOException {
        if (nows.exists()) {
            InputStream snapIS = null;
            CheckedInputStream crcIn = null;
            try {
                LOG.info("Reading snapshot " + nows);
                snapIS = new BufferedInputStream(new FileInputStream(nows));
                crcIn = new CheckedInputStream(snapIS, new Adler32());
                InputArchive ia = BinaryInputArchive.getArchive(crcIn);
                deserialize(dt, sessions, ia);

                // The checksum must be taken before reading val, because reading val passes its
                // own bytes through the checked stream and would change the value.
                long checkSum = crcIn.getChecksum().getValue();
                long val = ia.readLong("val");
                if (val != checkSum) {
                    throw new IOException("CRC corruption in snapshot :  " + nows);
                }
            } finally {
                if (snapIS != null) {
                    snapIS.close();
                }
                if (crcIn != null) {
                    crcIn.close();
                }
            }

            return 0;
        } else {
            throw new FileNotFoundException(nows.getAbsolutePath());
        }

    }

    /**
     * Synchronized, so two writes cannot interleave their rename and write steps. The result of
     * renameTo is ignored, and the new snap.now is written whether or not the rename succeeded.
     */
    public synchronized void serialize(DataTree dt, Map<Long, Integer> sessions) throws IOException {
        try {
            nows.renameTo(bak);
        } catch (Exception e) {
            LOG.warn("nows renameto bak error:" + e.getMessage(), e);
        }
        super.serialize(dt, sessions, nows);
    }

    /**
     * Reads a snapshot from a fixed local directory into a new LDataTree and prints any
     * IOException.
     */
    public static void main(String[] args) {
        TestLogInit.initlog();
        LFileSnap lf = new LFileSnap(new File("C:\\projectj\\zk\\zookeeper-3.4.6\\data\\version-2"));
        LDataTree ldt = new LDataTree();
        HashMap<Long, Integer> sessions = new HashMap<Long, Integer>();
        try {
            lf.deserialize(ldt, sessions);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
