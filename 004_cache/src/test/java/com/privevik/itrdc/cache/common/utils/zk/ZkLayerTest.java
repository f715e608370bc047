/*
 * Runs the ZooKeeper layer against a real in-process server from ZkTestServer. It covers
 * ZooKeeperUtils reads, writes and error codes, and ZKwatcher passing child and data events to
 * listeners. It also checks that the watcher's snapshot files can be read back by LFileSnap into
 * LDataTree and can feed listeners while the server is down, and that watches return after session
 * expiry. For setup, each server test opens its own plain client with connect(), separate from the
 * watcher's session.
 */
package com.privevik.itrdc.cache.common.utils.zk;

import static com.privevik.itrdc.cache.common.utils.ZkTestServer.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privevik.itrdc.cache.common.exception.CacheConfigException;
import com.privevik.itrdc.cache.common.utils.ZkTestServer;
import com.privevik.itrdc.cache.common.utils.ZooKeeperUtils;
import com.privevik.itrdc.cache.common.utils.zk.demo.DemoDataLister4;
import com.privevik.itrdc.cache.common.utils.zk.local.LDataTree;
import com.privevik.itrdc.cache.common.utils.zk.local.LFileSnap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;
import org.junit.jupiter.api.Test;

class ZkLayerTest {

    /** Records what the watcher hands to it and watches each new child's data too. */
    static class Recorder implements ChildMonitor.ChildMonitorListener, DataMonitor.DataMonitorListener {
        /**
         * Callbacks arrive on the watcher's threads while the test thread polls this list through
         * waitFor, so a copy-on-write list lets both sides use it without locking.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        final ZKwatcher zw;

        Recorder(ZKwatcher zw) {
            this.zw = zw;
        }

        @Override
        public void childAdd(String root, String child) {
            events.add("add " + root + "/" + child);
            // Each added child also gets this recorder as its data listener, and that is how the
            // data events for c1 reach the same list.
            zw.registerAdd(root + "/" + child, (DataMonitor.DataMonitorListener) this);
        }

        @Override
        public void childdeleted(String root, String child) {
            events.add("deleted " + root + "/" + child);
        }

        @Override
        public void nodechanged(String path, byte[] data) {
            // Null data is recorded as the text null, so the event string still forms.
            events.add("data " + path + " " + (data == null ? null : new String(data)));
        }
    }

    static byte[] data(LDataTree tree, String path) throws Exception {
        // Reads a node of the local tree with a fresh Stat and no watcher.
        return tree.getData(path, new Stat(), null);
    }

    /** Snapshots now, as the watcher's loop does every 10 s, and tells whether the file is there. */
    static boolean snapshotted(ZKwatcher zw, File file) {
        try {
            // A failed write counts as not ready yet, so waitFor simply tries again.
            zw.snapbaktoFile();
        } catch (java.io.IOException e) {
            return false;
        }
        return file.exists();
    }

    static ZooKeeper connect(ZkTestServer server) throws Exception {
        // Every client gets its own temporary backup directory, so no two clients share files.
        return ZooKeeperUtils.connect(server.hosts(), 10, true, Files.createTempDirectory("bak").toString());
    }

    /**
     * Works like mkdir -p. For /apps/cache/test it visits /apps, then /apps/cache, then
     * /apps/cache/test, creating each one that is missing. Checking first avoids the
     * already-exists error, code 904003.
     */
    static void createPath(ZooKeeper zk, String path) throws CacheConfigException {
        String at = "";
        for (String part : path.substring(1).split("/")) {
            at += "/" + part;
            if (!ZooKeeperUtils.nodeExists(zk, at)) {
                ZooKeeperUtils.tryToCreateNode(zk, at);
            }
        }
    }

