/*
 * Exercises CacheConfigUtils against a ZooKeeper test server. One server and one client are made
 * before all tests, and the tree under ROOT is built once and shared, so each test uses names of
 * its own (groups g1, g7 and g9, sets rs1 and rsAuth) and removes much of what it makes. It covers
 * groups, access proxies and sets, redis sets and their passwords, users turned into RSA-protected
 * user groups, status nodes, operation logs, raw nodes, and JSON and JAXB mapping. It then covers
 * the ZooKeeper locks of RedisInfoLocks under /app/cache and the password watch of RedisAuthUtil.
 */
package com.privevik.itrdc.cache.common.utils;

import static com.privevik.itrdc.cache.common.utils.ZkTestServer.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privevik.itrdc.cache.common.Constants;
import com.privevik.itrdc.cache.common.cacheconf.bean.AccessConfig;
import com.privevik.itrdc.cache.common.cacheconf.bean.AccessNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.AccessSetNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.AllocLogConfig;
import com.privevik.itrdc.cache.common.cacheconf.bean.AllocLogNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.ExpansionLog;
import com.privevik.itrdc.cache.common.cacheconf.bean.ExpansionLogDetail;
import com.privevik.itrdc.cache.common.cacheconf.bean.GroupNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.InstanceSwitchLog;
import com.privevik.itrdc.cache.common.cacheconf.bean.MasterNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.ObjectFactory;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisSetConfNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisSetConfig;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisSetDbPair;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisSetNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisUpdateLog;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisUpdateLogDetail;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisUpdateStepLog;
import com.privevik.itrdc.cache.common.cacheconf.bean.SlaveNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.StepLog;
import com.privevik.itrdc.cache.common.cacheconf.bean.Success;
import com.privevik.itrdc.cache.common.cacheconf.bean.SwitchOverLog;
import com.privevik.itrdc.cache.common.cacheconf.bean.SwitchOverLogDetail;
import com.privevik.itrdc.cache.common.cacheconf.bean.UserGroupConfig;
import com.privevik.itrdc.cache.common.cacheconf.bean.UserGroupNode;
import com.privevik.itrdc.cache.common.exception.CacheConfigException;
import com.privevik.itrdc.cache.common.monitor.bean.MonitorStat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.xml.bind.JAXBContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CacheConfigUtilsTest {

    /**
     * initCacheConfig creates the children listed in the first test under this root; the lock
     * tests use /app/cache instead.
     */
    static final String ROOT = "/apps/cache";
    static ZkTestServer server;
    static CacheConfigUtils ccu;

    @BeforeAll
    static void start() throws Exception {
        server = new ZkTestServer();
        // create connects to the server's host list, and initCacheConfig then builds the tree, so
        // every test finds its children ready.
        ccu = CacheConfigUtils.create(server.hosts());
        ccu.initCacheConfig(server.hosts(), ROOT);
    }

    @AfterAll
    static void stop() throws Exception {
        // The client is closed before the server, so it ends its session while the server still
        // answers.
        ccu.close();
        server.close();
    }

    /**
     * Reads a node's bytes as a string in the platform charset; getNode gives null for a missing
     * node, so this is only for nodes known to exist.
     */
    static String data(String path) throws CacheConfigException {
        return new String(ccu.getNode(path));
    }

    /**
     * One master with one slave; status 0 and enabled true are the starting state that the
     * failover test changes.
     */
    static RedisSetNode redisSet(String name, String master, String slave) {
        SlaveNode slaveNode = new SlaveNode();
        slaveNode.setConnUrl(slave);
        MasterNode masterNode = new MasterNode();
        masterNode.setConnUrl(master);
        masterNode.setStatus("0");
        masterNode.setEnabled(true);
        masterNode.getSlaveNodes().add(slaveNode);
        RedisSetNode set = new RedisSetNode();
        set.setRedisSetName(name);
        set.getNodes().add(masterNode);
        return set;
    }

    @Test
    void initialisesTheTreeAndChecksConnectionAndVersions() throws Exception {
        assertTrue(ccu.chkConnect());
        for (String child : List.of("accesses", "groups", "users", "monitor", "userGroup", "redisSetConf")) {
            assertTrue(ccu.nodeExists(ROOT + "/" + child), child);
        }
        // A second initCacheConfig over the tree already built is expected not to throw.
        ccu.initCacheConfig(server.hosts(), ROOT);
        // chkConfigVersion compares the version with the node's data: with 123 stored, 123 matches
        // and 124 doesn't.
        ccu.updateNodeData(ROOT + "/groups", "123");
        assertTrue(ccu.chkConfigVersion("123", ROOT + "/groups"));
        assertFalse(ccu.chkConfigVersion("124", ROOT + "/groups"));
        // A root ending in a slash is refused with 903018, and an empty version with 904004.
        assertEquals("903018", assertThrows(CacheConfigException.class,
                () -> ccu.initCacheConfig(server.hosts(), "/bad/")).getExpCode());
        assertEquals("904004", assertThrows(CacheConfigException.class,
                () -> ccu.chkConfigVersion("", ROOT)).getExpCode());
    }

    @Test
    void groupsAndAccessProxies() throws Exception {
        // The group is given name g1, rs1 and order 3; getDborder reads the 3 back.
        assertTrue(ccu.createGroupNode(ROOT, new GroupNode("g1", "rs1", "3")));
        GroupNode read = ccu.getGroupNodeByName(ROOT, "g1");
        assertEquals("3", read.getDborder());
        // Creating a group that already exists fails with 904003 instead of overwriting it.
        assertEquals("904003", assertThrows(CacheConfigException.class,
                () -> ccu.createGroupNode(ROOT, new GroupNode("g1", "rs1", "3"))).getExpCode());
        // updateGroupNode rewrites the stored group from the changed bean, here order 3 to 4.
        read.setDborder("4");
        ccu.updateGroupNode(ROOT, read);
        assertEquals("4", ccu.getGroupNodeByName(ROOT, "g1").getDborder());
        assertTrue(ccu.getGroupNameList(ROOT).contains("g1"));

        AccessNode access = new AccessNode();
        access.setProxyName("proxy1");
        access.setConnUrl("127.0.0.1:7101");
        access.setGroups("g1");
        AccessConfig config = new AccessConfig();
        config.getAccessNodes().add(access);
        assertTrue(ccu.createAccessConfig(ROOT, config));
        assertEquals("127.0.0.1:7101", ccu.getAccessNode(ROOT, "proxy1").getConnUrl());
        // proxy1 is found for g1 through its groups field, which names g1.
        assertEquals(List.of("proxy1"), ccu.getAccessNodeByGroupName(ROOT, "g1").stream()
                .map(AccessNode::getProxyName).toList());
        access.setConnUrl("127.0.0.1:7102");
        ccu.updateAccessNode(ROOT, access);
        assertEquals("127.0.0.1:7102", ccu.getAccessConfig(ROOT).getAccessNodes().get(0).getConnUrl());
        // Both removals take away what this test made from the root the other tests share.
        ccu.deleteAccessNode(ROOT, "proxy1");
        assertTrue(ccu.deleteGroupNode(ROOT, "g1"));
        assertFalse(ccu.nodeExists(ROOT + "/groups/g1"));
    }

    @Test
    void accessSets() throws Exception {
        AccessSetNode set = new AccessSetNode();
        set.setName("as1");
        set.setInfo("first set");
        set.setAccessList(new ArrayList<>(List.of("proxyA", "proxyB")));
        ccu.createAccessSetNode(ROOT, set);
        AccessSetNode read = ccu.getAccessSetsNode(ROOT, "as1");
        assertEquals("first set", read.getInfo());
        // Compared sorted, so the check doesn't depend on the order the list is read back in.
        assertEquals(List.of("proxyA", "proxyB"), read.getAccessList().stream().sorted().toList());
        // The same set made twice fails with 904003.
        assertEquals("904003", assertThrows(CacheConfigException.class, () -> ccu.createAccessSetNode(ROOT, set))
                .getExpCode());
        // The update replaces the list: proxyA and proxyB are gone afterwards, not merged with
        // proxyC.
        set.setAccessList(new ArrayList<>(List.of("proxyC")));
        ccu.updateAccessSetNode(ROOT, set);
        assertEquals(List.of("proxyC"), ccu.getAccessSetsNode(ROOT, "as1").getAccessList());
        ccu.removeAccessSetNode(ROOT, set);
        // A removed set reads back as null rather than throwing.
        assertNull(ccu.getAccessSetsNode(ROOT, "as1"));
    }

    @Test
    void redisSetsPasswordsAndFailover() throws Exception {
        RedisSetConfig config = new RedisSetConfig();
        config.getRedisSetNodes().add(redisSet("rs1", "10.0.0.1:6379", "10.0.0.2:6379"));
        assertTrue(ccu.createRedisSetConfig(ROOT, config));
        RedisSetNode read = ccu.getRedisSetNode(ROOT, "rs1");
        // The slave is stored under its master and read back at nodes[0].slaveNodes[0].
        assertEquals("10.0.0.2:6379", read.getNodes().get(0).getSlaveNodes().get(0).getConnUrl());
        // The lookup by host finds the set whose master has that connection url.
        assertEquals(List.of("rs1"), ccu.getRedisSetNodesByHost(ROOT, "10.0.0.1:6379").stream()
                .map(RedisSetNode::getRedisSetName).toList());

        // updateStatusByHost changes the status of the master with that host in the given sets,
        // here from 0 to 1, and stores it.
        ccu.updateStatusByHost(ROOT, "10.0.0.1:6379", List.of(read), "1");
        assertEquals("1", ccu.getRedisSetNode(ROOT, "rs1").getNodes().get(0).getStatus());
        // The call reports true and the master then reads back with isEnabled false; the slaves of
        // that master host are still found afterwards.
        assertTrue(ccu.enableMasterNodeByHost("10.0.0.1:6379", ROOT));
        assertFalse(ccu.getRedisSetNode(ROOT, "rs1").getNodes().get(0).isEnabled());
        assertEquals(List.of("10.0.0.2:6379"), ccu.getSlaveNodesByMasterHost("10.0.0.1:6379", ccu.getRedisSetConfig(ROOT).getRedisSetNodes()));

        RedisSetConfig passwords = new RedisSetConfig();
        RedisSetNode secured = redisSet("rs1", "10.0.0.1:6379", "10.0.0.2:6379");
        secured.setRequirepass("secret");
        passwords.getRedisSetNodes().add(secured);
        assertTrue(ccu.createRedisPasswdConfig(ROOT, passwords));
        // The map starts with a stale entry, and the result holds only the three new ones. So the
        // stale entry is dropped, and the password is put under the set name and under each master
        // and slave host.
        Map<String, String> passwdMap = new HashMap<>(Map.of("gone:1", "old"));
        ccu.getRedisPasswdMap(passwdMap, ROOT);
        assertEquals(Map.of("rs1", "secret", "10.0.0.1:6379", "secret", "10.0.0.2:6379", "secret"), passwdMap);

        // The conf node lives under getDefaultRedisSetConfPath(ROOT) plus the set name, and its
        // redisConf text reads back as given.
        RedisSetConfNode conf = new RedisSetConfNode();
        conf.setRedisSetName("rs1");
        conf.setRedisConf("maxmemory 1gb");
        assertTrue(ccu.createRedisSetConfNode(ROOT, conf));
        assertEquals("maxmemory 1gb",
                ccu.getRedisSetConfNode(ccu.getDefaultRedisSetConfPath(ROOT) + "/rs1").getRedisConf());
        assertTrue(ccu.deleteRedisSetNode(ROOT, "rs1"));
    }

    @Test
    void usersBecomeUserGroupsWithEncryptedPasswords() throws Exception {
        ccu.createGroupNode(ROOT, new GroupNode("g7", "rs7", "7"));
        // The path gives alice one sub-set, sub1, whose child rs7 names the redis set; the node
        // data written next is her password.
        createPath(ROOT + "/users/alice/sub1/rs7");
        ccu.updateUserData(ROOT + "/users/alice", "s3cret");
        assertEquals(List.of("rs7"), ccu.getUserConfig(ROOT).getUsers().get(0).getRedisSubSets().get(0)
                .getRedisSetNames());

        // updateUserGroup turns each user into a node under userGroup. It holds the plain password
        // as userPwd and the groups on her redis sets (g7, given rs7). It also holds the password
        // RSA-encrypted with the private key.
        ccu.updateUserGroup(ROOT);
        UserGroupNode stored = com.alibaba.fastjson.JSON.parseObject(data(ROOT + "/userGroup/alice"), UserGroupNode.class);
        assertEquals("s3cret", stored.getUserPwd());
        assertEquals("g7", stored.getGroups());
        // The encrypted password differs from the plain one and reads back with the public key.
        assertNotEquals("s3cret", stored.getPassword());
        assertEquals("s3cret", new EncrypRSAUtil().decryptByPublicKey(stored.getPassword(), Constants.PUBLIC_KEY_STRING));
        assertArrayEquals(new String[] { "g7" }, ccu.getGroupNameBuUser(ROOT, "alice"));
        // Writing back the node just stored is expected to report false.
        assertFalse(ccu.updateUserGroupNode(ROOT, stored));

        // User data may also be JSON, with psw holding the encrypted password next to the
        // expiration and the client whitelist; getUserGroup decrypts psw into userPwd.
        ccu.updateUserData(ROOT + "/users/alice", "{\"psw\":\"" + stored.getPassword()
                + "\",\"expiration\":\"2099-01-01\",\"whitelists\":[\"10.0.0.9\"]}");
        UserGroupNode read = ccu.getUserGroup(ROOT, "users").get("alice");
        assertEquals("s3cret", read.getUserPwd());
        assertEquals("2099-01-01", read.getExpiration());
        assertEquals(List.of("10.0.0.9"), read.getWhitelists());
        // Bare encrypted text as the whole node data decrypts as well.
        ccu.updateUserData(ROOT + "/users/alice", stored.getPassword());
        assertEquals("s3cret", ccu.getUserGroup(ROOT, "users").get("alice").getUserPwd());
        // An unknown user fails with 904000, and a blank root with 903017.
        assertEquals("904000", assertThrows(CacheConfigException.class, () -> ccu.getGroupNameBuUser(ROOT, "bob"))
                .getExpCode());
        assertEquals("903017", assertThrows(CacheConfigException.class, () -> ccu.getGroupNameBuUser(" ", "alice"))
                .getExpCode());
        ccu.deleteGroupNode(ROOT, "g7");
    }

    /**
     * Creates each missing node from the top down, since a node needs its parent: /app/cache makes
     * /app and then /app/cache, skipping any that exist. The path must start with a slash.
     */
    static void createPath(String path) throws CacheConfigException {
        String at = "";
        for (String part : path.substring(1).split("/")) {
            at += "/" + part;
            if (!ccu.nodeExists(at)) {
                ccu.createNode(at);
            }
        }
    }

    @Test
    void allocLogsAndProxyAndClientStatus() throws Exception {
        AllocLogNode alloc = new AllocLogNode();
        alloc.setGroupName("g9");
        // The pair holds a redis set name and a db order, read back below as rs1 and 5.
        alloc.getRedisSetDbPairs().add(new RedisSetDbPair("rs1", "5"));
        AllocLogConfig config = new AllocLogConfig();
        config.getAllocLogs().add(alloc);
        assertTrue(ccu.createAllocLogConfig(ROOT, config));
        // The list is searched for g9 rather than read at index 0.
        AllocLogNode read = ccu.getAllocLogConfig(ROOT).getAllocLogs().stream()
                .filter(n -> n.getGroupName().equals("g9")).findFirst().orElseThrow();
        assertEquals("rs1", read.getRedisSetDbPairs().get(0).getRedisSetName());
        assertEquals("5", read.getRedisSetDbPairs().get(0).getDbOrder());

        // A proxy passed to updateAccessStatus gets a status node whose JSON has status 2.
        ccu.updateAccessStatus(ROOT, Map.of("proxyS", "x"));
        assertTrue(data(ROOT + "/accessStatus/proxyS").contains("\"status\":\"2\""));
        // proxyC is in both maps, and its given JSON is stored verbatim. proxyT is only in the
        // second map and gets weight 1, status 2. proxyS, stored earlier and in neither map, is
        // rewritten with weight 0, status 4.
        ccu.updateClientStatus(ROOT, Map.of("proxyC", "{\"status\":\"1\"}"), Map.of("proxyC", "", "proxyT", ""));
        assertEquals("{\"status\":\"1\"}", data(ROOT + "/accessStatus/proxyC"));
        assertTrue(data(ROOT + "/accessStatus/proxyT").contains("\"weight\":1,\"status\":\"2\""));
        assertTrue(data(ROOT + "/accessStatus/proxyS").contains("\"weight\":0,\"status\":\"4\""));
        // With both maps empty, every status node is gone afterwards, proxyS included.
        ccu.updateClientStatus(ROOT, Map.of(), Map.of());
        assertEquals(List.of(), ccu.getNodeList(ROOT + "/accessStatus"));
    }

    @Test
    void operationLogs() throws Exception {
        StepLog step = new StepLog();
        step.setStep("copy");
        step.setSuccess(Success.YES);
        ExpansionLogDetail detail = new ExpansionLogDetail();
        // The detail's own success is NO while its one step is YES; the update below flips the
        // detail only.
        detail.setaNewHost("10.0.0.5");
        detail.setLogs(new ArrayList<>(List.of(step)));
        detail.setCreateTime(new Date());
        detail.setSuccess(Success.NO);
        ExpansionLog expansion = new ExpansionLog();
        expansion.setTargetHost("10.0.0.5:6379");
        expansion.setExpansionLogDetail(detail);
        assertTrue(ccu.createExpansionLog(ROOT, expansion));
        ExpansionLog readExpansion = ccu.getExpansionLog(ROOT, "10.0.0.5:6379");
        assertEquals("copy", readExpansion.getExpansionLogDetail().getLogs().get(0).getStep());
        // The stored log is changed by editing the same bean and writing it again; the read then
        // shows YES.
        detail.setSuccess(Success.YES);
        assertTrue(ccu.updateExpansionLog(ROOT, expansion));
        assertEquals(Success.YES, ccu.getExpansionLog(ROOT, "10.0.0.5:6379").getExpansionLogDetail().getSuccess());

        SwitchOverLogDetail switchDetail = new SwitchOverLogDetail();
        switchDetail.setBuffIp("10.0.0.7");
        switchDetail.setLogs(new ArrayList<>(List.of(step)));
        SwitchOverLog switchOver = new SwitchOverLog();
        switchOver.setMasterIp("10.0.0.6");
        switchOver.setSwitchOverLogDetail(switchDetail);
        assertTrue(ccu.createSwitchOverLog(ROOT, switchOver));
        assertEquals("10.0.0.7", ccu.getSwitchOverLog(ROOT, "10.0.0.6").getSwitchOverLogDetail().getBuffIp());
        // The one switch-over log made here is the only one under ROOT at this point.
        assertEquals(1, ccu.getSwitchOverLogAll(ROOT).size());
        assertTrue(ccu.deleteSwitchOverLog(ROOT, "10.0.0.6"));

        RedisUpdateStepLog updateStep = new RedisUpdateStepLog();
        updateStep.setHost("10.0.0.8");
        RedisUpdateLogDetail updateDetail = new RedisUpdateLogDetail();
        updateDetail.setLogs(new ArrayList<>(List.of(updateStep)));
        RedisUpdateLog update = new RedisUpdateLog();
        update.setMasterIp("10.0.0.8");
        update.setRedisUpdateLogDetail(updateDetail);
        assertTrue(ccu.createRedisUpdateLog(ROOT, update));
        // The step's host field survives the round trip as a RedisUpdateStepLog.
        assertEquals("10.0.0.8",
                ccu.getRedisUpdateLog(ROOT, "10.0.0.8").getRedisUpdateLogDetail().getLogs().get(0).getHost());

        // The sync status node is named by host:port under syncStatus.
        assertTrue(ccu.createSyncStatusNode(ROOT, "10.0.0.8:6379"));
        assertTrue(ccu.nodeExists(ROOT + "/syncStatus/10.0.0.8:6379"));
        assertTrue(ccu.deleteSyncStatusNode(ROOT, "10.0.0.8:6379"));
        // A missing expansion log reads as null, not as an error.
        assertNull(ccu.getExpansionLog(ROOT, "nobody"));
    }

    @Test
    void synmonitorLocksMonitorConfigsAndRawNodes() throws Exception {
        // The returned value is the full path of the new lock, while getSynmonitorLockNodeNames
        // lists plain names, so only its last segment is compared.
        String lock = ccu.createSynmonitorLockNode(ROOT);
        assertTrue(ccu.getSynmonitorLockNodeNames(ROOT).contains(lock.substring(lock.lastIndexOf('/') + 1)));
        // Given {} as data, the lock node parses into an empty SynmonitorLockNode and is counted.
        ccu.updateNodeData(lock, "{}");
        assertEquals(1, ccu.getSynmonitorLockNodes(ROOT, null).size());

        ccu.createNode(ROOT + "/monitor/m1");
        // Monitor configs are JSON in nodes under ROOT/monitor; getMonitorConfig finds m1 by its
        // name and maps logType.
        ccu.updateNodeData(ROOT + "/monitor/m1", "{\"monitorConfName\":\"m1\",\"logType\":\"File\"}");
        assertEquals("File", ccu.getMonitorConfig("m1", ROOT).get(0).getLogType());

        assertTrue(ccu.createNode(ROOT + "/raw"));
        assertTrue(ccu.updateNodeData(ROOT + "/raw", "v"));
        assertEquals("v", data(ROOT + "/raw"));
        assertTrue(ccu.getNodeList(ROOT).contains("raw"));
        assertTrue(ccu.deleteNode(ROOT + "/raw"));
        assertFalse(ccu.nodeExists(ROOT + "/raw"));
        // A deleted node reads as null from getNode.
        assertNull(ccu.getNode(ROOT + "/raw"));
    }

    @Test
    void beanToSubtreeAndBack() throws Exception {
        MonitorStat stat = new MonitorStat();
        stat.setRingListSize(100L);
        stat.setUploadRedisOpen(true);
        // createOrUpdateZkNode writes the bean as a subtree under ROOT, and getZkNode builds a
        // MonitorStat back from it; both the long and the boolean survive.
        assertTrue(ccu.createOrUpdateZkNode(ROOT, stat));
        MonitorStat read = ccu.getZkNode(ROOT, MonitorStat.class);
        assertEquals(100L, read.getRingListSize());
        assertTrue(read.getUploadRedisOpen());
    }

    @Test
    void everyXmlBoundConfigAndLogBuildsItsBinding() throws Exception {
        // Building one context over these classes fails if any bound class, or one it reaches, has
        // a mapping error, so not throwing is the whole check.
        JAXBContext.newInstance(ObjectFactory.class, RedisUpdateLog.class, SwitchOverLog.class,
                InstanceSwitchLog.class, UserGroupConfig.class);
    }

    @Test
    void badJsonInANodeIsAnError() throws Exception {
        ccu.createNode(ROOT + "/groups/broken");
        ccu.updateNodeData(ROOT + "/groups/broken", "{not json");
        // Unparseable JSON in a group node surfaces as an exception rather than as a null group.
        assertThrows(Exception.class, () -> ccu.getGroupNodeByName(ROOT, "broken"));
        ccu.deleteNode(ROOT + "/groups/broken");
    }

    @Test
    void redisAuthUtilKeepsPasswordsInStepWithZooKeeper() throws Exception {
        RedisSetConfig passwords = new RedisSetConfig();
        RedisSetNode set = redisSet("rsAuth", "10.1.0.1:6379", "10.1.0.2:6379");
        set.setRequirepass("pA");
        passwords.getRedisSetNodes().add(set);
        ccu.createRedisPasswdConfig(ROOT, passwords);
        // Changes reach RedisAuthUtil through ZooKeeper asynchronously, so each check below polls
        // with waitFor instead of asserting at once.
        RedisAuthUtil.getInstance(server.hosts(), ROOT);
        // Passwords are looked up by host as well as by set name.
        waitFor(() -> "pA".equals(RedisAuthUtil.getRedisPasswd("10.1.0.2:6379")));
        set.setRequirepass("pB");
        ccu.updateRedisPasswdNode(ROOT, set);
        waitFor(() -> "pB".equals(RedisAuthUtil.getRedisPasswd("rsAuth")));
        ccu.deleteRedisPasswdNode(ROOT, "rsAuth");
        // After the delete, the set's hosts have no password at all.
        waitFor(() -> RedisAuthUtil.getRedisPasswd("10.1.0.1:6379") == null);
    }

    /** Takes the lock on lockStr in a thread of its own; the list gets the holder's name once it holds. */
    static Thread take(RedisInfoLocks lock, String lockStr, String name, List<String> holding) throws Exception {
        // A Runnable can't throw checked exceptions, so a failure in check is rethrown unchecked
        // and ends the thread.
        Thread taker = new Thread(() -> {
            try {
                lock.check(lockStr);
                holding.add(name);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        taker.start();
        // Gives the thread 300 ms to either take the lock or block in check before the caller goes
        // on.
        Thread.sleep(300);
        return taker;
    }

    /**
     * Each call makes a new client with a 10-second session, locking under /app/cache.
     */
    static RedisInfoLocks lock() throws Exception {
        return new RedisInfoLocks(server.hosts(), RedisInfoLocks.SessionTimeout.Sec10, "/app/cache");
    }

    @Test
    void redisInfoLocksGiveTheLockToOneHolderAtATime() throws Exception {
        // The lock root must exist before any lock is made.
        createPath("/app/cache");
        // all made first: the client's mutex is static, and each new client replaces it
        RedisInfoLocks a = lock();
        RedisInfoLocks b = lock();
        RedisInfoLocks c = lock();
        List<String> holding = new CopyOnWriteArrayList<>();
        // All three use the same name: A takes it first, and B and C block in check.
        take(a, "10.0.0.1", "A", holding);
        take(b, "10.0.0.1", "B", holding);
        take(c, "10.0.0.1", "C", holding);
        assertEquals(List.of("A"), holding);
        a.unlock();
        waitFor(() -> holding.contains("B"));
        // Half a second more shows C still waiting while B holds the lock.
        Thread.sleep(500);
        assertEquals(List.of("A", "B"), holding);
        b.unlock();
        waitFor(() -> holding.contains("C"));
        // Released last, so no thread is left blocked.
        c.unlock();
    }

    @Test
    void locksOnTheSharedSessionOutliveAnotherLocksUnlock() throws Exception {
        createPath("/app/cache");
        new RedisInfoLocksClient(server.hosts()); // a live session for the sharing locks to take
        // The trailing true makes both locks use the shared session; the second check must still
        // go through after the first unlock.
        RedisInfoLocks first = new RedisInfoLocks(server.hosts(), RedisInfoLocks.SessionTimeout.Sec10, "/app/cache", true);
        RedisInfoLocks second = new RedisInfoLocks(server.hosts(), RedisInfoLocks.SessionTimeout.Sec10, "/app/cache", true);
        first.check("10.0.0.2");
        first.unlock();
        second.check("10.0.0.2");
        second.unlock();
    }

    @Test
    void aLockWaitsOnlyForHoldersOfItsOwnName() throws Exception {
        createPath("/app/cache");
        RedisInfoLocks other = lock();
        RedisInfoLocks mine = lock();
        List<String> holding = new CopyOnWriteArrayList<>();
        take(other, "10.0.0.10", "other", holding);
        // join waits up to 5 s; had mine stayed blocked, holding would lack mine.
        take(mine, "10.0.0.1", "mine", holding).join(5000);
        assertEquals(List.of("other", "mine"), holding);
        other.unlock();
        mine.unlock();
    }
}