    @Test
    void watchesReachListenersAndTheBackupReloadsWithoutTheServer() throws Exception {
        try (ZkTestServer server = new ZkTestServer()) {
            ZooKeeper zk = connect(server);
            createPath(zk, "/apps/cache/test");
            File bak = Files.createTempDirectory("watch").toFile();
            // its own host string: ZKCreator keeps one watcher per host string, and connect() made one
            ZKwatcher zw = ZKCreator.getZkWatcher(new Config("localhost:" + server.port, bak.getPath(),
                    new int[][] { { 3, 1 } }));
            // The first recorder is registered before start. The second is added after start and
            // is followed by initRegisterAdd, and only the first recorder's events are asserted.
            Recorder recorder = new Recorder(zw);
            zw.registerAdd("/apps/cache/test", (ChildMonitor.ChildMonitorListener) recorder);
            zw.start();
            zw.registerAdd("/apps/cache/test", (ChildMonitor.ChildMonitorListener) new Recorder(zw));
            zw.initRegisterAdd();

            // Creating c1 fires childAdd, which registers the data listener; that is why both the
            // d1 and d2 data events are then expected.
            ZooKeeperUtils.tryToCreateNode(zk, "/apps/cache/test/c1", "d1".getBytes());
            waitFor(() -> recorder.events.contains("data /apps/cache/test/c1 d1"));
            ZooKeeperUtils.updateNodeData(zk, "/apps/cache/test/c1", "d2".getBytes());
            waitFor(() -> recorder.events.contains("data /apps/cache/test/c1 d2"));
            File snap = new File(bak, "snap.now");
            // snapshotted forces the backup write until snap.now exists, so the test does not wait
            // for the watcher's own timer.
            waitFor(() -> snapshotted(zw, snap));
            ZooKeeperUtils.tryToCreateNode(zk, "/apps/cache/test/c2", "x".getBytes());
            waitFor(() -> recorder.events.contains("add /apps/cache/test/c2"));
            ZooKeeperUtils.deleteNodeIfEmpty(zk, "/apps/cache/test/c2");
            waitFor(() -> recorder.events.contains("deleted /apps/cache/test/c2"));
            assertTrue(recorder.events.contains("add /apps/cache/test/c1"));
            // Once snap.bak also exists, the saved tree read from the directory must hold c1's
            // latest data, d2.
            waitFor(() -> snapshotted(zw, new File(bak, "snap.bak")));
            LDataTree saved = new LDataTree();
            new LFileSnap(bak).deserialize(saved, new HashMap<>());
            assertArrayEquals("d2".getBytes(), data(saved, "/apps/cache/test/c1"));

            // With the server stopped, the earlier snap.now is copied into an empty directory, so
            // the new watcher can learn about c1 only from that file.
            server.close();
            File offline = Files.createTempDirectory("offline").toFile();
            Files.copy(snap.toPath(), new File(offline, "snap.now").toPath());
            // Using the same port means the restart below comes back at the address this watcher
            // already uses.
            Config config = new Config("localhost:" + server.port, offline.getPath(), new int[][] { { 3, 1 } });
            config.setInitwaittime(2000);
            ZKwatcher reloaded = new ZKwatcher(config);
            Recorder fromFile = new Recorder(reloaded);
            reloaded.registerAdd("/apps/cache/test", (ChildMonitor.ChildMonitorListener) fromFile);
            reloaded.start();
            reloaded.initRegisterAdd();
            // The listener hears of c1 from the file while the watcher is still disconnected.
            waitFor(() -> fromFile.events.contains("add /apps/cache/test/c1"));
            assertFalse(reloaded.getStatus().isConnected());
            // The restarted server reuses its data directory and port, and the watcher must
            // reconnect to it by itself.
            server.start();
            waitFor(() -> reloaded.getStatus().isConnected());
        }
    }

    @Test
    void demoDataLister4WatchesTheServerItIsPointedAt() throws Exception {
        try (ZkTestServer server = new ZkTestServer()) {
            ZooKeeper zk = connect(server);
            createPath(zk, "/apps/cache/groups");
            PrintStream out = System.out;
            // The demo reports through System.out, so output goes to an auto-flushing buffer that
            // waitFor can search.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            System.setOut(new PrintStream(buffer, true));
            try {
                // The zk.hosts property points the demo at this test server. It and System.out are
                // restored in the finally block.
                System.setProperty("zk.hosts", server.hosts());
                DemoDataLister4.main(new String[0]);
                ZooKeeperUtils.tryToCreateNode(zk, "/apps/cache/groups/g1");
                waitFor(() -> buffer.toString().contains("DemoChildModifyLister4[/apps/cache/groups/g1] childAdd"));
            } finally {
                System.setOut(out);
                System.clearProperty("zk.hosts");
            }
        }
    }

    @Test
    void zooKeeperUtilsCreateReadUpdateAndDelete() throws Exception {
        try (ZkTestServer server = new ZkTestServer()) {
            ZooKeeper zk = connect(server);
            createPath(zk, "/u/a/b");
            ZooKeeperUtils.tryToCreateNode(zk, "/u/data", "v1".getBytes());
            // A sequential node gets a ten-digit counter appended to the prefix e-.
            String seq = ZooKeeperUtils.tryToCreateNode(zk, "/u/e-", "x".getBytes(), CreateMode.EPHEMERAL_SEQUENTIAL);
            assertTrue(seq.matches("/u/e-\\d{10}"));
            // substring(3) strips /u/ from the returned path, leaving the child name as
            // getChildren lists it.
            assertEquals(Set.of("a", "data", seq.substring(3)), Set.copyOf(ZooKeeperUtils.getChildren(zk, "/u")));
            Stat stat = new Stat();
            assertArrayEquals("v1".getBytes(), ZooKeeperUtils.getZKNodeData(zk, "/u/data", null, stat));
            ZooKeeperUtils.updateNodeData(zk, "/u/data", "v2".getBytes());
            assertArrayEquals("v2".getBytes(), ZooKeeperUtils.getZKNodeData(zk, "/u/data"));
            // One update raises the version recorded by the earlier read by exactly one.
            assertEquals(stat.getVersion() + 1, zk.exists("/u/data", false).getVersion());
            // /u/a still has child b, so a delete that requires an empty node fails with code
            // 904007.
            assertEquals("904007", assertThrows(CacheConfigException.class,
                    () -> ZooKeeperUtils.deleteNodeIfEmpty(zk, "/u/a")).getExpCode());
            // recursiveDelete removes the descendants but keeps /u/a itself, which is why it is
            // still there to delete afterwards.
            ZooKeeperUtils.recursiveDelete(zk, "/u/a");
            assertEquals(List.of(), ZooKeeperUtils.getChildren(zk, "/u/a"));
            ZooKeeperUtils.deleteNodeIfEmpty(zk, "/u/a");
            assertFalse(ZooKeeperUtils.nodeExists(zk, "/u/a"));
        }
    }

    @Test
    void snapshotWrittenByTheServerIsRead() throws Exception {
        File data;
        try (ZkTestServer server = new ZkTestServer()) {
            ZooKeeper zk = connect(server);
            createPath(zk, "/snap/node");
            ZooKeeperUtils.updateNodeData(zk, "/snap/node", "kept".getBytes());
            // Forces the server to write a snapshot in its own format, so the reader is tested
            // against real server output.
            server.snapshot();
            data = server.dataDir;
        }
        // The data directory may hold several snapshot files, so the most recently modified one is
        // taken.
        File newest = Files.walk(data.toPath()).map(java.nio.file.Path::toFile)
                .filter(f -> f.getName().startsWith("snapshot.")).max(Comparator.comparingLong(File::lastModified))
                .orElseThrow();
        File dir = Files.createTempDirectory("snapread").toFile();
        // The file is copied under the name snap.now, the name the watcher uses for its own
        // snapshots, and LFileSnap reads it from that directory.
        Files.copy(newest.toPath(), new File(dir, "snap.now").toPath(), StandardCopyOption.REPLACE_EXISTING);
        LDataTree tree = new LDataTree();
        new LFileSnap(dir).deserialize(tree, new HashMap<>());
        assertArrayEquals("kept".getBytes(), data(tree, "/snap/node"));
    }

    @Test
    void localTreeKeepsChildrenWhenDataChanges() throws Exception {
        LDataTree tree = new LDataTree();
        // The child is created before its parent, so /p comes into being as part of creating /p/c.
        tree.createNode("/p/c", "child".getBytes(), 1L);
        tree.setData("/p", "one".getBytes(), 2L);
        tree.createNode("/p", "two".getBytes(), 3L);
        tree.createNode("/p", null, 4L);
        // Creating /p again replaces its data without dropping child c. A later create with null
        // data leaves two in place, and the version ends at 2.
        assertArrayEquals("two".getBytes(), data(tree, "/p"));
        assertEquals(Set.of("c"), tree.getNode("/p").getChildren());
        assertEquals(2, tree.getNode("/p").stat.getVersion());
    }

    @Test
    void backupStrategyIsParsed() {
        // Each brace pair becomes one row, and the space inside the second pair is accepted.
        Config config = new Config("127.0.0.1:1", "./", "{5000,10},{1000, 20}");
        assertArrayEquals(new int[][] { { 5000, 10 }, { 1000, 20 } }, config.getBak_strategy());
        // An empty strategy string falls back to the default table.
        assertArrayEquals(Config.Default_bak_strategy, new Config("127.0.0.1:1", "./", "").getBak_strategy());
    }

    @Test
    void zooKeeperErrorsCarryTheirCodesAndMessages() throws Exception {
        try (ZkTestServer server = new ZkTestServer()) {
            ZooKeeper zk = connect(server);
            CacheConfigException missing = assertThrows(CacheConfigException.class,
                    () -> ZooKeeperUtils.getZKNodeData(zk, "/none"));
            assertEquals("904000", missing.getExpCode());
            assertTrue(missing.getMessage().startsWith("The ZooKeeper node can't be found"));
            ZooKeeperUtils.tryToCreateNode(zk, "/twice");
            CacheConfigException exists = assertThrows(CacheConfigException.class,
                    () -> ZooKeeperUtils.tryToCreateNode(zk, "/twice"));
            assertEquals("904003", exists.getExpCode());
            assertEquals("The ZooKeeper node already exists, or is missing for a removal", exists.getMessage());
        }
    }

    @Test
    void watchesComeBackAfterTheSessionExpires() throws Exception {
        try (ZkTestServer server = new ZkTestServer()) {
            ZooKeeper zk = connect(server);
            createPath(zk, "/expire");
            // This watcher is built directly instead of through ZKCreator, so the host string it
            // shares with the plain client does not matter here.
            ZKwatcher zw = new ZKwatcher(new Config(server.hosts(), Files.createTempDirectory("expire").toString(),
                    new int[][] { { 3, 1 } }));
            Recorder recorder = new Recorder(zw);
            zw.registerAdd("/expire", (ChildMonitor.ChildMonitorListener) recorder);
            zw.start();
            ZooKeeperUtils.tryToCreateNode(zk, "/expire/before");
            waitFor(() -> recorder.events.contains("add /expire/before"));
            // The old handle is kept so the test can tell when the watcher has switched to a new
            // ZooKeeper.
            ZooKeeper old = zw.get_zk();
            server.expire(old.getSessionId());
            // Recovery means a new handle and a connected status, both reached after the server
            // has dropped the old session.
            waitFor(() -> zw.get_zk() != old && zw.getStatus().isConnected());
            ZooKeeperUtils.tryToCreateNode(zk, "/expire/after");
            // A child created after recovery must still reach the listener, which shows the
            // watches were registered again on the new session.
            waitFor(() -> recorder.events.contains("add /expire/after"));
        }
    }
}
