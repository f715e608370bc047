/*
 * Reads and writes the cache cluster's configuration tree in ZooKeeper. The tree holds access
 * nodes, groups, redis sets and their password mirror, users and user groups, access sets,
 * allocation logs, status nodes, operation logs, monitor entries and a monitor lock. create()
 * stores one ZooKeeper handle and one watcher in static fields shared by every caller and returns
 * the single instance, so every method works against the most recent connection until close()
 * clears it. Most readers list the children of a fixed subtree under a root path and parse each
 * child's JSON with fastjson. Most writers stamp a node's lastestTime, check the stored stamp
 * before overwriting, and then write the current millisecond time into the subtree's parent node
 * as a version that chkConfigVersion compares. A separate path marshals JAXB beans to XML,
 * flattens the elements into path-to-text entries stored as nodes, and rebuilds beans from such
 * nodes the reverse way.
 */
package com.privevik.itrdc.cache.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.privevik.itrdc.cache.common.Constants;
import com.privevik.itrdc.cache.common.MonitorConstants;
import com.privevik.itrdc.cache.common.cacheconf.bean.AccessConfig;
import com.privevik.itrdc.cache.common.cacheconf.bean.AccessNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.AccessSetConfig;
import com.privevik.itrdc.cache.common.cacheconf.bean.AccessSetNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.AllocLogConfig;
import com.privevik.itrdc.cache.common.cacheconf.bean.AllocLogNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.ExpansionLog;
import com.privevik.itrdc.cache.common.cacheconf.bean.ExpansionLogDetail;
import com.privevik.itrdc.cache.common.cacheconf.bean.GroupConfig;
import com.privevik.itrdc.cache.common.cacheconf.bean.GroupNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.InstanceSwitchLog;
import com.privevik.itrdc.cache.common.cacheconf.bean.InstanceSwitchLogDetail;
import com.privevik.itrdc.cache.common.cacheconf.bean.MasterNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.MigrationLog;
import com.privevik.itrdc.cache.common.cacheconf.bean.MigrationLogDetail;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisSetConfConfig;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisSetConfNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisSetConfig;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisSetDbPair;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisSetNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisSubSetNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisUpdateLog;
import com.privevik.itrdc.cache.common.cacheconf.bean.RedisUpdateLogDetail;
import com.privevik.itrdc.cache.common.cacheconf.bean.SlaveNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.SwitchOverLog;
import com.privevik.itrdc.cache.common.cacheconf.bean.SwitchOverLogDetail;
import com.privevik.itrdc.cache.common.cacheconf.bean.SynmonitorLockNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.UserConfig;
import com.privevik.itrdc.cache.common.cacheconf.bean.UserGroupConfig;
import com.privevik.itrdc.cache.common.cacheconf.bean.UserGroupNode;
import com.privevik.itrdc.cache.common.cacheconf.bean.UserNode;
import com.privevik.itrdc.cache.common.exception.CacheConfigException;
import com.privevik.itrdc.cache.common.monitor.bean.MonitorConfig;
import com.privevik.itrdc.cache.common.utils.zk.Config;
import com.privevik.itrdc.cache.common.utils.zk.ZKCreator;
import com.privevik.itrdc.cache.common.utils.zk.ZKwatcher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every public method except the static XML helpers reaches ZooKeeper through the static zk field,
 * so create() must have run first. The synchronized methods all lock the one shared instance, so
 * they run one at a time across threads in this JVM.
 */
public class CacheConfigUtils {

    /**
     * Shared ZooKeeper handle. Each create() call replaces it and close() sets it to null, for
     * every holder of the instance. All ZooKeeperUtils calls in this class use it, except
     * doRecGetZkNode, which takes the handle as an argument.
     */
    public static ZooKeeper zk;

    /**
     * Used only by chkConnect to report whether the session is connected.
     */
    public static ZKwatcher zkWatcher;

    public static final String DEFAULT_HOST = "127.0.0.1";

    private static final Logger logger = LoggerFactory.getLogger(CacheConfigUtils.class);

    /**
     * A map key such as "/cfg" splits on the separator into an empty first part and the name, so
     * exactly two parts mark the document's root element in toXmlByZkDataMap.
     */
    private static final int ROOT_PATH_ARR_LENGTH = 2;

    /**
     * Connects and builds the watcher on every call, overwriting the static handles, and then
     * returns the same instance each time. Two callers using different hosts therefore end up
     * sharing whichever connection was created last.
     */
    public static CacheConfigUtils create(String zkHost) throws CacheConfigException {
        zk = ZooKeeperUtils.connect(zkHost);
        zkWatcher = ZKCreator.getZkWatcher(new Config(zkHost));
        return GroupConfigUtilsHolder.instance;
    }

    /**
     * With the bare root "/" the result is "/monitor"; with "/apps/cache" it is
     * "/apps/cache/monitor". Every getDefault*Path method follows this rule through isRoot, so no
     * doubled separator appears directly under the ZooKeeper root.
     */
    public String getDefaultMonitorPath(String rootPath) {
        if (isRoot(rootPath)) {
            return rootPath + "monitor";
        }

        return rootPath + Constants.DEFL_PATH_SPLIT + "monitor";
    }

    /**
     * Checks existence first, so running initCacheConfig again on a tree that is already set up
     * only creates the nodes that are missing.
     */
    private void tryCreateNode(String path) throws CacheConfigException {
        if (!ZooKeeperUtils.nodeExists(zk, path)) {
            ZooKeeperUtils.tryToCreateNode(zk, path);
        }
    }

    /**
     * 逐级创建根路径，并创建各默认配置节点
     *
     * @param url
     * @param rootpath
     * @throws CacheConfigException
     */
    public void initCacheConfig(String url, String rootpath) throws CacheConfigException {
        // A trailing separator is accepted only for the bare root. For example "/apps/cache/" is
        // rejected, because the path helpers would join it as "/apps/cache//groups".
        if (!rootpath.equals("/") && rootpath.endsWith("/")) {
            throw new CacheConfigException("903018");
        }
        // Creates each ancestor in turn, parents before children, as ZooKeeper requires.
        // "/apps/cache" loses its leading separator, splits into ["apps","cache"], and creates
        // "/apps" and then "/apps/cache". The bare root "/" ends with a separator and skips this
        // loop.
        if (rootpath != null && !rootpath.trim().endsWith("/")) {
            String[] paths = rootpath.replaceAll("^/", "").split("/");
            String needCreatePath = "";
            for (String path : paths) {
                needCreatePath = needCreatePath + "/" + path;
                tryCreateNode(needCreatePath);
            }
        }
        // Creates the thirteen fixed subtrees the rest of this class reads. getAccessConfig,
        // getGroupConfig, getRedisSetConfig, getUserConfig and similar readers throw
        // ZKSERVICES_CANNOT_BE_FOUND when their subtree is absent.
        tryCreateNode(getDefaultAccessPath(rootpath));
        tryCreateNode(getDefaultGroupsPath(rootpath));
        tryCreateNode(getDefaultRedisSetPath(rootpath));
        tryCreateNode(getDefaultUserPath(rootpath));
        tryCreateNode(getDefaultMonitorPath(rootpath));
        tryCreateNode(getDefaultAccessSetPath(rootpath));
        tryCreateNode(getDefaultAllocLogsPath(rootpath));
        tryCreateNode(getDefaultUserGroupPath(rootpath));
        tryCreateNode(getDefaultClientsPath(rootpath));
        tryCreateNode(getDefaultAccessStatusPath(rootpath));
        tryCreateNode(getDefaultRedisSetConfPath(rootpath));
        tryCreateNode(getDefaultRedisPasswdPath(rootpath));
        tryCreateNode(getDefaultSynmonitorLockPath(rootpath));
    }

    // 单例服务访问类

    private static class GroupConfigUtilsHolder {
        /**
         * The JVM initializes this holder class once, on first use, so every create() call returns
         * this same object, and its synchronized methods share one monitor.
         */
        private static CacheConfigUtils instance = new CacheConfigUtils();
    }

    /**
     * Reports the watcher's view of the session. It throws a NullPointerException after close() or
     * before create(), because zkWatcher is then null.
     */
    public boolean chkConnect() throws CacheConfigException {
        return zkWatcher.getStatus().isConnected();
    }

    /**
     * Version nodes hold the millisecond time, as text, written by the update*Version helpers. A
     * match, ignoring case, means the caller's copy is current. A blank version or path throws
     * PARAM_DATA_IS_NULL instead of returning false.
     */
    public boolean chkConfigVersion(String version, String configPath) throws CacheConfigException {
        if (StringUtils.isNotEmpty(version) && StringUtils.isNotBlank(version)
                && StringUtils.isNotEmpty(configPath) && StringUtils.isNotBlank(configPath)) {
            byte[] zkversion = ZooKeeperUtils.getZKNodeData(zk, configPath);
            if (version.equalsIgnoreCase(new String(zkversion))) {
                return true;
            }

            return false;
        }

        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * Returns the names of the children of the groups node, one per group, in the order
     * getChildren yields them. A blank root throws.
     */
    public List<String> getGroupNameList(String rootPath) throws CacheConfigException {
        List<String> groupNameList = null;

        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {

            String groupsPath = getDefaultGroupsPath(rootPath);
            groupNameList = ZooKeeperUtils.getChildren(zk, groupsPath);
            return groupNameList;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     *  获取代理接入机对象(返回满足匹配条件的代理接入机列表)
     *
     * @param rootPath
     * @param accessSetName
     * @return
     */
    public List<AccessNode> getAccessConfigByAccessSetName(String rootPath, String accessSetName)
            throws CacheConfigException {
        // Recomputes the groups string that each access node in the given access set should carry
        // and writes it back when it differs. For example, groups g1 and g2 on redis set A and g3
        // on B give {A:"g1,g2", B:"g3"}. A user subset bound to this access set (names compared
        // ignoring case) that lists A and B yields "g1,g2,g3". Every access node named under
        // accessSets/<set> whose groups differ is then updated.
        AccessConfig accConfig = getAccessConfig(rootPath);
        List<AccessNode> accessNodes = accConfig.getAccessNodes();

        // 读取分组，按热点名称汇总分组,格式为{热点名称:分组1,分组2,分组n}
        String groupsPath = getDefaultGroupsPath(rootPath);
        List<String> groupsNames = ZooKeeperUtils.getChildren(zk, groupsPath);

        // Maps a redis set name to a comma-joined list of its groups, appended in the order the
        // group children are listed. It reads and parses every group node, so a malformed group
        // throws ILLEGAL_DATA_STRUCTURE from parseObject.
        Map<String, String> group2redisSet = new HashMap<String, String>();
        for (String groupName : groupsNames) {
            GroupNode group = parseObject(
                    new String(ZooKeeperUtils.getZKNodeData(zk,
                            groupsPath + Constants.DEFL_PATH_SPLIT + groupName)),
                    GroupNode.class);
            if (group2redisSet.get(group.getRedisSetName()) == null) {
                group2redisSet.put(group.getRedisSetName(), group.getGroupName());
            } else {
                group2redisSet.put(group.getRedisSetName(),
                        group2redisSet.get(group.getRedisSetName()) + ',' + group.getGroupName());
            }
        }

        // 拼接代理允许接入分组属性
        List<UserNode> userNodes = getUserConfig(rootPath).getUsers();
        String accgroupInfo = "";
        // Remembers the redis sets already handled, so a set that appears under several users or
        // subsets contributes its groups only once.
        List<String> hasAddRedisSet = new ArrayList<String>();
        for (UserNode usernode : userNodes) {
            List<RedisSubSetNode> redisSubSets = usernode.getRedisSubSets();
            for (RedisSubSetNode redisSubSet : redisSubSets) {
                if (accessSetName.toLowerCase()
                        .equals(redisSubSet.getAccessSetName().toLowerCase())) {
                    for (String redis : redisSubSet.getRedisSetNames()) {
                        if (!hasAddRedisSet.contains(redis)) {
                            String redis2group = group2redisSet.get(redis);
                            // The first set that has groups replaces the empty starting value, and
                            // later sets are appended after a comma. A set with no groups is still
                            // marked as handled and adds nothing.
                            if (accgroupInfo == "" && redis2group != null) {
                                accgroupInfo = redis2group;
                            } else if (redis2group != null) {
                                accgroupInfo = accgroupInfo + ',' + redis2group;
                            }
                            hasAddRedisSet.add(redis);
                        }
                    }
                }
            }
        }

        // Only access nodes listed as children of this access set are returned and updated.
        String path = getDefaultAccessSetPath(rootPath) + Constants.DEFL_PATH_SPLIT + accessSetName;
        List<String> accessNames = ZooKeeperUtils.getChildren(zk, path);

        List<AccessNode> accnodeList = new ArrayList<AccessNode>();
        // Results keep the order of the access config, not the order of the set's children. Each
        // node passed to updateAccessNode carries the lastestTime just read, so the stamp check
        // there passes unless another writer saved the node in between. In that case
        // FAIL_TO_DATA_COMPARE ends the whole call, and the nodes already updated stay written.
        for (AccessNode accnode : accessNodes) {
            for (String accname : accessNames) {
                if (accname.equals(accnode.getProxyName())) {
                    if (!accnode.getGroups().equals(accgroupInfo)) {
                        accnode.setGroups(accgroupInfo);
                        updateAccessNode(rootPath, accnode);
                    }
                    accnodeList.add(accnode);
                }
            }
        }
        return accnodeList;
    }

    /**
     * A blank root returns null instead of throwing, unlike most readers here. The version is the
     * text stored on the accesses node itself. Each child is read with getAccessNode, which gives
     * null for a child removed between the listing and the read, so the list can contain nulls.
     */
    public AccessConfig getAccessConfig(String rootPath) throws CacheConfigException {
        AccessConfig accessConf = null;

        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            String accessesPath = getDefaultAccessPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, accessesPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }

            accessConf = new AccessConfig();
            byte[] accessVersion = ZooKeeperUtils.getZKNodeData(zk, accessesPath);
            accessConf.setVersion(new String(accessVersion));

            List<String> nodeNames = ZooKeeperUtils.getChildren(zk, accessesPath);
            if (nodeNames != null && nodeNames.size() > 0) {
                for (String nodeStr : nodeNames) {
                    AccessNode aNode = getAccessNode(rootPath, nodeStr);
                    accessConf.getAccessNodes().add(aNode);
                }
            }
        }
        return accessConf;
    }

    /**
     * 获取用户组对象
     *
     * @param userName
     * @param rootPath
     * @return
     * @throws CacheConfigException
     */
    public UserGroupConfig getUserGroupConfig(String userName, String rootPath)
            throws CacheConfigException {
        // With a non-empty userName, only userGroup/<userName> is read. Otherwise every child is
        // read. Each read goes through getUserGroupNode, which can rewrite the stored node as a
        // side effect, so this getter can write to ZooKeeper.
        UserGroupConfig userGroupConf = null;

        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            String userGroupPath = getDefaultUserGroupPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, userGroupPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }

            userGroupConf = new UserGroupConfig();
            byte[] zkversion = ZooKeeperUtils.getZKNodeData(zk, userGroupPath);
            userGroupConf.setVersion(new String(zkversion));

            if (userName != null && !"".equals(userName)) {
                String nodePath = userGroupPath + Constants.DEFL_PATH_SPLIT + userName;
                UserGroupNode userGroupNode = getUserGroupNode(nodePath);
                userGroupConf.getUserGroupNodes().add(userGroupNode);
            } else {
                List<String> userNames = ZooKeeperUtils.getChildren(zk, userGroupPath);
                if (userNames != null && userNames.size() > 0) {
                    for (String userStr : userNames) {
                        String nodePath = userGroupPath + Constants.DEFL_PATH_SPLIT + userStr;
                        UserGroupNode userGroupNode = getUserGroupNode(nodePath);
                        userGroupConf.getUserGroupNodes().add(userGroupNode);
                    }
                }
            }

            return userGroupConf;
        }

        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * 获取用户组对象
     *
     * @param nodePath 节点路径
     * @return
     * @throws CacheConfigException
     */
    public UserGroupNode getUserGroupNode(String nodePath) throws CacheConfigException {
        // Derives the matching users node from the path. For "/apps/cache/userGroup/u1" this gives
        // username "u1", root "/apps/cache" and user path "/apps/cache/users/u1". The path is
        // split before the blank check, so it must contain at least two separators. A path like
        // "/x" makes substring throw StringIndexOutOfBoundsException.
        UserGroupNode userGroupNode = null;
        int index = nodePath.lastIndexOf(Constants.DEFL_PATH_SPLIT);

        String username = nodePath.substring(index + 1);
        String rootPath =
                nodePath.substring(0, index).substring(0,
                        nodePath.substring(0, index).lastIndexOf(Constants.DEFL_PATH_SPLIT));
        String userPath =
                rootPath + Constants.DEFL_PATH_SPLIT + "users" + Constants.DEFL_PATH_SPLIT
                        + username;
        logger.info(userPath);

        if (StringUtils.isNotEmpty(nodePath) && StringUtils.isNotBlank(nodePath)) {
            if (!ZooKeeperUtils.nodeExists(zk, nodePath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }
            // Reads the user group JSON, then takes expiration and whitelists from the users
            // node's JSON, which is treated as the source for those two fields.
            String nodeData = new String(ZooKeeperUtils.getZKNodeData(zk, nodePath));
            try {
                userGroupNode = parseObject(nodeData, UserGroupNode.class);

                JSONObject object =
                        JSONObject.parseObject(new String(ZooKeeperUtils.getZKNodeData(zk, userPath)));
                String expiration = object.getString("expiration");
                JSONArray wlsArr = object.getJSONArray("whitelists");

                List<String> wls = new ArrayList<String>();
                // Copies whitelist entries one by one as strings. A missing or empty array leaves
                // the list empty, which still counts as a value when compared below.
                if (wlsArr != null && wlsArr.size() != 0) {
                    for (int i = 0; i < wlsArr.size(); i++) {
                        String wl = wlsArr.getString(i);
                        wls.add(wl);
                    }
                }

                String liststr = listToString(wls, ',');
                logger.info(liststr);

                // Writes back when the stored userPwd is empty, or when expiration or the
                // whitelists differ. Whitelists are compared as comma-joined strings, so order
                // matters: ["a","b"] against a stored ["b","a"] triggers a rewrite. A stored
                // expiration of "0" against "30" on the users node writes "30".
                if ("".equals(userGroupNode.getUserPwd())
                        || !expiration.equals(userGroupNode.getExpiration())
                        || !listToString(wls, ',').equals(
                        listToString(userGroupNode.getWhitelists(), ','))) {
                    userGroupNode.setExpiration(expiration);
                    userGroupNode.setWhitelists(wls);
                    ZooKeeperUtils.updateNodeData(zk, nodePath, JSON.toJSONString(userGroupNode)
                            .getBytes("utf-8"));
                }
            } catch (Exception e) {
                logger.info(e.getMessage());
            }
            return userGroupNode;
        }

        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * list拼接字符串
     *
     * @param list
     * @param separator
     * @return
     */
    public String listToString(List list, char separator) {
        // Joins the elements' string forms with the separator. ["g1","g2"] with ',' gives "g1,g2",
        // and an empty list gives an empty string.
        return StringUtils.join(list.toArray(), separator);
    }

    /**
     * 根据热点名称，获取分组名称列表
     *
     * @param redisSetName 热点名称
     * @param rootPath 起始路径
     * @return
     * @throws CacheConfigException
     */
    public List<String> getGroupsByRedisSetName(String redisSetName, String rootPath)
            throws CacheConfigException {
        // Scans and parses every group node, so the cost grows with the number of groups. Matching
        // is exact and case-sensitive. A blank redis set name throws PARAM_DATA_IS_NULL.
        List<String> groupNodes = new ArrayList<String>();
        if (StringUtils.isNotBlank(redisSetName)) {
            String groupsPath = getDefaultGroupsPath(rootPath);
            List<String> groupsNames = ZooKeeperUtils.getChildren(zk, groupsPath);

            for (String groupName : groupsNames) {
                byte[] node = ZooKeeperUtils.getZKNodeData(zk, groupsPath
                        + Constants.DEFL_PATH_SPLIT + groupName);
                GroupNode group = parseObject(new String(node), GroupNode.class);
                if (redisSetName.equals(group.getRedisSetName())) {
                    groupNodes.add(group.getGroupName());
                }
            }
            return groupNodes;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * 根据热点名称列表，获取分组名称列表
     *
     * @param redisSetNames 热点名称列表
     * @param rootPath 起始路径
     * @return
     * @throws CacheConfigException
     */
    public List<String> getGroupsByRedisSetNames(List<String> redisSetNames, String rootPath)
            throws CacheConfigException {
        // Same scan as getGroupsByRedisSetName, but a group is kept when its redis set is anywhere
        // in the list. A null or empty list throws. Groups keep the order of the groups listing,
        // not of the input list.
        List<String> groupNodes = new ArrayList<String>();
        if (CollectionUtils.isNotEmpty(redisSetNames)) {
            String groupsPath = getDefaultGroupsPath(rootPath);
            List<String> groupsNames = ZooKeeperUtils.getChildren(zk, groupsPath);

            for (String groupName : groupsNames) {
                byte[] node = ZooKeeperUtils.getZKNodeData(zk, groupsPath
                        + Constants.DEFL_PATH_SPLIT + groupName);
                GroupNode group = parseObject(new String(node), GroupNode.class);
                if (redisSetNames.contains(group.getRedisSetName())) {
                    groupNodes.add(group.getGroupName());
                }
            }

            return groupNodes;
        }

        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * Like getAccessConfig, but a blank root throws. A group that cannot be read or parsed is
     * logged and skipped, so the result can hold fewer groups than there are children.
     */
    public GroupConfig getGroupConfig(String rootPath) throws CacheConfigException {
        GroupConfig groupConf = null;

        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            String groupPath = getDefaultGroupsPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, groupPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }

            groupConf = new GroupConfig();
            byte[] zkversion = ZooKeeperUtils.getZKNodeData(zk, groupPath);
            groupConf.setVersion(new String(zkversion));

            List<String> nodeNames = ZooKeeperUtils.getChildren(zk, groupPath);
            if (nodeNames != null && nodeNames.size() > 0) {
                for (String nodeStr : nodeNames) {
                    try {
                        String nodePath = groupPath + Constants.DEFL_PATH_SPLIT + nodeStr;
                        GroupNode groupNode = getGroupNode(nodePath);
                        groupConf.getGroupNodes().add(groupNode);
                    } catch (CacheConfigException e) {
                        // Catching per group keeps one bad node from hiding all the others. The
                        // caller gets no sign of the skip beyond the log.
                        logger.error("分组" + nodeStr + "的zk节点数据存在异常.", e);
                    }
                }
            }
            return groupConf;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * 根据角色名称，获取热点名称列表
     *
     * @param accessSetName 角色名称
     * @param rootPath 起始路径
     * @return
     * @throws CacheConfigException
     */
    public List<String> getRedisSetsByAccessSet(String accessSetName, String rootPath)
            throws CacheConfigException {
        // Uses an exact, case-sensitive match on the access set name, unlike
        // getAccessConfigByAccessSetName. Duplicates are kept: if two users bind the same access
        // set to subsets that both list set A, A appears twice.
        List<String> redisSetNodes = new ArrayList<String>();
        if (StringUtils.isNotEmpty(accessSetName) && StringUtils.isNotBlank(accessSetName)) {
            UserConfig userConfig = getUserConfig(rootPath);
            List<UserNode> userNodes = userConfig.getUsers();
            for (int i = 0; i < userNodes.size(); i++) {
                List<RedisSubSetNode> redisSubSetNodes = userNodes.get(i).getRedisSubSets();

                for (int j = 0; j < redisSubSetNodes.size(); j++) {
                    if (accessSetName.equals(redisSubSetNodes.get(j).getAccessSetName())) {
                        RedisSubSetNode redisSubSetNode = redisSubSetNodes.get(j);
                        redisSetNodes.addAll(redisSubSetNode.getRedisSetNames());
                    }
                }
            }
            return redisSetNodes;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * 根据host获取分组数据
     *
     * @param rootPath
     * @param host
     * @return
     */
    public List<GroupNode> getGroupNodesByHost(String rootPath, String host)
            throws CacheConfigException {
        // Returns null when there are no groups. The host is compared with each master's connUrl
        // ignoring case. A group is added once per matching master, so a set with two masters at
        // the same address lists its group twice. Each group costs one redis set read, and a
        // missing set is skipped.
        List<GroupNode> groupNodes = null;
        GroupConfig groupConf = getGroupConfig(rootPath);
        if (groupConf != null && groupConf.getGroupNodes().size() > 0) {
            groupNodes = new ArrayList<GroupNode>();
            RedisSetNode redisSetNode = null;
            for (GroupNode tmpNode : groupConf.getGroupNodes()) {
                redisSetNode = getRedisSetNode(rootPath, tmpNode.getRedisSetName());
                if (redisSetNode != null && redisSetNode.getNodes().size() > 0) {
                    for (MasterNode mNode : redisSetNode.getNodes()) {
                        if (host.equalsIgnoreCase(mNode.getConnUrl())) {
                            groupNodes.add(tmpNode);
                        }
                    }
                }
            }
        }
        return groupNodes;
    }

    /**
     * 根据主老板机地址从分组获取从老板机地址
     *
     * @param masterHost
     * @param redisSetNodes
     * @return
     */
    public List<String> getSlaveNodesByMasterHost(String masterHost,
                                                  List<RedisSetNode> redisSetNodes) {
        // Returns null when no master with exactly this connUrl has slaves. The list is rebuilt
        // for each matching master that has slaves, so with several matches the last one decides
        // the result. Slave addresses keep their listed order.
        List<String> slaveList = null;
        if (redisSetNodes != null && redisSetNodes.size() > 0) {
            for (RedisSetNode rsn : redisSetNodes) {
                List<MasterNode> mNodes = rsn.getNodes();
                if (mNodes != null && mNodes.size() > 0) {
                    for (MasterNode mNode : mNodes) {
                        if (mNode.getConnUrl().equals(masterHost)) {
                            List<SlaveNode> sNodes = mNode.getSlaveNodes();
                            if (sNodes != null && sNodes.size() > 0) {
                                slaveList = new ArrayList<String>();
                                for (SlaveNode sNode : sNodes) {
                                    slaveList.add(sNode.getConnUrl());
                                }
                            }
                        }
                    }
                }
            }
        }
        return slaveList;
    }

    /**
     * Clears the shared handles for every holder of the instance. Methods that touch ZooKeeper
     * then need create() to run again.
     */
    public void close() throws InterruptedException {
        zk = null;
        zkWatcher = null;
    }

    public AccessNode getAccessNode(String rootPath, String accessName)
            throws CacheConfigException {
        // Returns null when the access node does not exist, rather than throwing.
        String nodePath = getDefaultAccessPath(rootPath) + Constants.DEFL_PATH_SPLIT + accessName;
        return getAccessNode(nodePath);
    }

    public List<AccessNode> getAccessNodeByAccessName(String rootPath, List<String> accessNameList)
            throws CacheConfigException {
        // Returns null for a null or empty name list. Names without a node add null entries, so
        // the output length always equals the input length.
        List<AccessNode> accNodeList = null;
        if (accessNameList != null && !accessNameList.isEmpty()) {
            accNodeList = new ArrayList<AccessNode>();
            for (String accessName : accessNameList) {
                accNodeList.add(getAccessNode(rootPath, accessName));
            }
        }
        return accNodeList;
    }

    public List<AccessNode> getAccessNodeByGroupName(String rootPath, String groupName)
            throws CacheConfigException {
        // Loads the whole access config and filters it in memory. A blank root or group name
        // throws PARAM_DATA_IS_NULL.
        List<AccessNode> accNodeList = null;
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && StringUtils.isNotEmpty(groupName) && StringUtils.isNotBlank(groupName)) {
            AccessConfig accConf = getAccessConfig(rootPath);
            accNodeList = getAccessNodeByGroupName(accConf, groupName);
            return accNodeList;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    public List<AccessNode> getAccessNodeByGroupName(List<AccessNode> accNodes, String groupName)
            throws CacheConfigException {
        // Matches groupName only as a whole entry of the comma list. For "g1,g10", the name "g1"
        // matches through the prefix "g1,". In "g10,g2" it matches none of the four tests. A null
        // or empty input list returns null, and no matches gives an empty list.
        List<AccessNode> accNodeList = null;
        if (accNodes != null && accNodes.size() > 0) {
            accNodeList = new ArrayList<AccessNode>();

            for (AccessNode accNode : accNodes) {
                String accGroups = accNode.getGroups();

                if (accGroups.startsWith(groupName + ",") || accGroups.endsWith("," + groupName)
                        || accGroups.contains("," + groupName + ",") || accGroups.equals(groupName)) {
                    accNodeList.add(accNode);
                }
            }
        }
        return accNodeList;
    }

    /**
     * 根据组名列表，从代理机列表中过滤符合条件的代理机
     *
     * @return
     * @throws CacheConfigException
     */
    public List<AccessNode> getAccessNodesByGroupNameList(String rootPath,
                                                          List<GroupNode> groupNodes) throws CacheConfigException {
        // Reduces the group nodes to their names and filters the full access config read from
        // ZooKeeper.
        AccessConfig accConf = getAccessConfig(rootPath);
        List<AccessNode> accNodes = accConf.getAccessNodes();
        List<String> groupNames = new ArrayList<String>();
        for (GroupNode gNode : groupNodes) {
            groupNames.add(gNode.getGroupName());
        }
        return getAccessNodesByGroupNameList(accNodes, groupNames);
    }

    /**
     * 按组名列表逐个过滤代理机，合并结果
     *
     * @param accNodes
     * @param groupNames
     * @return
     * @throws CacheConfigException
     */
    public List<AccessNode> getAccessNodesByGroupNameList(List<AccessNode> accNodes,
                                                          List<String> groupNames) throws CacheConfigException {
        // Returns null when there are no access nodes. Matches are appended per name without
        // merging, so a node serving g1 and g2 appears twice when both names are requested. Order
        // is by requested name first, then by access list order.
        List<AccessNode> accNodeList = null;
        if (accNodes != null && accNodes.size() > 0) {
            accNodeList = new ArrayList<AccessNode>();
            for (String groupName : groupNames) {
                List<AccessNode> matchedNodes = getAccessNodeByGroupName(accNodes, groupName);
                accNodeList.addAll(matchedNodes);
            }
        }
        return accNodeList;
    }

    public List<AccessNode> getAccessNodeByGroupName(AccessConfig accConf, String groupName)
            throws CacheConfigException {
        return getAccessNodeByGroupName(accConf.getAccessNodes(), groupName);
    }

    public AccessNode getAccessNode(String nodePath) throws CacheConfigException {
        // Returns null for a blank path or a missing node instead of throwing. Unparsable data
        // still throws ILLEGAL_DATA_STRUCTURE from parseObject.
        AccessNode accessNode = null;

        if (StringUtils.isNotEmpty(nodePath) && StringUtils.isNotBlank(nodePath)) {

            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                byte[] nodes = ZooKeeperUtils.getZKNodeData(zk, nodePath);
                accessNode = parseObject(new String(nodes), AccessNode.class);
            }
        }
        return accessNode;
    }

    public GroupNode getGroupNode(String nodePath) throws CacheConfigException {
        // Unlike getAccessNode, this throws: ZKSERVICES_CANNOT_BE_FOUND for a missing node and
        // PARAM_DATA_IS_NULL for a blank path.
        GroupNode groupNode = null;
        if (StringUtils.isNotEmpty(nodePath) && StringUtils.isNotBlank(nodePath)) {

            if (!ZooKeeperUtils.nodeExists(zk, nodePath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }

            // 获取分组属性信息
            byte[] nodes = ZooKeeperUtils.getZKNodeData(zk, nodePath);
            groupNode = parseObject(new String(nodes), GroupNode.class);

            return groupNode;
        }

        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    public GroupConfig getGroupConfByVersion(String version, String rootPath)
            throws CacheConfigException {
        // Returns null when the caller's version equals the stored groups version, which tells the
        // caller its copy is current. Otherwise the full config is reloaded. A blank version
        // throws from chkConfigVersion.
        GroupConfig groupConf = null;
        String groupsPath = getDefaultGroupsPath(rootPath);
        if (!chkConfigVersion(version, groupsPath)) {
            groupConf = getGroupConfig(rootPath);
        }

        return groupConf;
    }

    public GroupNode getGroupNodeByName(GroupConfig groupConf, String groupName) {

        // Does not stop at the first hit, so with duplicate names the last match in the list is
        // returned. A null config or no match gives null.
        GroupNode gNode = null;
        if (groupConf != null) {
            List<GroupNode> gnlist = groupConf.getGroupNodes();
            if (gnlist != null && gnlist.size() > 0) {

                for (GroupNode gn : gnlist) {

                    if (gn.getGroupName().equals(groupName)) {
                        gNode = gn;
                    }
                }
            }
        }
        return gNode;
    }

    public GroupNode getGroupNodeByName(String rootPath, String groupName)
            throws CacheConfigException {
        // Reads a single group node directly. A missing group throws through getGroupNode instead
        // of returning null.
        GroupNode gNode = null;
        String nodePath = getDefaultGroupsPath(rootPath) + Constants.DEFL_PATH_SPLIT + groupName;
        gNode = getGroupNode(nodePath);
        return gNode;
    }

    public GroupNode getGroupNodebyName(String path, String version, String groupName)
            throws CacheConfigException {
        // Returns null both when the caller's version is current and when the group is absent from
        // the reloaded config, so callers cannot tell the two cases apart from the result alone.
        GroupConfig gConf = getGroupConfByVersion(version, path);
        GroupNode gNode = null;
        if (gConf != null) {
            gNode = getGroupNodeByName(gConf, groupName);
        }

        return gNode;
    }

    /**
     * 创建分组节点，并更新分组版本号
     *
     * @param rootPath
     * @param groupNode
     * @return
     * @throws CacheConfigException
     */
    public boolean createGroupNode(String rootPath, GroupNode groupNode)
            throws CacheConfigException {
        // Refuses an existing node with ZKSERVICES_NODE_EXIST, then creates the empty node, stamps
        // lastestTime with the current millis, writes the JSON, and refreshes the groups version.
        // The passed object keeps that stamp, which is the value a later updateGroupNode call must
        // present.
        if (validateGroupNode(groupNode) && StringUtils.isNotEmpty(rootPath)
                && StringUtils.isNotBlank(rootPath)) {
            String nodePath = getDefaultGroupsPath(rootPath) + Constants.DEFL_PATH_SPLIT
                    + groupNode.getGroupName();
            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST);
            }
            ZooKeeperUtils.tryToCreateNode(zk, nodePath);
            groupNode.setLastestTime(System.currentTimeMillis() + "");
            byte[] groupBytes = JSONArray.toJSONString(groupNode).getBytes();
            ZooKeeperUtils.updateNodeData(zk, nodePath, groupBytes);
            updateGroupsVersion(rootPath);
            return true;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    public boolean createGroupConfig(String rootPath, GroupConfig groupConf)
            throws CacheConfigException {

        if (groupConf != null) {

            // The root must already exist. Each group creation refreshes the groups version, and a
            // final write sets it once more after all groups. A group that already exists throws
            // and stops the loop, leaving earlier groups created.
            if (!ZooKeeperUtils.nodeExists(zk, rootPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND, "");
            }

            String groupsPath = getDefaultGroupsPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, groupsPath)) {
                ZooKeeperUtils.tryToCreateNode(zk, groupsPath);
            }

            List<GroupNode> groupNodes = groupConf.getGroupNodes();
            if (groupNodes != null && groupNodes.size() > 0) {

                for (GroupNode gn : groupNodes) {
                    createGroupNode(rootPath, gn);
                }
            }
            byte[] version = (System.currentTimeMillis() + "").getBytes();
            ZooKeeperUtils.updateNodeData(zk, groupsPath, version);
        } else {
            throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
        }

        return true;
    }

    public boolean createAccessConfig(String rootPath, AccessConfig accessConfig)
            throws CacheConfigException {

        // Refreshes the accesses version before creating nodes, and each createAccessNode
        // refreshes it again. An existing access node throws and stops the loop partway, leaving
        // earlier nodes created.
        if (accessConfig != null) {

            // 判断接入机配置节点是否存在，如果不存在则创建节点

            if (!ZooKeeperUtils.nodeExists(zk, rootPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }

            String accessesPath = getDefaultAccessPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, accessesPath)) {
                ZooKeeperUtils.tryToCreateNode(zk, accessesPath);
            }

            // 更新接入机版本号
            byte[] version = (System.currentTimeMillis() + "").getBytes();
            ZooKeeperUtils.updateNodeData(zk, accessesPath, version);

            List<AccessNode> accessNodes = accessConfig.getAccessNodes();
            if (accessNodes != null && accessNodes.size() > 0) {

                for (AccessNode an : accessNodes) {
                    createAccessNode(rootPath, an);
                }
            }
        } else {
            throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
        }

        return true;
    }

    public boolean createAccessNode(String rootPath, AccessNode accessNode)
            throws CacheConfigException {
        // createSingleAccessNode throws instead of returning false, and updateAccessesVersion
        // always returns true, so this call either returns true or throws.
        if (createSingleAccessNode(rootPath, accessNode) && updateAccessesVersion(rootPath)) {
            return true;
        }
        return false;
    }

    public boolean deleteGroupNode(String rootPath, String nodeName) throws CacheConfigException {
        // Refreshes the groups version after the delete call and returns true for any non-blank
        // input. A blank root or name throws PARAM_DATA_IS_NULL.
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && StringUtils.isNotEmpty(nodeName) && StringUtils.isNotBlank(nodeName)) {
            String nodePath = getDefaultGroupsPath(rootPath) + Constants.DEFL_PATH_SPLIT + nodeName;
            ZooKeeperUtils.deleteNodeIfEmpty(zk, nodePath);
            updateGroupsVersion(rootPath);
            return true;
        }

        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);

    }

    /**
     * 删除从老板机
     *
     * @param rootPath
     * @param host
     * @return
     * @throws CacheConfigException
     */
    public boolean deleteSlaveNode(String rootPath, String host) throws CacheConfigException {
        // Removes the first slave whose connUrl equals host (case-sensitive) across all redis sets
        // and writes that set back. When the set has a requirepass, it also mirrors the set to the
        // password node. Returns false when no slave matches. The set object must carry its stored
        // stamp, which holds because it was just read.
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && StringUtils.isNotEmpty(host) && StringUtils.isNotBlank(host)) {

            RedisSetConfig redisSetConfig = getRedisSetConfig(rootPath);
            if (redisSetConfig != null && redisSetConfig.getRedisSetNodes().size() > 0) {
                for (RedisSetNode redisSetNode : redisSetConfig.getRedisSetNodes()) {

                    if (redisSetNode != null && redisSetNode.getNodes().size() > 0) {

                        for (MasterNode mNode : redisSetNode.getNodes()) {

                            if (mNode != null && mNode.getSlaveNodes().size() > 0) {
                                for (SlaveNode sNode : mNode.getSlaveNodes()) {
                                    if (sNode.getConnUrl().equals(host)) {

                                        // Returning right after the remove keeps the for-each from
                                        // stepping on over the changed list, which would throw
                                        // ConcurrentModificationException.
                                        mNode.getSlaveNodes().remove(sNode);
                                        updateRedisSetNode(rootPath, redisSetNode);
                                        if (redisSetNode.getRequirepass() != null) {
                                            RedisSetNode passwdNode =
                                                    getRedisPasswdNode(rootPath,
                                                            redisSetNode.getRedisSetName());
                                            // The password node keeps its own lastestTime.
                                            // Borrowing it lets updateRedisPasswdNode's comparison
                                            // pass while the content written is the freshly
                                            // updated set.
                                            redisSetNode.setLastestTime(passwdNode.getLastestTime());
                                            updateRedisPasswdNode(rootPath, redisSetNode);
                                        }
                                        return true;
                                    }

                                }

                            }
                        }
                    }

                }
                return false;
            }
            return false;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);

    }

    /**
     * Same flow as deleteGroupNode, but for the accesses subtree and its version.
     */
    public boolean deleteAccessNode(String rootPath, String nodeName) throws CacheConfigException {
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && StringUtils.isNotEmpty(nodeName) && StringUtils.isNotBlank(nodeName)) {
            String nodePath = getDefaultAccessPath(rootPath) + Constants.DEFL_PATH_SPLIT + nodeName;
            ZooKeeperUtils.deleteNodeIfEmpty(zk, nodePath);
            updateAccessesVersion(rootPath);
            return true;
        }

        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * 代理机节点更新,应支持对单个访问机的更新
     *
     * @param accessNode
     * @throws CacheConfigException
     */
    public boolean updateAccessNode(String rootPath, AccessNode accessNode)
            throws CacheConfigException {
        // The caller must pass the lastestTime it last read. A stored node without a stamp is
        // overwritten without a check; otherwise a different stamp throws FAIL_TO_DATA_COMPARE. On
        // success the passed object holds the new stamp, so it can be updated again. The result is
        // the accesses version refresh's value, true.
        boolean rstbool = false;
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && accessNode != null && StringUtils.isNotEmpty(accessNode.getProxyName())
                && StringUtils.isNotBlank(accessNode.getProxyName())) {
            String nodePath =
                    getDefaultAccessPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + accessNode.getProxyName();

            byte[] accNode = ZooKeeperUtils.getZKNodeData(zk, nodePath);
            AccessNode tmpNode = parseObject(new String(accNode), AccessNode.class);

            if (tmpNode.getLastestTime() == null) {
                accessNode.setLastestTime(System.currentTimeMillis() + "");
                ZooKeeperUtils.updateNodeData(zk, nodePath,
                        JSONArray.toJSONBytes(accessNode));
                rstbool = true;

            } else {
                // zk中的时间戳与传入的不一致，说明节点已被其他操作修改
                if (!tmpNode.getLastestTime().equalsIgnoreCase(accessNode.getLastestTime())) {
                    throw new CacheConfigException(MonitorConstants.FAIL_TO_DATA_COMPARE);
                }
                accessNode.setLastestTime(System.currentTimeMillis() + "");
                ZooKeeperUtils.updateNodeData(zk, nodePath,
                        JSONArray.toJSONBytes(accessNode));
                rstbool = true;
            }

            rstbool = updateAccessesVersion(rootPath);
        }

        return rstbool;
    }

    /**
     * 分组节点更新，只适用于单个分组节点，更新后更新分组版本号
     *
     * @param groupNode
     * @throws CacheConfigException
     */
    public boolean updateGroupNode(String rootPath, GroupNode groupNode)
            throws CacheConfigException {

        // Same rule as updateAccessNode, except the stored group must already carry a lastestTime.
        // If you read a group stamped "T1" and another writer saves it as "T2" before you update,
        // the call throws and nothing is written.
        boolean rstbool = false;
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && groupNode != null && StringUtils.isNotEmpty(groupNode.getGroupName())
                && StringUtils.isNotBlank(groupNode.getGroupName())) {
            String nodePath =
                    getDefaultGroupsPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + groupNode.getGroupName();
            byte[] gNode = ZooKeeperUtils.getZKNodeData(zk, nodePath);
            GroupNode tmpNode = parseObject(new String(gNode), GroupNode.class);

            if (!tmpNode.getLastestTime().equalsIgnoreCase(groupNode.getLastestTime())) {
                throw new CacheConfigException(MonitorConstants.FAIL_TO_DATA_COMPARE);
            }
            groupNode.setLastestTime(System.currentTimeMillis() + "");
            ZooKeeperUtils.updateNodeData(zk, nodePath,
                    JSONArray.toJSONBytes(groupNode));
            rstbool = true;

            // 更新分组的版本号
            rstbool = updateGroupsVersion(rootPath);
        }

        return rstbool;
    }

    public void updateGroupNodes(String rootPath, List<GroupNode> groupNodes)
            throws CacheConfigException {
        // Updates the groups one by one. A stale group throws and stops the loop, leaving the
        // earlier groups written and the later ones untouched.
        if (groupNodes != null && groupNodes.size() > 0) {
            for (GroupNode gNode : groupNodes) {
                updateGroupNode(rootPath, gNode);
            }
        }
    }

    /**
     * 根据主机地址更新主节点状态
     *
     * @return
     * @throws CacheConfigException
     */
    public List<RedisSetNode> updateStatusByHost(String rootPath, String sourceHost,
                                                 List<RedisSetNode> redisSetNodes, String status) throws CacheConfigException {
        // Sets the status on every master whose connUrl equals sourceHost, ignoring case. Each
        // affected set is saved at once, and the same list is returned with the changed objects in
        // it.
        if (redisSetNodes != null && redisSetNodes.size() > 0) {
            for (RedisSetNode rsn : redisSetNodes) {
                for (MasterNode mNode : rsn.getNodes()) {
                    if (mNode.getConnUrl().equalsIgnoreCase(sourceHost)) {
                        mNode.setStatus(status);
                        // A set with two matching masters is written twice. The second write works
                        // because the first refreshed rsn's lastest time, which rsn gets back after
                        // the password node's write.
                        updateRedisSetNode(rootPath, rsn);
                        if (rsn.getRequirepass() != null) {
                            RedisSetNode redisSetNode =
                                    getRedisPasswdNode(rootPath, rsn.getRedisSetName());
                            // Keeps the set node's new stamp aside, borrows the password node's
                            // stamp so its check passes, and then restores the set stamp so a
                            // later write of this set in the loop still matches.
                            String setTime = rsn.getLastestTime();
                            rsn.setLastestTime(redisSetNode.getLastestTime());
                            updateRedisPasswdNode(rootPath, rsn);
                            rsn.setLastestTime(setTime);
                        }
                    }
                }
            }
        }

        return redisSetNodes;
    }

    /**
     * 更新状态
     *
     * @param rootPath
     * @param sourceHost
     * @param redisSetNodes
     * @param status
     * @return
     * @throws CacheConfigException
     */
    public boolean updateStatusPreemption(String rootPath, String sourceHost,
                                          List<RedisSetNode> redisSetNodes, String status) throws CacheConfigException {

        boolean rstbool = false;
        // Only masters whose current status passes validateMasterNodeStatus are changed. Returns
        // true when at least one was. After a password mirror write, rsn holds the password node's
        // new stamp, not the set node's.
        if (redisSetNodes != null && redisSetNodes.size() > 0) {

            for (RedisSetNode rsn : redisSetNodes) {
                for (MasterNode mNode : rsn.getNodes()) {
                    if (mNode.getConnUrl().equalsIgnoreCase(sourceHost)) {
                        if (validateMasterNodeStatus(mNode, status)) {
                            mNode.setStatus(status);
                            updateRedisSetNode(rootPath, rsn);
                            if (rsn.getRequirepass() != null) {
                                RedisSetNode redisSetNode =
                                        getRedisPasswdNode(rootPath, rsn
                                                .getRedisSetName());
                                rsn.setLastestTime(redisSetNode.getLastestTime());
                                updateRedisPasswdNode(rootPath, rsn);
                            }
                            rstbool = true;
                        }
                    }
                }
            }
        }

        return rstbool;
    }

    public boolean enableMasterNodeByHost(String host, String rootPath)
            throws CacheConfigException {
        // Sets enabled to false on each master whose connUrl matches host, ignoring case. Each
        // affected set is written, and mirrored to its password node when it has a requirepass.
        // Returns true when any master matched.
        boolean rstbool = false;
        RedisSetConfig rstconf = getRedisSetConfig(rootPath);
        List<RedisSetNode> redisSetNodes = rstconf.getRedisSetNodes();

        if (redisSetNodes != null && redisSetNodes.size() > 0) {
            for (RedisSetNode rsn : redisSetNodes) {
                List<MasterNode> mNodes = rsn.getNodes();
                for (MasterNode mnode : mNodes) {
                    if (host.equalsIgnoreCase(mnode.getConnUrl())) {
                        mnode.setEnabled(false);
                        updateRedisSetNode(rootPath, rsn);
                        if (rsn.getRequirepass() != null) {
                            RedisSetNode redisSetNode =
                                    getRedisPasswdNode(rootPath, rsn
                                            .getRedisSetName());
                            rsn.setLastestTime(redisSetNode.getLastestTime());
                            updateRedisPasswdNode(rootPath, rsn);
                        }
                        rstbool = true;
                    }
                }
            }
        }

        return rstbool;
    }

    public boolean enableSlaveNodeByHost(String host, String rootPath)
            throws CacheConfigException {
        // Same as enableMasterNodeByHost, but for slaves: each matching slave gets enabled false
        // and its whole set is written and mirrored.
        boolean rstbool = false;
        RedisSetConfig rstconf = getRedisSetConfig(rootPath);
        List<RedisSetNode> redisSetNodes = rstconf.getRedisSetNodes();

        if (redisSetNodes != null && redisSetNodes.size() > 0) {

            for (RedisSetNode rsn : redisSetNodes) {
                List<MasterNode> mNodes = rsn.getNodes();
                for (MasterNode mnode : mNodes) {
                    List<SlaveNode> sNodes = mnode.getSlaveNodes();

                    if (sNodes != null && sNodes.size() > 0) {
                        for (SlaveNode snode : sNodes) {
                            if (host.equalsIgnoreCase(snode.getConnUrl())) {
                                snode.setEnabled(false);
                                updateRedisSetNode(rootPath, rsn);
                                if (rsn.getRequirepass() != null) {
                                    RedisSetNode redisSetNode =
                                            getRedisPasswdNode(rootPath, rsn
                                                    .getRedisSetName());
                                    rsn.setLastestTime(redisSetNode.getLastestTime());
                                    updateRedisPasswdNode(rootPath, rsn);
                                }
                                rstbool = true;
                            }
                        }
                    }
                }
            }
        }

        return rstbool;
    }

    private RedisSetConfig prepeareForRedisSetNodeStatusUpadate(RedisSetConfig redisSetConf,
                                                                String masterUrl, String status) throws CacheConfigException {
        List<RedisSetNode> redisSetNodes = null;
        if (redisSetConf != null && redisSetConf.getRedisSetNodes().size() > 0) {
            for (RedisSetNode rsn : redisSetConf.getRedisSetNodes()) {
                redisSetNodes = new ArrayList<RedisSetNode>();
                if (rsn != null && rsn.getNodes().size() > 0) {
                    for (MasterNode mNode : rsn.getNodes()) {
                        if (masterUrl.equalsIgnoreCase(mNode.getConnUrl())) {
                            mNode.setStatus(status);
                            rsn.setLastestTime(System.currentTimeMillis() + "");
                            redisSetNodes.add(rsn);
                        }

                    }
                }
            }
        }
        return redisSetConf;
    }

    public boolean updateRedisSetNodeStatus(String rootPath, String masterUrl, String status)
            throws CacheConfigException {
        boolean rstbool = false;
        RedisSetConfig redisSetConfig = getRedisSetConfig(rootPath);
        redisSetConfig = prepeareForRedisSetNodeStatusUpadate(redisSetConfig, masterUrl, status);

        return rstbool;
    }

    public void updateRedisSetNodesBySwithSlaveNode(String breakMHost, String swithSHost,
                                                    List<RedisSetNode> redisSetNodes) {
        // Works only on the passed objects and writes nothing, so the caller must save the list,
        // for example with updateRedisSetNodes. For a master at breakMHost there are three cases.
        // With one slave, that slave takes over connUrl and idc whatever swithSHost is, and leaves
        // the slave list. With several slaves, only the one matching swithSHost (ignoring case) is
        // promoted. With none, switchMasterOnly disables the master and hands its slots to a
        // neighbour.
        if (redisSetNodes != null && redisSetNodes.size() > 0) {
            for (RedisSetNode rsn : redisSetNodes) {
                List<MasterNode> mnodes = rsn.getNodes();

                if (mnodes != null && mnodes.size() > 0) {
                    for (MasterNode mnode : mnodes) {
                        if (mnode.getConnUrl().equalsIgnoreCase(breakMHost)) {
                            List<SlaveNode> snodes = mnode.getSlaveNodes();

                            if (snodes != null && snodes.size() > 0) {
                                if (snodes.size() == 1) {
                                    SlaveNode snode = snodes.get(0);
                                    mnode.setConnUrl(snode.getConnUrl());
                                    mnode.setIdc(snode.getIdc());
                                    snodes.remove(0);
                                } else {
                                    for (SlaveNode snode : snodes) {
                                        if (snode.getConnUrl().equalsIgnoreCase(swithSHost)) {
                                            mnode.setConnUrl(snode.getConnUrl());
                                            mnode.setIdc(snode.getIdc());
                                            snodes.remove(snode);
                                            // Stops after removing the promoted slave, so the
                                            // for-each does not continue over the changed list.
                                            break;
                                        }
                                    }
                                }
                            } else {
                                switchMasterOnly(mnodes, breakMHost);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 切换老板机
     *
     * @param mnodes
     * @param masterHost
     * @return
     */
    private List<MasterNode> switchMasterOnly(List<MasterNode> mnodes, String masterHost) {
        // With masters A (slots 0-99) and B (100-199): if B fails it is last, so A's end slot
        // becomes 199; if A fails, B's start slot becomes 0. The failed master stays in the list,
        // disabled. A single master is only disabled. The same list is returned, changed in place.
        MasterNode mnode = null;
        MasterNode nextNode = null;
        MasterNode frontNode = null;
        if (mnodes != null && mnodes.size() > 0) {
            if (mnodes.size() > 1) {
                for (int i = 0; i < mnodes.size(); i++) {
                    mnode = mnodes.get(i);

                    if (mnode.getConnUrl().equalsIgnoreCase(masterHost)) {
                        mnode.setEnabled(false);

                        if (i < mnodes.size() - 1) {
                            nextNode = mnodes.get(i + 1);
                            nextNode.setStartSlot(mnode.getStartSlot());
                        } else {
                            frontNode = mnodes.get(i - 1);
                            frontNode.setEndSlot(mnode.getEndSlot());
                        }
                    }
                }
            } else {
                mnode = mnodes.get(0);
                mnode.setEnabled(false);
            }
        }

        return mnodes;
    }

    /**
     * 更新代理版本号
     *
     * @return
     * @throws CacheConfigException
     */
    private boolean updateAccessesVersion(String rootPath) throws CacheConfigException {

        // Writes the current millisecond time as text. This is the value chkConfigVersion compares
        // a caller's version against.
        byte[] version = (System.currentTimeMillis() + "").getBytes();
        ZooKeeperUtils.updateNodeData(zk, getDefaultAccessPath(rootPath), version);
        return true;
    }

    /**
     * 更新分组版本号
     *
     * @return
     * @throws CacheConfigException
     */
    private boolean updateGroupsVersion(String rootPath) throws CacheConfigException {
        // Same as updateAccessesVersion, for the groups subtree. Every group create, update and
        // delete here ends by calling it.
        byte[] version = (System.currentTimeMillis() + "").getBytes();
        ZooKeeperUtils.updateNodeData(zk, getDefaultGroupsPath(rootPath), version);
        return true;
    }

    /**
     * 删除指定角色节点及其下所有代理机
     *
     * @param rootPath
     * @param accessSetNode
     * @throws CacheConfigException
     */
    public void removeAccessSetNode(String rootPath, AccessSetNode accessSetNode)
            throws CacheConfigException {

        // Makes sure the accessSets parent exists, then requires the set node itself: a missing
        // set node throws with its path. Children are removed recursively before the set node.
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            tryCreateAccessSetPath(rootPath);
            String accessSetNodePath =
                    getDefaultAccessSetPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + accessSetNode.getName();
            if (!ZooKeeperUtils.nodeExists(zk, accessSetNodePath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST, accessSetNodePath);
            }
            ZooKeeperUtils.recursiveDelete(zk, accessSetNodePath);
            ZooKeeperUtils.deleteNodeIfEmpty(zk, accessSetNodePath);
            return;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * 更新角色：先删除角色节点，再重新创建
     *
     * @param rootPath
     * @param accessSetNode
     * @throws CacheConfigException
     */
    public synchronized void updateAccessSetNode(String rootPath, AccessSetNode accessSetNode)
            throws CacheConfigException {
        // Between the removal and the recreation, readers in other processes can see the set
        // missing. synchronized only orders callers in this JVM, through the shared instance.
        removeAccessSetNode(rootPath, accessSetNode);
        editAccessSetNode(rootPath, accessSetNode);
    }

    /**
     * 和createAccessSetNode相同，创建角色节点及其代理机子节点
     *
     * @param rootPath
     * @param accessSetNode
     * @throws CacheConfigException
     */
    public void editAccessSetNode(String rootPath, AccessSetNode accessSetNode)
            throws CacheConfigException {

        // Stores the set's info text as the node data and one empty child per access name. A name
        // listed twice throws on its second occurrence, after the earlier children are already
        // created.
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            tryCreateAccessSetPath(rootPath);
            String accessSetNodePath =
                    getDefaultAccessSetPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + accessSetNode.getName();
            if (ZooKeeperUtils.nodeExists(zk, accessSetNodePath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST, accessSetNodePath);
            }
            ZooKeeperUtils.tryToCreateNode(zk, accessSetNodePath);
            ZooKeeperUtils.updateNodeData(zk, accessSetNodePath, accessSetNode.getInfo().getBytes());
            for (String accessName : accessSetNode.getAccessList()) {
                String subNodePath = accessSetNodePath + Constants.DEFL_PATH_SPLIT + accessName;
                if (ZooKeeperUtils.nodeExists(zk, subNodePath)) {
                    throw new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST, subNodePath);
                }
                ZooKeeperUtils.tryToCreateNode(zk, subNodePath);
            }
            return;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * zk中某一个角色节点的创建
     *
     * @param rootPath
     * @param accessSetNode
     * @throws CacheConfigException
     */
    public void createAccessSetNode(String rootPath, AccessSetNode accessSetNode)
            throws CacheConfigException {
        // An existing set node throws before anything is written. A child that already exists
        // throws after the set node and earlier children are created.
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            tryCreateAccessSetPath(rootPath);
            String accessSetNodePath =
                    getDefaultAccessSetPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + accessSetNode.getName();
            if (ZooKeeperUtils.nodeExists(zk, accessSetNodePath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST, accessSetNodePath);
            }

            ZooKeeperUtils.tryToCreateNode(zk, accessSetNodePath);

            ZooKeeperUtils.updateNodeData(zk, accessSetNodePath, accessSetNode.getInfo().getBytes());

            for (String accessName : accessSetNode.getAccessList()) {
                String subNodePath = accessSetNodePath + Constants.DEFL_PATH_SPLIT + accessName;
                if (ZooKeeperUtils.nodeExists(zk, subNodePath)) {
                    throw new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST, subNodePath);
                }
                ZooKeeperUtils.tryToCreateNode(zk, subNodePath);
            }
            return;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * 从zk中返回一个角色节点
     *
     * @param rootPath
     * @param accessSetName
     * @return
     * @throws CacheConfigException
     */
    public AccessSetNode getAccessSetsNode(String rootPath, String accessSetName)
            throws CacheConfigException {
        // Loads every access set with its children and returns the first one whose name is exactly
        // equal, or null when none is.
        AccessSetNode accessSetNode = null;
        AccessSetConfig accessSetConfig = getAccessSetConfig(rootPath);
        List<AccessSetNode> accessSetNodes = accessSetConfig.getAccessSets();
        for (int i = 0; i < accessSetNodes.size(); i++) {
            if (accessSetName.equals(accessSetNodes.get(i).getName())) {
                accessSetNode = accessSetNodes.get(i);
                break;
            }
        }
        return accessSetNode;
    }

    /**
     * 创建代理机
     *
     * @param accessNode
     * @return
     * @throws CacheConfigException
     */
    private boolean createSingleAccessNode(String rootPath, AccessNode accessNode)
            throws CacheConfigException {
        // Unlike createGroupNode, this does not stamp lastestTime. updateAccessNode therefore
        // overwrites a freshly created access node without a comparison the first time.
        if (validateAccessNode(accessNode) && StringUtils.isNotEmpty(rootPath)
                && StringUtils.isNotBlank(rootPath)) {
            String nodePath =
                    getDefaultAccessPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + accessNode.getProxyName();
            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST, nodePath);
            }

            ZooKeeperUtils.tryToCreateNode(zk, nodePath);

            byte[] accessBytes = JSONArray.toJSONString(accessNode).getBytes();
            ZooKeeperUtils.updateNodeData(zk, nodePath, accessBytes);
            return true;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * The result depends only on whether the node's current status equals that literal, ignoring
     * case.
     */
    private boolean validateMasterNodeStatus(MasterNode mNode, String status) {
        boolean rstbool = false;

        if (mNode.getStatus().equalsIgnoreCase("CACHE.COMM.STATUS")) {
            rstbool = true;
        }
        return rstbool;
    }

    private boolean validateAccessNode(AccessNode accessNode) {
        // 验证代理机节点对象是否合法
        return true;
    }

    private boolean validateGroupNode(GroupNode groupNode) {
        // 验证分组节点对象是否合法
        return true;
    }

    /**
     * Logs the raw text and wraps any fastjson failure in CacheConfigException with
     * ILLEGAL_DATA_STRUCTURE, so callers get a single exception type for bad node data.
     */
    public <T> T parseObject(String text, Class<T> clazz) throws CacheConfigException {
        T obj = null;

        try {
            obj = JSONObject.parseObject(text, clazz);
        } catch (Exception e) {
            logger.error("error trans data from zk , data info:" + text);
            throw new CacheConfigException(MonitorConstants.ILLEGAL_DATA_STRUCTURE, text);
        }

        return obj;
    }

    /**
     * Groups live at <root>/groups. Each group is a child named by its group name and holds
     * GroupNode JSON, and the groups node's own data is the version.
     */
    public String getDefaultGroupsPath(String rootPath) {
        if (isRoot(rootPath)) {
            return rootPath + "groups";
        }

        return rootPath + Constants.DEFL_PATH_SPLIT + "groups";
    }

    /**
     * Each access node is a child named by its proxy name and holds AccessNode JSON with a
     * comma-separated groups field.
     */
    public String getDefaultAccessPath(String rootPath) {

        if (isRoot(rootPath)) {
            return rootPath + "accesses";
        }

        return rootPath + Constants.DEFL_PATH_SPLIT + "accesses";
    }

    /**
     * Each user is a child holding either a bare password or JSON with psw. Its children are redis
     * subsets, whose data is an access set name and whose children are redis set names, as
     * getUserConfig reads them.
     */
    public String getDefaultUserPath(String rootPath) {

        if (isRoot(rootPath)) {
            return rootPath + "users";
        }

        return rootPath + Constants.DEFL_PATH_SPLIT + "users";
    }

    /**
     * Each access set child holds info text and has one empty child per access name.
     */
    public String getDefaultAccessSetPath(String rootPath) {
        if (isRoot(rootPath)) {
            return rootPath + "accessSets";
        }

        return rootPath + Constants.DEFL_PATH_SPLIT + "accessSets";
    }

    public String getDefaultClientsPath(String rootPath) {

        if (isRoot(rootPath)) {
            return rootPath + "clients";
        }

        return rootPath + Constants.DEFL_PATH_SPLIT + "clients";

    }

    /**
     * Children are user names holding UserGroupNode JSON, which getUserGroup and
     * updateUserGroupNode maintain.
     */
    public String getDefaultUserGroupPath(String rootPath) {
        if (isRoot(rootPath)) {
            return rootPath + "userGroup";
        }

        return rootPath + Constants.DEFL_PATH_SPLIT + "userGroup";

    }

    public String getDefaultAccessStatusPath(String rootPath) {

        if (isRoot(rootPath)) {
            return rootPath + "accessStatus";
        }

        return rootPath + Constants.DEFL_PATH_SPLIT + "accessStatus";
    }

    /**
     * Children are named by redis set and hold RedisSetConfNode JSON; the node's own data is the
     * version.
     */
    public String getDefaultRedisSetConfPath(String rootPath) {

        if (isRoot(rootPath)) {
            return rootPath + "redisSetConf";
        }

        return rootPath + Constants.DEFL_PATH_SPLIT + "redisSetConf";
    }

    /**
     * Holds a copy of each redis set that has a requirepass. The update methods here write the
     * same RedisSetNode JSON to both subtrees, each with its own stamp.
     */
    public String getDefaultRedisPasswdPath(String rootPath) {

        if (isRoot(rootPath)) {
            return rootPath + "redisPasswd";
        }

        return rootPath + Constants.DEFL_PATH_SPLIT + "redisPasswd";
    }

    private boolean validateGroupConfIntegrity(GroupConfig groupConf) {
        // 验证分组信息的完整性

        return false;
    }

    private boolean validateGroupSlot(RedisSetNode redisSetNode) {
        // 验证分组对应的slot的分配是否合理
        if (redisSetNode != null) {
            redisSetNode.getSlotInfo();

            List<String> nodeSlotList = null;
            if (redisSetNode.getNodes() != null && redisSetNode.getNodes().size() > 0) {
                for (MasterNode mnode : redisSetNode.getNodes()) {
                    nodeSlotList.add(mnode.getStartSlot());
                }
            }
        }
        return false;
    }

    public void updateGroupNodesBySwithSlaveNode(String breakMHost, String swithSHost,
                                                 List<GroupNode> groupNodes, String rootPath) throws CacheConfigException {
        // For each group, finds the first redis set with a matching name in a fresh read of the
        // config, then applies the same promotion rules as updateRedisSetNodesBySwithSlaveNode to
        // its masters at breakMHost.
        if (groupNodes != null && groupNodes.size() > 0) {
            // 根据分组节点对象获取redisSetNode 然后更新RedisSetNode
            RedisSetConfig redisSetConfig = getRedisSetConfig(rootPath);
            List<RedisSetNode> redisSetNodes = redisSetConfig.getRedisSetNodes();
            for (GroupNode gn : groupNodes) {
                RedisSetNode redisSetNode = null;
                for (RedisSetNode rsn : redisSetNodes) {
                    if (rsn.getRedisSetName().equals(gn.getRedisSetName())) {
                        redisSetNode = rsn;
                        break;
                    }
                }
                if (redisSetNode != null) {
                    List<MasterNode> mnodes = redisSetNode.getNodes();

                    if (mnodes != null && mnodes.size() > 0) {
                        for (MasterNode mnode : mnodes) {
                            if (mnode.getConnUrl().equalsIgnoreCase(breakMHost)) {
                                List<SlaveNode> snodes = mnode.getSlaveNodes();

                                if (snodes != null && snodes.size() > 0) {
                                    if (snodes.size() == 1) {
                                        SlaveNode snode = snodes.get(0);
                                        mnode.setConnUrl(snode.getConnUrl());
                                        mnode.setIdc(snode.getIdc());
                                        snodes.remove(0);
                                    } else {
                                        for (SlaveNode snode : snodes) {
                                            if (snode.getConnUrl().equalsIgnoreCase(swithSHost)) {
                                                mnode.setConnUrl(snode.getConnUrl());
                                                mnode.setIdc(snode.getIdc());
                                                snodes.remove(snode);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    switchMasterOnly(mnodes, breakMHost);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as updateGroupsVersion, for the redisSets subtree.
     */
    private boolean updateRedisSetsVersion(String rootPath) throws CacheConfigException {
        byte[] version = (System.currentTimeMillis() + "").getBytes();
        ZooKeeperUtils.updateNodeData(zk, getDefaultRedisSetPath(rootPath), version);
        return true;
    }

    /**
     * 获取redis集合配置表
     *
     * @param rootPath
     * @return
     * @throws CacheConfigException
     */
    public RedisSetConfig getRedisSetConfig(String rootPath) throws CacheConfigException {
        // Throws when redisSets is missing, while a blank root returns null. Entries are null for
        // sets removed between the listing and the read.
        RedisSetConfig redisSetConf = null;

        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            String redisSetsPath = getDefaultRedisSetPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, redisSetsPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }

            redisSetConf = new RedisSetConfig();
            byte[] redisSetVersion = ZooKeeperUtils.getZKNodeData(zk, redisSetsPath);
            redisSetConf.setVersion(new String(redisSetVersion));

            List<String> nodeNames = ZooKeeperUtils.getChildren(zk, redisSetsPath);
            if (nodeNames != null && nodeNames.size() > 0) {
                for (String nodeStr : nodeNames) {
                    RedisSetNode rsn = getRedisSetNode(rootPath, nodeStr);
                    redisSetConf.getRedisSetNodes().add(rsn);
                }
            }
        }
        return redisSetConf;
    }

    /**
     * 获取redis认证表
     *
     * @param rootPath
     * @return
     * @throws CacheConfigException
     */
    public RedisSetConfig getRedisPasswdConfig(String rootPath) throws CacheConfigException {
        // Unlike getRedisSetConfig, a missing redisPasswd node returns null instead of throwing.
        // getRedisPasswdMap relies on this to leave its map untouched.
        RedisSetConfig redisSetConf = null;

        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            String redisSetsPath = getDefaultRedisPasswdPath(rootPath);
            if (ZooKeeperUtils.nodeExists(zk, redisSetsPath)) {

                redisSetConf = new RedisSetConfig();
                byte[] redisSetVersion = ZooKeeperUtils.getZKNodeData(zk, redisSetsPath);
                redisSetConf.setVersion(new String(redisSetVersion));

                List<String> nodeNames = ZooKeeperUtils.getChildren(zk, redisSetsPath);
                if (nodeNames != null && nodeNames.size() > 0) {
                    for (String nodeStr : nodeNames) {
                        RedisSetNode rsn = getRedisPasswdNode(rootPath, nodeStr);
                        redisSetConf.getRedisSetNodes().add(rsn);
                    }
                }
            }
        }
        return redisSetConf;
    }

    public RedisSetNode getRedisSetNode(String rootPath, String redisSetName)
            throws CacheConfigException {
        String nodePath =
                getDefaultRedisSetPath(rootPath) + Constants.DEFL_PATH_SPLIT + redisSetName;
        return getRedisSetNode(nodePath);
    }

    /**
     * Returns null for a blank path or a missing node. Unparsable data throws
     * ILLEGAL_DATA_STRUCTURE.
     */
    public RedisSetNode getRedisSetNode(String nodePath) throws CacheConfigException {
        RedisSetNode redisSetNode = null;

        if (StringUtils.isNotEmpty(nodePath) && StringUtils.isNotBlank(nodePath)) {

            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                byte[] nodes = ZooKeeperUtils.getZKNodeData(zk, nodePath);
                redisSetNode = parseObject(new String(nodes), RedisSetNode.class);
            }
        }
        return redisSetNode;
    }

    public RedisSetNode getRedisPasswdNode(String rootPath, String redisSetName)
            throws CacheConfigException {
        String nodePath =
                getDefaultRedisPasswdPath(rootPath) + Constants.DEFL_PATH_SPLIT + redisSetName;
        return getRedisPasswdNode(nodePath);
    }

    /**
     * Same as getRedisSetNode but under redisPasswd. Callers here use it to borrow the stored
     * stamp before a mirror write, and it returns null when no password node exists.
     */
    public RedisSetNode getRedisPasswdNode(String nodePath) throws CacheConfigException {
        RedisSetNode redisSetNode = null;

        if (StringUtils.isNotEmpty(nodePath) && StringUtils.isNotBlank(nodePath)) {

            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                byte[] nodes = ZooKeeperUtils.getZKNodeData(zk, nodePath);
                redisSetNode = parseObject(new String(nodes), RedisSetNode.class);
            }
        }
        return redisSetNode;
    }

    private boolean updateRedisPasswdVersion(String rootPath) throws CacheConfigException {
        byte[] version = (System.currentTimeMillis() + "").getBytes();
        ZooKeeperUtils.updateNodeData(zk, getDefaultRedisPasswdPath(rootPath), version);
        return true;
    }

    /**
     * 在一个节点下创建多个节点的操作,创建redis密码配置表
     *
     * @param rootPath
     * @param redisSetConfig
     * @return
     * @throws CacheConfigException
     */
    public boolean createRedisPasswdConfig(String rootPath, RedisSetConfig redisSetConfig)
            throws CacheConfigException {

        // The root must exist. The version is refreshed before creating nodes and again for each
        // node. An existing password node throws and stops the loop.
        if (redisSetConfig != null) {

            if (!ZooKeeperUtils.nodeExists(zk, rootPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }

            String redisPasswdPath = getDefaultRedisPasswdPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, redisPasswdPath)) {
                ZooKeeperUtils.tryToCreateNode(zk, redisPasswdPath);
            }

            updateRedisPasswdVersion(rootPath);
            List<RedisSetNode> redisSetNodes = redisSetConfig.getRedisSetNodes();
            if (redisSetNodes != null && redisSetNodes.size() > 0) {

                for (RedisSetNode rsn : redisSetNodes) {
                    createRedisPasswdNode(rootPath, rsn);
                }
            }
        } else {
            throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
        }

        return true;
    }

    /**
     * 创建redis密码节点
     *
     * @param rootPath
     * @param redisSetNode
     * @return
     * @throws CacheConfigException
     */
    private boolean createRedisPasswdNode(String rootPath, RedisSetNode redisSetNode)
            throws CacheConfigException {
        // Stamps lastestTime before writing, so the first updateRedisPasswdNode must present this
        // value.
        if (validateRedisSetNode(redisSetNode) && StringUtils.isNotEmpty(rootPath)
                && StringUtils.isNotBlank(rootPath)) {
            String nodePath =
                    getDefaultRedisPasswdPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + redisSetNode.getRedisSetName();

            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST);
            }

            ZooKeeperUtils.tryToCreateNode(zk, nodePath);
            redisSetNode.setLastestTime(System.currentTimeMillis() + "");
            byte[] redisSetBytes = JSONArray.toJSONString(redisSetNode).getBytes();
            ZooKeeperUtils.updateNodeData(zk, nodePath, redisSetBytes);
            updateRedisPasswdVersion(rootPath);
            return true;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * Same flow as deleteRedisSetNode, for the password subtree and its version.
     */
    public boolean deleteRedisPasswdNode(String rootPath, String nodeName)
            throws CacheConfigException {
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && StringUtils.isNotEmpty(nodeName) && StringUtils.isNotBlank(nodeName)) {
            String nodePath =
                    getDefaultRedisPasswdPath(rootPath) + Constants.DEFL_PATH_SPLIT + nodeName;
            ZooKeeperUtils.deleteNodeIfEmpty(zk, nodePath);
            updateRedisPasswdVersion(rootPath);
            return true;
        }

        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);

    }

    /**
     * Shares the instance lock with updateRedisSetNode. The caller must present the password
     * node's current stamp; callers here borrow it with getRedisPasswdNode just before. On success
     * the passed object holds the new password stamp.
     */
    public synchronized boolean updateRedisPasswdNode(String rootPath, RedisSetNode redisSetNode)
            throws CacheConfigException {

        boolean rstbool = false;
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && redisSetNode != null && StringUtils.isNotEmpty(redisSetNode.getRedisSetName())
                && StringUtils.isNotBlank(redisSetNode.getRedisSetName())) {
            String nodePath =
                    getDefaultRedisPasswdPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + redisSetNode.getRedisSetName();

            byte[] gNode = ZooKeeperUtils.getZKNodeData(zk, nodePath);
            RedisSetNode tmpNode = parseObject(new String(gNode), RedisSetNode.class);

            if (!tmpNode.getLastestTime().equalsIgnoreCase(redisSetNode.getLastestTime())) {
                throw new CacheConfigException(MonitorConstants.FAIL_TO_DATA_COMPARE);
            }
            redisSetNode.setLastestTime(System.currentTimeMillis() + "");
            ZooKeeperUtils.updateNodeData(zk, nodePath,
                    JSONArray.toJSONBytes(redisSetNode));
            rstbool = true;

            // 更新密码配置的版本号
            rstbool = updateRedisPasswdVersion(rootPath);
        }

        return rstbool;
    }

    /**
     * 在一个节点下创建多个节点的操作,创建热点配置表
     *
     * @param rootPath
     * @param redisSetConfig
     * @return
     * @throws CacheConfigException
     */
    public boolean createRedisSetConfig(String rootPath, RedisSetConfig redisSetConfig)
            throws CacheConfigException {

        // Same flow as createRedisPasswdConfig, for the redisSets subtree: the version is
        // refreshed first and again per node, and an existing set throws.
        if (redisSetConfig != null) {

            if (!ZooKeeperUtils.nodeExists(zk, rootPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }

            String redisSetsPath = getDefaultRedisSetPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, redisSetsPath)) {
                ZooKeeperUtils.tryToCreateNode(zk, redisSetsPath);
            }

            updateRedisSetsVersion(rootPath);
            List<RedisSetNode> redisSetNodes = redisSetConfig.getRedisSetNodes();
            if (redisSetNodes != null && redisSetNodes.size() > 0) {

                for (RedisSetNode rsn : redisSetNodes) {
                    createRedisSetNode(rootPath, rsn);
                }
            }
        } else {
            throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
        }

        return true;
    }

    /**
     * 创建热点节点
     *
     * @param rootPath
     * @param redisSetNode
     * @return
     * @throws CacheConfigException
     */
    private boolean createRedisSetNode(String rootPath, RedisSetNode redisSetNode)
            throws CacheConfigException {
        // Refuses an existing node, creates it, stamps lastestTime, writes the JSON and refreshes
        // the redisSets version.
        if (validateRedisSetNode(redisSetNode) && StringUtils.isNotEmpty(rootPath)
                && StringUtils.isNotBlank(rootPath)) {
            String nodePath =
                    getDefaultRedisSetPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + redisSetNode.getRedisSetName();

            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST);
            }

            ZooKeeperUtils.tryToCreateNode(zk, nodePath);
            redisSetNode.setLastestTime(System.currentTimeMillis() + "");
            byte[] redisSetBytes = JSONArray.toJSONString(redisSetNode).getBytes();
            ZooKeeperUtils.updateNodeData(zk, nodePath, redisSetBytes);
            updateRedisSetsVersion(rootPath);
            return true;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    private boolean validateRedisSetNode(RedisSetNode redisSetNode) {
        // 验证热点节点对象是否合法
        return true;
    }

    /**
     * Same rule as the other path helpers, giving "/redisSets" for "/" and "<root>/redisSets"
     * otherwise.
     */
    public String getDefaultRedisSetPath(String rootPath) {
        if (isRoot(rootPath)) {
            return rootPath + "redisSets";
        }
        return rootPath + Constants.DEFL_PATH_SPLIT + "redisSets";
    }

    /**
     * Refreshes the redisSets version after the delete call. A blank root or name throws
     * PARAM_DATA_IS_NULL.
     */
    public boolean deleteRedisSetNode(String rootPath, String nodeName)
            throws CacheConfigException {
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && StringUtils.isNotEmpty(nodeName) && StringUtils.isNotBlank(nodeName)) {
            String nodePath =
                    getDefaultRedisSetPath(rootPath) + Constants.DEFL_PATH_SPLIT + nodeName;
            ZooKeeperUtils.deleteNodeIfEmpty(zk, nodePath);
            updateRedisSetsVersion(rootPath);
            return true;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * On success the passed node holds the new stamp. That is why updateStatusByHost can write the
     * same set twice in one loop. A stale stamp throws FAIL_TO_DATA_COMPARE and nothing is
     * written.
     */
    public synchronized boolean updateRedisSetNode(String rootPath, RedisSetNode redisSetNode)
            throws CacheConfigException {

        boolean rstbool = false;
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && redisSetNode != null && StringUtils.isNotEmpty(redisSetNode.getRedisSetName())
                && StringUtils.isNotBlank(redisSetNode.getRedisSetName())) {
            String nodePath =
                    getDefaultRedisSetPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + redisSetNode.getRedisSetName();

            byte[] gNode = ZooKeeperUtils.getZKNodeData(zk, nodePath);
            RedisSetNode tmpNode = parseObject(new String(gNode), RedisSetNode.class);

            if (!tmpNode.getLastestTime().equalsIgnoreCase(redisSetNode.getLastestTime())) {
                throw new CacheConfigException(MonitorConstants.FAIL_TO_DATA_COMPARE);
            }
            redisSetNode.setLastestTime(System.currentTimeMillis() + "");
            ZooKeeperUtils.updateNodeData(zk, nodePath,
                    JSONArray.toJSONBytes(redisSetNode));
            rstbool = true;

            // 更新热点配置的版本号
            rstbool = updateRedisSetsVersion(rootPath);
        }

        return rstbool;
    }

    /**
     * Creates the accessSets parent only when it is missing. The access set create, edit and
     * remove methods call it before touching a set node.
     */
    public void tryCreateAccessSetPath(String rootPath) throws CacheConfigException {
        String accessSetsPath = getDefaultAccessSetPath(rootPath);
        if (!ZooKeeperUtils.nodeExists(zk, accessSetsPath)) {
            ZooKeeperUtils.tryToCreateNode(zk, accessSetsPath);
        }
    }

    public void tryCreateGroupPath(String rootPath) throws CacheConfigException {
        String groupsPath = getDefaultGroupsPath(rootPath);
        if (!ZooKeeperUtils.nodeExists(zk, groupsPath)) {
            ZooKeeperUtils.tryToCreateNode(zk, groupsPath);
        }
    }

    /**
     * Returns null when there are no redis sets. A set is added once per master whose connUrl
     * equals host ignoring case, so a set can appear more than once.
     */
    public List<RedisSetNode> getRedisSetNodesByHost(String rootPath, String host)
            throws CacheConfigException {
        List<RedisSetNode> redisSetNodes = null;

        RedisSetConfig redisSetConfg = getRedisSetConfig(rootPath);
        if (redisSetConfg != null && redisSetConfg.getRedisSetNodes().size() > 0) {
            redisSetNodes = new ArrayList<RedisSetNode>();

            for (RedisSetNode redisSetNode : redisSetConfg.getRedisSetNodes()) {

                if (redisSetNode != null && redisSetNode.getNodes().size() > 0) {
                    for (MasterNode mNode : redisSetNode.getNodes()) {
                        if (host.equalsIgnoreCase(mNode.getConnUrl())) {
                            redisSetNodes.add(redisSetNode);
                        }
                    }
                }
            }
        }

        return redisSetNodes;
    }

    /**
     * Each set must carry its current stamp. After the mirror write it holds the password node's
     * new stamp instead, so writing the same object again through updateRedisSetNode fails the
     * check.
     */
    public void updateRedisSetNodes(String rootPath, List<RedisSetNode> redisSetNodes)
            throws CacheConfigException {
        if (redisSetNodes != null && redisSetNodes.size() > 0) {
            for (RedisSetNode rsn : redisSetNodes) {
                updateRedisSetNode(rootPath, rsn);
                if (rsn.getRequirepass() != null) {
                    RedisSetNode redisSetNode =
                            getRedisPasswdNode(rootPath, rsn.getRedisSetName());
                    rsn.setLastestTime(redisSetNode.getLastestTime());
                    updateRedisPasswdNode(rootPath, rsn);
                }
            }
        }
    }

    /**
     * True for any one-character path such as "/". Null and empty give false, so they fall through
     * to the joined form.
     */
    private boolean isRoot(String rootPath) {
        boolean isRoot = false;
        if (StringUtils.isNotEmpty(rootPath)) {

            if (rootPath.length() == 1) {
                isRoot = true;
            }
        }
        return isRoot;
    }

    /**
     * 更新接入机状态节点：写入客户端上报的状态，未上报的接入机标记为不可用
     *
     * @param zkRootPath
     * @param clientMap
     * @param accessMap
     * @throws CacheConfigException
     */
    public void updateClientStatus(String zkRootPath, Map<String, String> clientMap,
                                   Map<String, String> accessMap) throws CacheConfigException {
        // Creates the accessStatus parent when it is missing, then writes each client-reported
        // value to accessStatus/<name> as given.
        if (!ZooKeeperUtils.nodeExists(zk, zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus")) {
            ZooKeeperUtils.tryToCreateNode(zk, zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus");
        }

        if (clientMap != null && clientMap.size() > 0) {
            for (String key : clientMap.keySet()) {
                if (!ZooKeeperUtils.nodeExists(zk,
                        zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus" + Constants.DEFL_PATH_SPLIT + key)) {
                    ZooKeeperUtils.tryToCreateNode(zk,
                            zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus" + Constants.DEFL_PATH_SPLIT + key);
                }
                ZooKeeperUtils.updateNodeData(zk,
                        zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus" + Constants.DEFL_PATH_SPLIT + key,
                        clientMap.get(key).getBytes());
            }
        }

        String data = null;
        if (accessMap != null && accessMap.size() > 0) {
            for (String key : accessMap.keySet()) {
                // Access names the clients did not report get a status node with weight 1 and
                // status "2", created if needed.
                if (clientMap != null && clientMap.containsKey(key)) {
                    continue;
                }
                if (!ZooKeeperUtils.nodeExists(zk,
                        zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus" + Constants.DEFL_PATH_SPLIT + key)) {
                    ZooKeeperUtils.tryToCreateNode(zk,
                            zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus" + Constants.DEFL_PATH_SPLIT + key);
                }
                data = "{\"proxyName\":\"" + key + "\",\"weight\":1,\"status\":\"2\"}";
                ZooKeeperUtils.updateNodeData(zk,
                        zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus" + Constants.DEFL_PATH_SPLIT + key,
                        data.getBytes());
            }

            // Any accessStatus child not in accessMap gets weight 0 and status "4", including one
            // just written from clientMap. For example, with clientMap {p1}, accessMap {p1,p2} and
            // children p1, p2, p3: p1 keeps the client data, p2 gets weight 1 and status "2", and
            // p3 gets weight 0 and status "4".
            List<String> nodeNames = ZooKeeperUtils.getChildren(zk,
                    zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus");
            if (nodeNames != null && nodeNames.size() > 0) {
                for (String nodeStr : nodeNames) {
                    if (!accessMap.containsKey(nodeStr)) {
                        data = "{\"proxyName\":\"" + nodeStr + "\",\"weight\":0,\"status\":\"4\"}";
                        ZooKeeperUtils.updateNodeData(zk,
                                zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus" + Constants.DEFL_PATH_SPLIT
                                        + nodeStr, data.getBytes());
                    }
                }
            }
        } else {
            // With a null or empty accessMap, every status child is deleted instead of being
            // marked.
            List<String> nodeNames = ZooKeeperUtils.getChildren(zk,
                    zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus");
            if (nodeNames != null && nodeNames.size() > 0) {
                for (String nodeStr : nodeNames) {
                    ZooKeeperUtils.deleteNodeIfEmpty(zk,
                            zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus" + Constants.DEFL_PATH_SPLIT
                                    + nodeStr);
                }
            }
        }
    }

    public void updateAccessStatus(String zkRootPath, Map<String, String> accessMap)
            throws CacheConfigException {
        // New status nodes start at weight 1 and status "2". Existing nodes keep their stored
        // text, except that the exact text "status":"0", without spaces, becomes "status":"2" by
        // plain string replacement. Other status values and other spacing are left as stored.
        String data = null;
        if (accessMap != null && accessMap.size() > 0) {
            for (String key : accessMap.keySet()) {
                if (!ZooKeeperUtils.nodeExists(zk,
                        zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus" + Constants.DEFL_PATH_SPLIT + key)) {
                    ZooKeeperUtils.tryToCreateNode(zk,
                            zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus" + Constants.DEFL_PATH_SPLIT + key);
                    data = "{\"proxyName\":\"" + key + "\",\"weight\":1,\"status\":\"2\"}";
                } else {
                    data = new String(ZooKeeperUtils.getZKNodeData(zk,
                            zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus" + Constants.DEFL_PATH_SPLIT + key));
                    data = data.replace("\"status\":\"0\"", "\"status\":\"2\"");
                }
                ZooKeeperUtils.updateNodeData(zk,
                        zkRootPath + Constants.DEFL_PATH_SPLIT + "accessStatus" + Constants.DEFL_PATH_SPLIT + key,
                        data.getBytes());
            }
        }
    }

    /**
     * A blank root throws. Each set's info is the node data as text, or is left unset when the
     * read returns null, and its access list is the child names.
     */
    public AccessSetConfig getAccessSetConfig(String rootPath) throws CacheConfigException {
        AccessSetConfig accessSetConfig = null;
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            String accessSetPath = getDefaultAccessSetPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, accessSetPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }

            accessSetConfig = new AccessSetConfig();
            List<String> accessSetNodeNames = ZooKeeperUtils.getChildren(zk, accessSetPath);
            if (accessSetNodeNames != null && accessSetNodeNames.size() > 0) {
                for (String accessSetName : accessSetNodeNames) {
                    String accessSetNodePath = accessSetPath + Constants.DEFL_PATH_SPLIT + accessSetName;
                    AccessSetNode accessSetNode = new AccessSetNode();
                    accessSetNode.setName(accessSetName);
                    byte[] info = ZooKeeperUtils.getZKNodeData(zk, accessSetNodePath);
                    if (info != null) {
                        accessSetNode.setInfo(new String(info));
                    }
                    List<String> accNames = ZooKeeperUtils.getChildren(zk, accessSetNodePath);
                    accessSetNode.setAccessList(accNames);
                    accessSetConfig.getAccessSets().add(accessSetNode);
                }
            }
            return accessSetConfig;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    public UserConfig getUserConfig(String rootPath) throws CacheConfigException {
        UserConfig userConfig = null;
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            String userPath = getDefaultUserPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, userPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }

            userConfig = new UserConfig();
            List<String> userNodeNames = ZooKeeperUtils.getChildren(zk, userPath);
            if (userNodeNames != null && userNodeNames.size() > 0) {
                for (String userName : userNodeNames) {
                    String userNodePath = userPath + Constants.DEFL_PATH_SPLIT + userName;
                    UserNode userNode = new UserNode();
                    userNode.setUserName(userName);
                    // The data is trimmed before the blank test, so whitespace-only data leaves
                    // the password unset.
                    String nodeData = new String(ZooKeeperUtils.getZKNodeData(zk, userNodePath)).trim();
                    JSONObject object = null;
                    String password = "";
                    if (StringUtils.isNotBlank(nodeData) && StringUtils.isNotEmpty(nodeData)) {
                        // 节点数据不是JSON时，整个内容即为密码
                        try {
                            // JSON without a psw field sets the password to null.
                            object = JSON.parseObject(nodeData);
                            password = object.getString("psw");
                        } catch (JSONException e) {
                            password = nodeData;
                        }
                        userNode.setPassword(password);
                    }

                    // Each child of a user is a redis subset: its data names the access set and
                    // its children name the redis sets, in listing order.
                    List<String> redisSubSetNames = ZooKeeperUtils.getChildren(zk, userNodePath);
                    for (String redisSubSetName : redisSubSetNames) {
                        String redisSubSetPath = userNodePath + Constants.DEFL_PATH_SPLIT + redisSubSetName;
                        RedisSubSetNode userSubNode = new RedisSubSetNode();
                        userSubNode.setName(redisSubSetName);
                        byte[] accessSetNameBytes = ZooKeeperUtils.getZKNodeData(zk, redisSubSetPath);
                        if (accessSetNameBytes != null) {
                            userSubNode.setAccessSetName(new String(accessSetNameBytes));
                        }
                        List<String> redisSetNames = ZooKeeperUtils.getChildren(zk, redisSubSetPath);
                        userSubNode.setRedisSetNames(redisSetNames);
                        userNode.getRedisSubSets().add(userSubNode);
                    }
                    List<UserNode> users = userConfig.getUsers();
                    users.add(userNode);
                }
            }
            return userConfig;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * Takes the first user with an exactly equal name; an unknown user gives an empty list. Groups
     * are gathered per redis set in hash sets, so the final order follows HashMap iteration, not
     * the groups listing.
     */
    public List<String> getGroupNameOfUser(String rootPath, String userName) throws CacheConfigException {
        List<String> result = new ArrayList<String>();
        UserConfig uc = getUserConfig(rootPath);
        List<UserNode> users = uc.getUsers();
        UserNode found = null;
        for (UserNode un : users) {
            if (un.getUserName().equals(userName)) {
                found = un;
                break;
            }
        }
        if (found != null) {
            Map<String, HashSet<String>> allRsNamesOfUser = new HashMap<String, HashSet<String>>();
            for (RedisSubSetNode rssn : found.getRedisSubSets()) {
                for (String rsName : rssn.getRedisSetNames()) {
                    if (!allRsNamesOfUser.containsKey(rsName)) {
                        allRsNamesOfUser.put(rsName, new HashSet<String>());
                    }
                }
            }
            for (GroupNode gn : getGroupConfig(rootPath).getGroupNodes()) {
                if (allRsNamesOfUser.containsKey(gn.getRedisSetName())) {
                    allRsNamesOfUser.get(gn.getRedisSetName()).add(gn.getGroupName());
                }
            }
            for (Set<String> set : allRsNamesOfUser.values()) {
                result.addAll(set);
            }
        }
        return result;
    }

    /**
     * Creates the allocLogs parent only when it is missing.
     */
    public void tryCreateConfigLogPath(String rootPath) throws CacheConfigException {
        String allocLogsPath = getDefaultAllocLogsPath(rootPath);
        if (!ZooKeeperUtils.nodeExists(zk, allocLogsPath)) {
            ZooKeeperUtils.tryToCreateNode(zk, allocLogsPath);
        }
    }

    private String getDefaultAllocLogsPath(String rootPath) {
        if (isRoot(rootPath)) {
            return rootPath + "allocLogs";
        }

        return rootPath + Constants.DEFL_PATH_SPLIT + "allocLogs";
    }

    /**
     * Each group child of allocLogs becomes one AllocLogNode, and its children are parsed into
     * redis set and db order pairs.
     */
    public AllocLogConfig getAllocLogConfig(String rootPath) throws CacheConfigException {
        AllocLogConfig allocLogConfig = null;
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            String allocLogsPath = getDefaultAllocLogsPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, allocLogsPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }

            allocLogConfig = new AllocLogConfig();
            List<String> nodeNames = ZooKeeperUtils.getChildren(zk, allocLogsPath);
            if (nodeNames != null && nodeNames.size() > 0) {
                for (String nodeStr : nodeNames) {
                    String allocLogNodePath = allocLogsPath + Constants.DEFL_PATH_SPLIT + nodeStr;
                    AllocLogNode allocLogNode = new AllocLogNode();
                    allocLogNode.setGroupName(nodeStr);
                    // 子节点名格式为 热点名称:dbOrder
                    List<String> strRedisSetDbPairs = ZooKeeperUtils.getChildren(zk, allocLogNodePath);
                    if (strRedisSetDbPairs != null && strRedisSetDbPairs.size() > 0) {
                        for (String strAllocLog : strRedisSetDbPairs) {
                            RedisSetDbPair pair = new RedisSetDbPair();
                            // For "rsA:3" the name is "rsA" and the dbOrder is "3". A child
                            // without ':' makes the index 1 lookup throw
                            // ArrayIndexOutOfBoundsException. Anything after a second ':' is
                            // dropped.
                            pair.setRedisSetName(strAllocLog.split(":")[0]);
                            pair.setDbOrder(strAllocLog.split(":")[1]);
                            allocLogNode.getRedisSetDbPairs().add(pair);
                        }
                    }
                    allocLogConfig.getAllocLogs().add(allocLogNode);
                }
            }
            return allocLogConfig;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * Unlike the other create*Config methods, existing nodes are kept and skipped, so reruns only
     * add what is missing. Children that are no longer listed are not removed.
     */
    public boolean createAllocLogConfig(String rootPath, AllocLogConfig allocLogConfig)
            throws CacheConfigException {
        if (allocLogConfig != null) {
            if (!ZooKeeperUtils.nodeExists(zk, rootPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND, "");
            }

            String allocLogsPath = getDefaultAllocLogsPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, allocLogsPath)) {
                ZooKeeperUtils.tryToCreateNode(zk, allocLogsPath);
            }

            List<AllocLogNode> allocLogNodes = allocLogConfig.getAllocLogs();
            if (allocLogNodes != null && allocLogNodes.size() > 0) {
                for (AllocLogNode allocLogNode : allocLogNodes) {
                    createAllocLogNode(rootPath, allocLogNode);
                }
            }
            return true;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * Creates the group node and one empty child named "<redisSet>:<dbOrder>" per pair. Each step
     * is skipped with a log line when the node already exists.
     */
    private boolean createAllocLogNode(String rootPath, AllocLogNode allocLogNode)
            throws CacheConfigException {
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            String allocLogNodePath = getDefaultAllocLogsPath(rootPath) + Constants.DEFL_PATH_SPLIT
                    + allocLogNode.getGroupName();
            if (!ZooKeeperUtils.nodeExists(zk, allocLogNodePath)) {
                ZooKeeperUtils.tryToCreateNode(zk, allocLogNodePath);
                logger.info("create node " + allocLogNodePath + " successed!");
            } else {
                logger.info(allocLogNodePath + " already exists in zk! passed!");
            }

            for (RedisSetDbPair pair : allocLogNode.getRedisSetDbPairs()) {
                String childPath = allocLogNodePath + Constants.DEFL_PATH_SPLIT + pair.getRedisSetName() + ":"
                        + pair.getDbOrder();
                if (!ZooKeeperUtils.nodeExists(zk, childPath)) {
                    ZooKeeperUtils.tryToCreateNode(zk, childPath);
                    logger.info("create node " + childPath + " successed!");
                } else {
                    logger.info(childPath + " already exists in zk! passed!");
                }
            }
            return true;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * 读取用户节点，解密（或加密）用户密码，并汇总每个用户可访问的分组；
     * 同时删除userGroup下已不存在的用户节点
     *
     * @param rootPath
     * @param userName 用户根节点名
     * @return 用户名到用户组对象的映射
     * @throws CacheConfigException
     */
    public Map<String, UserGroupNode> getUserGroup(String rootPath, String userName)
            throws CacheConfigException {
        // nodePath is the users tree, for example "/apps/cache/users" when userName is "users".
        // Every child of it becomes one entry of the returned map.
        String nodePath = rootPath + Constants.DEFL_PATH_SPLIT + userName;
        List<String> userList = getUserList(nodePath);
        Map<String, UserGroupNode> userGrop = new HashMap<String, UserGroupNode>();
        for (String user : userList) {
            String userPath = nodePath + Constants.DEFL_PATH_SPLIT + user;
            UserGroupNode userGroupNode = new UserGroupNode();
            userGroupNode.setUserName(user);
            JSONObject object = null;
            String nodeData = new String(ZooKeeperUtils.getZKNodeData(zk, userPath)).trim();
            String password = "";
            String psd = "";
            // Short data, or data without ',' or '=', is taken as a bare password. Longer
            // structured text is parsed as JSON; when it does not parse, it is a bare password too.
            if (nodeData != null && nodeData.length() > 20
                    && (nodeData.indexOf(',') > 0 || nodeData.indexOf('=') > 0)) {
                // For example, {"psw":"x1y2z3w4v5u6t7s8r9"} is over 20 characters but has no ','
                // or '=', so the whole JSON text becomes the password. Adding "expiration":"0"
                // brings in a ',' and the psw field is extracted and trimmed.
                try {
                    object = JSON.parseObject(nodeData);
                    password = StringUtils.trimToEmpty(object.getString("psw"));
                } catch (JSONException e) {
                    logger.info(e.getMessage());
                    password = nodeData;
                }
            } else {
                password = nodeData.trim();
            }

            // Tries the stored value as ciphertext first. On a successful decryption with the
            // public key, the stored form stays as password and the plain text becomes userPwd.
            EncrypRSAUtil rsa = new EncrypRSAUtil();
            boolean flag = false;
            try {
                userGroupNode.setPassword(password);
                psd = rsa.decryptByPublicKey(password.trim(), Constants.PUBLIC_KEY_STRING);
                userGroupNode.setUserPwd(psd);
                // A bare password that decrypts has no expiration or whitelists.
                userGroupNode.setExpiration(object == null ? "0" : (String) object.get("expiration"));
                JSONArray wlsArr = object == null ? null : object.getJSONArray("whitelists");
                List<String> wls = new ArrayList<String>();
                if (wlsArr != null && wlsArr.size() != 0) {
                    for (int i = 0; i < wlsArr.size(); i++) {
                        String wl = wlsArr.getString(i);
                        wls.add(wl);
                    }
                }
                userGroupNode.setWhitelists(wls);
                flag = true;
            } catch (Exception e) {
                logger.warn("解密密文密码失败!");
                e.printStackTrace();
            }

            // 解密失败时视为明文密码，加密后保存
            if (!flag) {
                try {
                    // Carriage returns and line feeds are removed from the new ciphertext, so the
                    // stored password is a single line. Expiration resets to "0" and whitelists to
                    // empty.
                    String encPwd = rsa.encryptByPrivateKey(password.trim(), Constants.PRIVATE_KEY_STRING);
                    encPwd = encPwd.replaceAll("\r", "");
                    encPwd = encPwd.replaceAll("\n", "");
                    userGroupNode.setUserPwd(password);
                    userGroupNode.setPassword(encPwd);
                    userGroupNode.setExpiration("0");
                    userGroupNode.setWhitelists(new ArrayList<String>());
                    flag = true;
                } catch (Exception e) {
                    logger.warn("加密明文密码失败!");
                    e.printStackTrace();
                }
            }
            // A user whose encryption also fails is still added, with the raw password and no
            // userPwd.
            userGrop.put(user, userGroupNode);
        }

        // userGroup children with no matching users child are removed. A failed delete is only
        // logged, so the loop goes on to the remaining names.
        List<String> oldUserList = ZooKeeperUtils.getChildren(zk, rootPath + Constants.DEFL_PATH_SPLIT + "userGroup");
        for (String user : oldUserList) {
            if (!userList.contains(user)) {
                try {
                    ZooKeeperUtils.deleteNodeIfEmpty(zk,
                            rootPath + Constants.DEFL_PATH_SPLIT + "userGroup" + Constants.DEFL_PATH_SPLIT + user);
                } catch (Exception e) {
                    logger.error("remove userGroup node fail");
                }
            }
        }

        // Groups g1 on set A and g2 on B, with user u1 on A and B and u2 on A, give u1 "g1,g2" and
        // u2 "g1". Names are appended in groups listing order, and groups without a redis set are
        // skipped. A user listing the same set under two subsets gets that set's groups twice.
        Map<String, List<String>> rsMap = getRsMap(nodePath, userList);
        List<String> groupList = getGroupNameList(rootPath);
        for (String group : groupList) {
            String groupNodePath = getDefaultGroupsPath(rootPath) + Constants.DEFL_PATH_SPLIT + group;
            byte[] nodes = ZooKeeperUtils.getZKNodeData(zk, groupNodePath);
            GroupNode groupNode = parseObject(new String(nodes), GroupNode.class);
            if (groupNode.getRedisSetName() == null) {
                continue;
            }
            List<String> rsUserList = rsMap.get(groupNode.getRedisSetName());
            if (rsUserList != null) {
                Collections.sort(rsUserList);
                for (String user : rsUserList) {
                    if (userGrop.get(user).getGroups() == null) {
                        userGrop.get(user).setGroups(groupNode.getGroupName());
                    } else {
                        userGrop.get(user).setGroups(userGrop.get(user).getGroups() + "," + groupNode.getGroupName());
                    }
                }
            }
        }
        return userGrop;
    }

    /**
     * Returns an empty list, never null, for a blank path or a missing node.
     */
    public List<String> getUserList(String nodePath) throws CacheConfigException {
        List<String> userList = null;

        if (StringUtils.isNotEmpty(nodePath) && StringUtils.isNotBlank(nodePath)) {

            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                userList = ZooKeeperUtils.getChildren(zk, nodePath);
            }
        }
        if (userList == null) {
            userList = new ArrayList<String>();
        }
        return userList;
    }

    /**
     * 获取热点名称到用户列表的映射
     *
     * @param nodePath
     * @param userList
     * @return
     * @throws CacheConfigException
     */
    public Map<String, List<String>> getRsMap(String nodePath, List<String> userList)
            throws CacheConfigException {
        // Inverts user-to-sets into set-to-users in userList order. For example, u1 {A,B} and u2
        // {A} give A to [u1,u2] and B to [u1].
        Map<String, List<String>> rsMap = new HashMap<String, List<String>>();
        for (String user : userList) {
            String userPath = nodePath + Constants.DEFL_PATH_SPLIT + user;
            List<String> rsList = getUserRs(userPath);
            for (String rs : rsList) {
                if (rsMap.get(rs) == null) {
                    List<String> itemList = new ArrayList<String>();
                    itemList.add(user);
                    rsMap.put(rs, itemList);
                } else {
                    rsMap.get(rs).add(user);
                }
            }
        }
        return rsMap;
    }

    /**
     * Collects the grandchildren users/<user>/<subset>/<redisSet> across all subsets, with
     * duplicates kept. A missing user node gives an empty list.
     */
    public List<String> getUserRs(String nodePath) throws CacheConfigException {
        List<String> rsList = new ArrayList<String>();

        if (StringUtils.isNotEmpty(nodePath) && StringUtils.isNotBlank(nodePath)) {

            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                List<String> rsSetList = ZooKeeperUtils.getChildren(zk, nodePath);
                for (String reSet : rsSetList) {
                    String userPath = nodePath + Constants.DEFL_PATH_SPLIT + reSet;
                    rsList.addAll(ZooKeeperUtils.getChildren(zk, userPath));
                }
            }
        }
        return rsList;
    }

    /**
     * 用户组节点有变化（或不存在）时写入zk
     *
     * @param rootPath
     * @param userGroupNode
     * @return 是否写入
     * @throws CacheConfigException
     */
    public boolean updateUserGroupNode(String rootPath, UserGroupNode userGroupNode)
            throws CacheConfigException {
        // Writes only when something changed. That is when the node is missing, when userPwd is
        // null or differs, when groups are null or differ, or when the incoming password is null
        // or differs. With the same userPwd, groups and password the write is skipped and false is
        // returned. No stamp is checked, so the last writer wins.
        boolean rstbool = false;
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && userGroupNode != null && StringUtils.isNotEmpty(userGroupNode.getUserName())) {
            String nodePath =
                    getDefaultUserGroupPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + userGroupNode.getUserName();
            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                byte[] accNode = ZooKeeperUtils.getZKNodeData(zk, nodePath);
                UserGroupNode tmpNode = parseObject(new String(accNode), UserGroupNode.class);
                if (userGroupNode.getUserPwd() != null && userGroupNode.getUserPwd().equals(tmpNode.getUserPwd())) {
                    if (userGroupNode.getGroups() != null && userGroupNode.getGroups().equals(tmpNode.getGroups())) {
                        if (userGroupNode.getPassword() == null
                                || !userGroupNode.getPassword().equals(tmpNode.getPassword())) {
                            rstbool = true;
                        }
                    } else {
                        rstbool = true;
                    }
                } else {
                    rstbool = true;
                }
            } else {
                ZooKeeperUtils.tryToCreateNode(zk, nodePath);
                rstbool = true;
            }

            if (rstbool) {
                ZooKeeperUtils.updateNodeData(zk, nodePath,
                        JSONArray.toJSONBytes(userGroupNode));
            }
        }
        return rstbool;
    }

    /**
     * Rebuilds every user's group entry from <root>/users and writes those that changed. Stale
     * userGroup nodes are removed along the way by getUserGroup.
     */
    public void updateUserGroup(String rootPath) throws CacheConfigException {
        Map<String, UserGroupNode> map = getUserGroup(rootPath, "users");
        for (String user : map.keySet()) {
            updateUserGroupNode(rootPath, map.get(user));
        }
    }

    /**
     * Schedules two identical jobs on one Timer thread, each every 60 seconds starting at once.
     * Each job connects using the zk.hosts system property or a built-in default, rebuilds the
     * user groups of "/apps/cache" (which can delete stale userGroup nodes), and clears the shared
     * handles. The JVM exits after 30 seconds, so each job runs once.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(new Date());

        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    CacheConfigUtils configUtils = CacheConfigUtils.create(System.getProperty("zk.hosts", "10.142.90.30:36380"));
                    configUtils.getUserGroup("/apps/cache", "users");
                    System.out.println("---");
                    configUtils.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0L, 60000L);

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    CacheConfigUtils configUtils = CacheConfigUtils.create(System.getProperty("zk.hosts", "10.142.90.30:36380"));
                    configUtils.getUserGroup("/apps/cache", "users");
                    System.out.println("---2");
                    configUtils.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0L, 60000L);

        System.out.println(new Date());
        Thread.sleep(30000L);
        System.exit(0);
    }

    /**
     * The bean must be JAXB-marshallable. Its element paths become node paths under rootPath, and
     * the result is false if any node failed.
     */
    public boolean createOrUpdateZkNode(String rootPath, Object bean) throws Exception {

        Map<String, String> zkDataMap = CacheConfigUtils.toZkDataMap(bean);

        boolean success = createZkNodeByMap(rootPath, zkDataMap);
        return success;
    }

    /**
     * The reverse of createOrUpdateZkNode. For class RedisSetConfig, reading starts at rootPath +
     * "/redisSetConfig", so data is found only where the bean's XML root element used that same
     * name. A missing start node gives an empty map, null XML and a null bean.
     */
    public <T> T getZkNode(String rootPath, Class<T> clazz) throws Exception {
        String dataRootPath = getDataRootPath(clazz);
        Map<String, String> zkDataMap = recGetZkNode(rootPath, dataRootPath);
        String xml = toXmlByZkDataMap(zkDataMap);
        T bean = toBean(xml, clazz);
        return bean;
    }

    /**
     * zk 节点数据 map 转 xml
     *
     * @param zkDataMap
     * @return
     * @throws IOException
     */
    public static String toXmlByZkDataMap(Map<String, String> zkDataMap) throws IOException {

        // Expects the map ordered by depth, as sortHashMap produces, so each parent element exists
        // before its children are attached. An entry whose parent path is not found is dropped.
        // For example, "/cfg" becomes the root, then "/cfg/name" with value "x" is found through
        // the XPath "/cfg" and added as <name>x</name>. An empty map returns null.
        String xml = null;

        if (zkDataMap != null && !zkDataMap.isEmpty()) {

            Document doc = DocumentHelper.createDocument();
            Element root = null;

            for (Map.Entry<String, String> zkDataMapEntry : zkDataMap.entrySet()) {

                String key = zkDataMapEntry.getKey();
                String[] keyArr = key.split(Constants.DEFL_PATH_SPLIT);
                String elementValue = zkDataMapEntry.getValue();
                int level = keyArr.length - 2;

                // Only a key of exactly two parts, like "/cfg", creates the root element; it gets
                // no text.
                if (level == 0 && keyArr != null && keyArr.length == ROOT_PATH_ARR_LENGTH) {
                    root = DocumentHelper.createElement(keyArr[1]);
                    doc.setRootElement(root);
                    continue;
                }

                int i = keyArr.length - 1;
                String elementName = keyArr[i];

                String xpathExpression = getXpathExpression(keyArr);

                Element element = (Element) doc.selectSingleNode(xpathExpression);

                if (element != null) {
                    Element newElement = DocumentHelper.createElement(elementName);
                    if (i == keyArr.length - 1) {
                        newElement.addText(elementValue);
                    }
                    element.add(newElement);
                }
            }

            xml = doc.asXML();

        }

        return xml;
    }

    /**
     * 获取父节点的xpath表达式
     *
     * @param keyArr
     * @return
     */
    private static String getXpathExpression(String[] keyArr) {

        // Joins every part except the last, skipping the empty part before the leading separator.
        // ["","cfg","nodes","name"] gives "/cfg/nodes".
        String xpathExpression = "";
        for (int i = 0; i < keyArr.length - 1; i++) {
            String path = keyArr[i];
            if (!StringUtils.isEmpty(path)) {
                xpathExpression += Constants.DEFL_PATH_SPLIT + path;
            }
        }

        return xpathExpression;
    }

    /**
     * 获取zk上指定路径下的节点
     *
     * @param rootPath       zk的根路径
     * @param dataRootPath   指定路径
     * @return
     * @throws CacheConfigException
     */
    public Map<String, String> recGetZkNode(String rootPath, String dataRootPath)
            throws CacheConfigException {
        // Keys are full paths with rootPath removed by replaceFirst, which reads rootPath as a
        // regular expression. With root "/apps/cache" and data root "/redisSetConfig", keys start
        // with "/redisSetConfig". The returned map is depth-ordered.
        Map<String, String> zkDataMap = new HashMap<String, String>();

        rootPath = StringUtils.isEmpty(rootPath) ? Constants.DEFL_PATH_SPLIT : rootPath;
        dataRootPath = StringUtils.isEmpty(dataRootPath) ? "" : dataRootPath;

        String startPath = rootPath + dataRootPath;

        boolean nodeExists = ZooKeeperUtils.nodeExists(zk, startPath);

        if (nodeExists) {
            doRecGetZkNode(zk, zkDataMap, rootPath, startPath);
        }

        zkDataMap = sortHashMap(zkDataMap);
        return zkDataMap;
    }

    /**
     * 递归获取zk节点集合
     *
     * @param zooKeeper     zk连接对象
     * @param zkDataMap     返回值map集合
     * @param rootPath      根路径
     * @param startPath    起始路径
     * @throws CacheConfigException
     */
    public static void doRecGetZkNode(ZooKeeper zooKeeper, Map<String, String> zkDataMap, String rootPath,
                                      String startPath) throws CacheConfigException {
        // Depth-first: stores the node's data as text, then recurses into each child. The map ends
        // up holding every node of the subtree, including the start.
        byte[] startData = ZooKeeperUtils.getZKNodeData(zooKeeper, startPath);
        String key = startPath.replaceFirst(rootPath, "");
        zkDataMap.put(key, new String(startData));

        List<String> dataPaths = ZooKeeperUtils.getChildren(zooKeeper, startPath);
        if (dataPaths != null && !dataPaths.isEmpty()) {
            for (String dataPath : dataPaths) {
                String path = startPath + Constants.DEFL_PATH_SPLIT + dataPath;
                doRecGetZkNode(zooKeeper, zkDataMap, rootPath, path);
            }
        }
    }

    /**
     * 获取zk开始路径
     *
     * @param clazz bean对象
     * @return
     */
    public static String getDataRootPath(Class<?> clazz) {
        // RedisSetConfig gives "/redisSetConfig"; a null class gives null.
        String dataRootPath = null;
        if (clazz != null) {
            String simpleName = clazz.getSimpleName();
            String uncapitalizeSimpleName = StringUtils.uncapitalize(simpleName);
            dataRootPath = Constants.DEFL_PATH_SPLIT + uncapitalizeSimpleName;
        }
        return dataRootPath;
    }

    /**
     * 按map创建或更新节点
     *
     * @param rootPath
     * @param zkDataMap
     * @return
     */
    public boolean createZkNodeByMap(String rootPath, Map<String, String> zkDataMap) {

        boolean success = false;
        // One failed node makes the whole write fail, though the others are still written.
        boolean failed = false;

        // Depth order puts parents first, so each path's parent already exists when
        // tryToCreateNode runs.
        Map<String, String> sortHashMap = sortHashMap(zkDataMap);

        for (Map.Entry<String, String> zkDataMapEntry : sortHashMap.entrySet()) {
            String path = rootPath + zkDataMapEntry.getKey();
            String data = zkDataMapEntry.getValue();
            // A null value is written as an empty byte array.
            byte[] dataBytes = data == null ? new byte[0] : data.getBytes();
            try {

                boolean nodeExists = ZooKeeperUtils.nodeExists(zk, path);
                if (!nodeExists) {
                    ZooKeeperUtils.tryToCreateNode(zk, path);
                }
                ZooKeeperUtils.existsUpdateNodeData(zk, path, dataBytes);

                success = true;

            } catch (CacheConfigException e) {
                failed = true;
                logger.error(e.getMessage(), e);
                e.printStackTrace();
            }

        }

        // An empty map returns false, because success is never set.
        return success && !failed;

    }

    /**
     * bean 对象转成zk节点map
     *
     * @param bean
     * @return
     * @throws Exception
     */
    public static Map<String, String> toZkDataMap(Object bean) throws Exception {
        // Marshals the bean to XML, then flattens it into a depth-ordered map of element paths to
        // text.
        String zkDataMapXml = toXml(bean);
        Map<String, String> zkDataMap = toMap(zkDataMapXml);
        return zkDataMap;
    }

    /**
     * 解析xml为map集合
     *
     * @param xml
     * @return
     * @throws Exception
     */
    public static Map<String, String> toMap(String xml) throws Exception {

        // Disallowing DOCTYPE declarations makes the parser reject any document that contains one.
        // The XML is read as UTF-8 bytes.
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = reader.read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        Map<String, String> xmlMap = toMap(doc);
        return xmlMap;

    }

    /**
     * 将节点信息保存到Map中
     *
     * @param doc Document xml对象
     * @return
     * @throws Exception
     */
    public static Map<String, String> toMap(Document doc) throws Exception {

        // The root's own text is stored too; between child elements that is usually whitespace.
        // The result is re-ordered by depth for createZkNodeByMap.
        Map<String, String> xmlMap = new HashMap<String, String>();

        Element root = doc.getRootElement();
        xmlMap.put(root.getPath(), root.getText());

        getElements(xmlMap, root);

        xmlMap = sortHashMap(xmlMap);

        return xmlMap;
    }

    /**
     * map按路径层级排序
     *
     * @param hashMap
     * @return
     */
    public static Map<String, String> sortHashMap(Map<String, String> hashMap) {
        // Orders entries by the number of separator-split parts, so "/cfg" (2 parts) comes before
        // "/cfg/a" (3). The sort is stable, so equal depths keep the input map's order. The input
        // must be a HashMap or a subclass, such as the LinkedHashMap this returns, or the cast
        // fails.
        HashMap<String, String> map = (HashMap<String, String>) hashMap;

        List<Map.Entry<String, String>> arrayList = new ArrayList<Map.Entry<String, String>>(
                map.entrySet());

        Collections.sort(arrayList, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> obj1, Map.Entry<String, String> obj2) {

                String key1 = obj1.getKey();
                String key2 = obj2.getKey();

                String[] obj1Arr = key1.split(Constants.DEFL_PATH_SPLIT);
                String[] obj2Arr = key2.split(Constants.DEFL_PATH_SPLIT);

                Integer obj1Integer = obj1Arr.length;
                Integer obj2Integer = obj2Arr.length;
                return obj1Integer.compareTo(obj2Integer);
            }
        });

        Map<String, String> sortMap = new LinkedHashMap<String, String>();

        Iterator<Map.Entry<String, String>> iter = arrayList.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sortMap.put(key, value);
        }

        return sortMap;
    }

    /**
     * 获取xml上的所有子节点的名称
     *
     * @param xmlMap 结果
     * @param root root节点
     */
    public static void getElements(Map<String, String> xmlMap, Element root) {
        // Recurses only into elements that have child elements; text-only elements are leaves.
        Iterator<Element> it = root.elementIterator();
        while (it.hasNext()) {
            Element element = it.next();
            xmlMap.put(element.getPath(), element.getText());

            if (element != null && element.isTextOnly()) {
                continue;
            } else {
                getElements(xmlMap, element);
            }
        }
    }

    /**
     * 实例对象转xml
     *
     * @param bean
     * @return
     * @throws JAXBException
     */
    public static String toXml(Object bean) throws JAXBException {

        // Builds a new JAXBContext for the bean's runtime class on every call. The output is the
        // marshaller's default, unformatted XML.
        Class clazz = bean.getClass();
        JAXBContext context = JAXBContext.newInstance(clazz);
        Marshaller marshaller = context.createMarshaller();
        StringWriter xml = new StringWriter();
        marshaller.marshal(bean, xml);
        return xml.toString();

    }

    /**
     * xml转实例对象
     *
     * @param xml
     * @return
     * @throws JAXBException
     */
    public static <T> T toBean(String xml, Class<?> clazz) throws JAXBException {
        // Returns null for null or empty XML instead of throwing.
        T bean = null;
        if (!StringUtils.isEmpty(xml)) {
            JAXBContext context = JAXBContext.newInstance(clazz);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            bean = (T) unmarshaller.unmarshal(new StringReader(xml));
        }

        return bean;
    }

    /**
     * Returns an empty list, never null, for a blank path or a missing node.
     */
    public List<String> getNodeList(String nodePath) throws CacheConfigException {
        List<String> nodeList = null;

        if (StringUtils.isNotEmpty(nodePath) && StringUtils.isNotBlank(nodePath)) {

            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                nodeList = ZooKeeperUtils.getChildren(zk, nodePath);
            }
        }
        if (nodeList == null) {
            nodeList = new ArrayList<String>();
        }
        return nodeList;
    }

    /**
     * Returns null for a blank path or a missing node.
     */
    public byte[] getNode(String nodePath) throws CacheConfigException {
        byte[] nodes = null;
        if (StringUtils.isNotEmpty(nodePath) && StringUtils.isNotBlank(nodePath)) {

            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                nodes = ZooKeeperUtils.getZKNodeData(zk, nodePath);
            }
        }
        return nodes;
    }

    /**
     * Returns false for a blank path instead of throwing.
     */
    public boolean nodeExists(String nodePath) throws CacheConfigException {
        if (StringUtils.isNotEmpty(nodePath) && StringUtils.isNotBlank(nodePath)) {
            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the node without an existence check. A blank path throws PARAM_DATA_IS_NULL.
     */
    public boolean createNode(String path) throws CacheConfigException {
        if (StringUtils.isNotEmpty(path) && StringUtils.isNotBlank(path)) {

            ZooKeeperUtils.tryToCreateNode(zk, path);
            return true;

        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * Writes the raw text with no stamp check and no version refresh. A blank path or value throws
     * FAIL_TO_DATA_COMPARE rather than PARAM_DATA_IS_NULL.
     */
    public boolean updateNodeData(String path, String val) throws CacheConfigException {
        boolean rstbool = false;
        if (StringUtils.isNotEmpty(path) && StringUtils.isNotBlank(path)
                && StringUtils.isNotEmpty(val) && StringUtils.isNotBlank(val)) {

            ZooKeeperUtils.updateNodeData(zk, path, val.getBytes());
            rstbool = true;
            return rstbool;
        }
        throw new CacheConfigException(MonitorConstants.FAIL_TO_DATA_COMPARE);
    }

    /**
     * Behaves the same as updateNodeData: a raw write, and the same exception on blank input.
     */
    public boolean updateUserData(String path, String val) throws CacheConfigException {
        boolean rstbool = false;
        if (StringUtils.isNotEmpty(path) && StringUtils.isNotBlank(path)
                && StringUtils.isNotEmpty(val) && StringUtils.isNotBlank(val)) {
            ZooKeeperUtils.updateNodeData(zk, path, val.getBytes());
            rstbool = true;
            return rstbool;
        }
        throw new CacheConfigException(MonitorConstants.FAIL_TO_DATA_COMPARE);
    }

    /**
     * Returns true for any non-blank path once the delete call returns. A blank path throws
     * PARAM_DATA_IS_NULL.
     */
    public boolean deleteNode(String path) throws CacheConfigException {
        if (StringUtils.isNotEmpty(path) && StringUtils.isNotBlank(path)) {
            ZooKeeperUtils.deleteNodeIfEmpty(zk, path);
            return true;
        } else {
            throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
        }
    }

    /**
     * 创建 ExpansionLog 对象路径及数据
     *
     * @param rootPath
     * @param expansionLog
     */
    public boolean createExpansionLog(String rootPath, ExpansionLog expansionLog) {
        // The data node is the root plus EXPANSION_LOG_PATH plus the target host. The parent is
        // created when missing, then the detail is written as JSON with dates in the
        // YYYY_MM_DD_HH_MM_SS format. ZooKeeper errors are logged and give false, and so do a null
        // log and a null detail.
        boolean success = false;
        if (expansionLog != null) {
            String targetHost = expansionLog.getTargetHost();
            String path = rootPath + Constants.EXPANSION_LOG_PATH;
            String dataPath = path + Constants.DEFL_PATH_SPLIT + targetHost;
            try {

                boolean isPathExist = ZooKeeperUtils.nodeExists(zk, path);
                if (!isPathExist) {
                    ZooKeeperUtils.tryToCreateNode(zk, path);
                }

                success = doCreateExpansionLog(expansionLog, dataPath);
            } catch (CacheConfigException e) {
                logger.error(e.getMessage(), e);
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * 创建 expansionLog zookeeper数据
     *
     * @param expansionLog
     * @param dataPath
     * @return
     * @throws CacheConfigException
     */
    private boolean doCreateExpansionLog(ExpansionLog expansionLog, String dataPath)
            throws CacheConfigException {
        // Creates the host node when missing, then writes. A second call for the same host
        // overwrites the earlier detail.
        boolean success = false;
        ExpansionLogDetail expansionLogDetail = expansionLog.getExpansionLogDetail();

        if (expansionLogDetail != null) {
            boolean isDataPathExist = ZooKeeperUtils.nodeExists(zk, dataPath);
            if (!isDataPathExist) {
                ZooKeeperUtils.tryToCreateNode(zk, dataPath);
            }

            String dataStr =
                    JSONObject.toJSONStringWithDateFormat(expansionLogDetail,
                            Constants.DateFormater.YYYY_MM_DD_HH_MM_SS.getValue());
            ZooKeeperUtils.existsUpdateNodeData(zk, dataPath, dataStr.getBytes());

            success = true;
        }
        return success;
    }

    /**
     * 更新expansionLog 操作数据
     *
     * @param rootPath
     * @param expansionLog
     */
    public boolean updateExpansionLog(String rootPath, ExpansionLog expansionLog) {
        // Writes without creating the parent or the data node. Any CacheConfigException is logged
        // and gives false.
        boolean success = false;
        if (expansionLog != null) {
            String targetHost = expansionLog.getTargetHost();
            String path = rootPath + Constants.EXPANSION_LOG_PATH;
            String dataPath = path + Constants.DEFL_PATH_SPLIT + targetHost;

            ExpansionLogDetail expansionLogDetail = expansionLog.getExpansionLogDetail();

            if (expansionLogDetail != null) {
                String dataStr =
                        JSONObject.toJSONStringWithDateFormat(expansionLogDetail,
                                Constants.DateFormater.YYYY_MM_DD_HH_MM_SS.getValue());

                try {
                    ZooKeeperUtils.existsUpdateNodeData(zk, dataPath, dataStr.getBytes());
                    success = true;
                } catch (CacheConfigException e) {
                    logger.error(e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * 获取ExpansionLog 节点数据
     *
     * @param rootPath
     * @return
     * @throws CacheConfigException
     */
    public ExpansionLog getExpansionLog(String rootPath, String targetHost)
            throws CacheConfigException {
        // A read error is treated like empty data, so a missing node gives null rather than an
        // exception. Unparsable data still throws ILLEGAL_DATA_STRUCTURE.
        ExpansionLog expansionLog = null;
        String path = rootPath + Constants.EXPANSION_LOG_PATH;
        String dataPath = path + Constants.DEFL_PATH_SPLIT + targetHost;

        byte[] data = null;
        try {
            data = ZooKeeperUtils.getZKNodeData(zk, dataPath);
        } catch (CacheConfigException e) {
            data = new byte[0];
        }

        if (data != null && data.length > 0) {
            ExpansionLogDetail expansionLogDetail = parseObject(new String(data), ExpansionLogDetail.class);
            expansionLog = new ExpansionLog();
            expansionLog.setTargetHost(targetHost);
            expansionLog.setExpansionLogDetail(expansionLogDetail);
        }

        return expansionLog;
    }

    /**
     * 创建 InstanceSwitchLog 对象路径及数据
     *
     * @param rootPath
     * @param instanceSwitchLog
     */
    public boolean createInstanceSwitchLog(String rootPath, InstanceSwitchLog instanceSwitchLog) {
        // Same pattern as createExpansionLog, keyed by master host under INSTANCE_SWITCH_LOG_PATH.
        boolean success = false;
        if (instanceSwitchLog != null) {
            String masterHost = instanceSwitchLog.getMasterHost();
            String path = rootPath + Constants.INSTANCE_SWITCH_LOG_PATH;
            String dataPath = path + Constants.DEFL_PATH_SPLIT + masterHost;
            try {

                boolean isPathExist = ZooKeeperUtils.nodeExists(zk, path);
                if (!isPathExist) {
                    ZooKeeperUtils.tryToCreateNode(zk, path);
                }

                success = doCreateInstanceSwitchLog(instanceSwitchLog, dataPath);
            } catch (CacheConfigException e) {
                logger.error(e.getMessage(), e);
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * instanceSwitchLog zookeeper数据
     *
     * @param instanceSwitchLog
     * @param dataPath
     * @return
     * @throws CacheConfigException
     */
    private boolean doCreateInstanceSwitchLog(InstanceSwitchLog instanceSwitchLog, String dataPath)
            throws CacheConfigException {
        // Creates the master's node when missing and overwrites its data with the dated JSON; a
        // null detail gives false.
        boolean success = false;
        InstanceSwitchLogDetail instanceSwitchLogDetail = instanceSwitchLog.getInstanceSwitchLogDetail();

        if (instanceSwitchLogDetail != null) {
            boolean isDataPathExist = ZooKeeperUtils.nodeExists(zk, dataPath);
            if (!isDataPathExist) {
                ZooKeeperUtils.tryToCreateNode(zk, dataPath);
            }

            String dataStr =
                    JSONObject.toJSONStringWithDateFormat(instanceSwitchLogDetail,
                            Constants.DateFormater.YYYY_MM_DD_HH_MM_SS.getValue());
            ZooKeeperUtils.existsUpdateNodeData(zk, dataPath, dataStr.getBytes());

            success = true;
        }
        return success;
    }

    /**
     * 更新instanceSwitchLog 操作数据
     *
     * @param rootPath
     * @param instanceSwitchLog
     */
    public boolean updateInstanceSwitchLog(String rootPath, InstanceSwitchLog instanceSwitchLog) {
        // Same as updateExpansionLog: writes without creating nodes and gives false on a logged
        // error or a null detail.
        boolean success = false;
        if (instanceSwitchLog != null) {
            String masterHost = instanceSwitchLog.getMasterHost();
            String path = rootPath + Constants.INSTANCE_SWITCH_LOG_PATH;
            String dataPath = path + Constants.DEFL_PATH_SPLIT + masterHost;

            InstanceSwitchLogDetail instanceSwitchLogDetail =
                    instanceSwitchLog.getInstanceSwitchLogDetail();
            if (instanceSwitchLogDetail != null) {
                String dataStr =
                        JSONObject.toJSONStringWithDateFormat(instanceSwitchLogDetail,
                                Constants.DateFormater.YYYY_MM_DD_HH_MM_SS.getValue());

                try {
                    ZooKeeperUtils.existsUpdateNodeData(zk, dataPath, dataStr.getBytes());
                    success = true;
                } catch (CacheConfigException e) {
                    logger.error(e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * 获取instanceSwitch 节点数据
     *
     * @param rootPath
     * @param masterHost
     * @return
     * @throws CacheConfigException
     */
    public InstanceSwitchLog getInstanceSwitchLog(String rootPath, String masterHost)
            throws CacheConfigException {
        // A read error counts as empty data and gives null; unparsable data throws.
        InstanceSwitchLog instanceSwitchLog = null;
        String path = rootPath + Constants.INSTANCE_SWITCH_LOG_PATH;
        String dataPath = path + Constants.DEFL_PATH_SPLIT + masterHost;
        byte[] data = null;
        try {
            data = ZooKeeperUtils.getZKNodeData(zk, dataPath);
        } catch (CacheConfigException e) {
            data = new byte[0];
        }

        if (data != null && data.length > 0) {
            InstanceSwitchLogDetail instanceSwitchLogDetail =
                    parseObject(new String(data), InstanceSwitchLogDetail.class);
            instanceSwitchLog = new InstanceSwitchLog();
            instanceSwitchLog.setMasterHost(masterHost);
            instanceSwitchLog.setInstanceSwitchLogDetail(instanceSwitchLogDetail);
        }

        return instanceSwitchLog;
    }

    /**
     * 创建 MigrationLog 对象路径及数据
     *
     * @param rootPath
     * @param migrationLog
     */
    public boolean createMigrationLog(String rootPath, MigrationLog migrationLog) {
        // Same pattern as createExpansionLog, keyed by origin host under MIGRATION_LOG_PATH.
        boolean success = false;
        if (migrationLog != null) {
            String originHost = migrationLog.getOriginHost();
            String path = rootPath + Constants.MIGRATION_LOG_PATH;
            String dataPath = path + Constants.DEFL_PATH_SPLIT + originHost;
            try {

                boolean isPathExist = ZooKeeperUtils.nodeExists(zk, path);
                if (!isPathExist) {
                    ZooKeeperUtils.tryToCreateNode(zk, path);
                }

                success = doCreateMigrationLog(migrationLog, dataPath);
            } catch (CacheConfigException e) {
                logger.error(e.getMessage(), e);
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * 创建 migrationLog zookeeper 数据
     *
     * @param migrationLog
     * @param dataPath
     * @return
     * @throws CacheConfigException
     */
    private boolean doCreateMigrationLog(MigrationLog migrationLog, String dataPath)
            throws CacheConfigException {
        // Creates the origin host's node when missing and overwrites its data with the dated JSON.
        boolean success = false;
        MigrationLogDetail migrationLogDetail = migrationLog.getMigrationLogDetail();

        if (migrationLogDetail != null) {
            boolean isDataPathExist = ZooKeeperUtils.nodeExists(zk, dataPath);
            if (!isDataPathExist) {
                ZooKeeperUtils.tryToCreateNode(zk, dataPath);
            }

            String dataStr =
                    JSONObject.toJSONStringWithDateFormat(migrationLogDetail,
                            Constants.DateFormater.YYYY_MM_DD_HH_MM_SS.getValue());

            ZooKeeperUtils.existsUpdateNodeData(zk, dataPath, dataStr.getBytes());
            success = true;
        }

        return success;
    }

    /**
     * 更新 MigrationLog 操作数据
     *
     * @param rootPath
     * @param migrationLog
     */
    public boolean updateMigrationLog(String rootPath, MigrationLog migrationLog) {
        // Writes without creating nodes; a logged error or a null detail gives false.
        boolean success = false;
        if (migrationLog != null) {
            String originHost = migrationLog.getOriginHost();
            String path = rootPath + Constants.MIGRATION_LOG_PATH;
            String dataPath = path + Constants.DEFL_PATH_SPLIT + originHost;

            MigrationLogDetail migrationLogDetail = migrationLog.getMigrationLogDetail();

            if (migrationLogDetail != null) {
                String dataStr =
                        JSONObject.toJSONStringWithDateFormat(migrationLogDetail,
                                Constants.DateFormater.YYYY_MM_DD_HH_MM_SS.getValue());

                try {
                    ZooKeeperUtils.existsUpdateNodeData(zk, dataPath, dataStr.getBytes());

                    success = true;
                } catch (CacheConfigException e) {
                    logger.error(e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * 获取 MigrationLog 节点数据
     *
     * @param rootPath
     * @param originHost
     * @throws CacheConfigException
     */
    public MigrationLog getMigrationLog(String rootPath, String originHost)
            throws CacheConfigException {
        // A read error counts as empty data and gives null, so callers cannot tell a missing node
        // from an empty one.
        MigrationLog migrationLog = null;
        String path = rootPath + Constants.MIGRATION_LOG_PATH;
        String dataPath = path + Constants.DEFL_PATH_SPLIT + originHost;
        byte[] data = null;
        try {
            data = ZooKeeperUtils.getZKNodeData(zk, dataPath);
        } catch (CacheConfigException e) {
            data = new byte[0];
        }

        if (data != null && data.length > 0) {
            MigrationLogDetail migrationLogDetail = parseObject(new String(data), MigrationLogDetail.class);
            migrationLog = new MigrationLog();
            migrationLog.setOriginHost(originHost);
            migrationLog.setMigrationLogDetail(migrationLogDetail);
        }
        return migrationLog;
    }

    /**
     * Creates <root>/syncStatus/<host> with no data. A blank host gives false without touching
     * ZooKeeper.
     */
    public boolean createSyncStatusNode(String rootPath, String redisHost) {
        boolean success = false;
        if (!StringUtils.isBlank(redisHost)) {
            String path = rootPath + Constants.DEFL_PATH_SPLIT + "syncStatus";
            String dataPath = path + Constants.DEFL_PATH_SPLIT + redisHost;
            try {

                boolean isPathExist = ZooKeeperUtils.nodeExists(zk, path);
                if (!isPathExist) {
                    ZooKeeperUtils.tryToCreateNode(zk, path);
                }

                ZooKeeperUtils.tryToCreateNode(zk, dataPath);

                success = true;
            } catch (CacheConfigException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return success;
    }

    /**
     * Returns true also when the node is already absent. Only a ZooKeeper error gives false.
     */
    public boolean deleteSyncStatusNode(String rootPath, String redisHost) {
        boolean success = false;
        if (!StringUtils.isBlank(redisHost)) {
            String path = rootPath + Constants.DEFL_PATH_SPLIT + "syncStatus";
            String dataPath = path + Constants.DEFL_PATH_SPLIT + redisHost;
            try {

                if (ZooKeeperUtils.nodeExists(zk, dataPath)) {
                    ZooKeeperUtils.deleteNodeIfEmpty(zk, dataPath);
                }

                success = true;
            } catch (CacheConfigException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return success;
    }

    /**
     * Both branches write the same way; the existence check only decides whether the parent is
     * created first. The data node is named by the master IP.
     */
    public boolean createSwitchOverLog(String rootPath, SwitchOverLog swichOverLog) {
        boolean success = false;
        if (swichOverLog != null) {
            String masterIp = swichOverLog.getMasterIp();
            String path = rootPath + Constants.SwitchOverLogRooPath.SWITCH.getValue();
            String dataPath = path + Constants.DEFL_PATH_SPLIT + masterIp;

            try {

                boolean isSwitchRootPathExsits = ZooKeeperUtils.nodeExists(zk, path);
                if (!isSwitchRootPathExsits) {

                    ZooKeeperUtils.tryToCreateNode(zk, path);

                    success = doCreateSwitchOverLog(swichOverLog, dataPath);

                } else {
                    success = doCreateSwitchOverLog(swichOverLog, dataPath);
                }

            } catch (CacheConfigException e) {
                logger.error(e.getMessage(), e);
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * SwitchOverLog zookeeper数据
     *
     * @param swichOverLog
     * @param dataPath
     * @return
     * @throws CacheConfigException
     */
    private boolean doCreateSwitchOverLog(SwitchOverLog swichOverLog, String dataPath)
            throws CacheConfigException {
        // Creates the master IP's node when missing, then overwrites it with the dated JSON.
        boolean success = false;
        SwitchOverLogDetail switchOverLogDetail = swichOverLog.getSwitchOverLogDetail();
        if (switchOverLogDetail != null) {
            boolean isDataPathExsits = ZooKeeperUtils.nodeExists(zk, dataPath);
            if (!isDataPathExsits) {
                ZooKeeperUtils.tryToCreateNode(zk, dataPath);
            }

            String dataStr =
                    JSONObject.toJSONStringWithDateFormat(switchOverLogDetail,
                            Constants.DateFormater.YYYY_MM_DD_HH_MM_SS.getValue());

            ZooKeeperUtils.existsUpdateNodeData(zk, dataPath, dataStr.getBytes());
            success = true;
        }
        return success;
    }

    /**
     * 更新swichOverLog 操作数据
     *
     * @param rootPath
     * @param swichOverLog
     */
    public boolean updateSwitchOverLog(String rootPath, SwitchOverLog swichOverLog) {
        // Writes without creating nodes; a logged error or a null detail gives false.
        boolean success = false;
        if (swichOverLog != null) {
            String masterIp = swichOverLog.getMasterIp();
            String path = rootPath + Constants.SwitchOverLogRooPath.SWITCH.getValue();
            String dataPath = path + Constants.DEFL_PATH_SPLIT + masterIp;

            SwitchOverLogDetail switchOverLogDetail = swichOverLog.getSwitchOverLogDetail();
            if (switchOverLogDetail != null) {
                String dataStr =
                        JSONObject.toJSONStringWithDateFormat(switchOverLogDetail,
                                Constants.DateFormater.YYYY_MM_DD_HH_MM_SS.getValue());

                try {
                    ZooKeeperUtils.existsUpdateNodeData(zk, dataPath, dataStr.getBytes());
                    success = true;
                } catch (CacheConfigException e) {
                    logger.error(e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * 删除switchOverLog 节点数据
     *
     * @param rootPath
     * @param masterIp
     */
    public boolean deleteSwitchOverLog(String rootPath, String masterIp) {
        // Calls delete without an existence check. Errors are logged and give false.
        boolean success = false;

        String path = rootPath + Constants.SwitchOverLogRooPath.SWITCH.getValue();
        String dataPath = path + Constants.DEFL_PATH_SPLIT + masterIp;
        try {
            ZooKeeperUtils.deleteNodeIfEmpty(zk, dataPath);
            success = true;
        } catch (CacheConfigException e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 获取switchOverLog 节点数据
     *
     * @param rootPath
     * @param masterIp
     * @return
     * @throws CacheConfigException
     */
    public SwitchOverLog getSwitchOverLog(String rootPath, String masterIp)
            throws CacheConfigException {
        // Unlike getExpansionLog, a read error propagates here. Empty data gives null.
        SwitchOverLog switchOverLog = null;
        String path = rootPath + Constants.SwitchOverLogRooPath.SWITCH.getValue();
        String dataPath = path + Constants.DEFL_PATH_SPLIT + masterIp;

        byte[] data = ZooKeeperUtils.getZKNodeData(zk, dataPath);

        if (data != null && data.length > 0) {
            SwitchOverLogDetail switchOverLogDetail = parseObject(new String(data), SwitchOverLogDetail.class);
            switchOverLog = new SwitchOverLog();
            switchOverLog.setMasterIp(masterIp);
            switchOverLog.setSwitchOverLogDetail(switchOverLogDetail);
        }

        return switchOverLog;
    }

    /**
     * 获取swithch目录下的所有节点数据
     *
     * @param rootPath
     * @return
     * @throws CacheConfigException
     */
    public List<SwitchOverLog> getSwitchOverLogAll(String rootPath) throws CacheConfigException {
        // Returns null when there are no children. Entries whose node has no data are null in the
        // list, and any read failure ends the whole call.
        List<SwitchOverLog> switchOverLogs = null;
        String path = rootPath + Constants.SwitchOverLogRooPath.SWITCH.getValue();
        List<String> masterIps = ZooKeeperUtils.getChildren(zk, path);

        if (masterIps != null && !masterIps.isEmpty()) {
            switchOverLogs = new ArrayList<SwitchOverLog>();
            for (String masterIp : masterIps) {
                SwitchOverLog switchOverLog = getSwitchOverLog(rootPath, masterIp);
                switchOverLogs.add(switchOverLog);
            }
        }

        return switchOverLogs;
    }

    /**
     * Same pattern as createSwitchOverLog, keyed by master IP under REDISUPDATELOGPATH.
     */
    public boolean createRedisUpdateLog(String rootPath, RedisUpdateLog redisUpdateLog) {
        boolean success = false;
        if (redisUpdateLog != null) {
            String masterIp = redisUpdateLog.getMasterIp();
            String path = rootPath + Constants.RedisUpdateLogRootPath.REDISUPDATELOGPATH.getValue();
            String dataPath = path + Constants.DEFL_PATH_SPLIT + masterIp;

            try {

                boolean isRedisUpdateRootPathExsits = ZooKeeperUtils.nodeExists(zk, path);
                if (!isRedisUpdateRootPathExsits) {

                    ZooKeeperUtils.tryToCreateNode(zk, path);

                    success = doCreateRedisUpdateLog(redisUpdateLog, dataPath);

                } else {
                    success = doCreateRedisUpdateLog(redisUpdateLog, dataPath);
                }

            } catch (CacheConfigException e) {
                logger.error(e.getMessage(), e);
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * RedisUpdateLog zookeeper数据
     *
     * @param redisUpdateLog
     * @param dataPath
     * @return
     * @throws CacheConfigException
     */
    private boolean doCreateRedisUpdateLog(RedisUpdateLog redisUpdateLog, String dataPath)
            throws CacheConfigException {
        // Creates the master IP's node when missing, then overwrites it with the dated JSON.
        boolean success = false;
        RedisUpdateLogDetail redisUpdateLogDetail = redisUpdateLog.getRedisUpdateLogDetail();
        if (redisUpdateLogDetail != null) {
            boolean isDataPathExsits = ZooKeeperUtils.nodeExists(zk, dataPath);
            if (!isDataPathExsits) {
                ZooKeeperUtils.tryToCreateNode(zk, dataPath);
            }

            String dataStr =
                    JSONObject.toJSONStringWithDateFormat(redisUpdateLogDetail,
                            Constants.DateFormater.YYYY_MM_DD_HH_MM_SS.getValue());

            ZooKeeperUtils.existsUpdateNodeData(zk, dataPath, dataStr.getBytes());
            success = true;
        }
        return success;
    }

    /**
     * Writes without creating nodes; a logged error or a null detail gives false.
     */
    public boolean updateRedisUpdateLog(String rootPath, RedisUpdateLog redisUpdateLog) {
        boolean success = false;
        if (redisUpdateLog != null) {
            String masterIp = redisUpdateLog.getMasterIp();
            String path = rootPath + Constants.RedisUpdateLogRootPath.REDISUPDATELOGPATH.getValue();
            String dataPath = path + Constants.DEFL_PATH_SPLIT + masterIp;

            RedisUpdateLogDetail redisUpdateLogDetail = redisUpdateLog.getRedisUpdateLogDetail();
            if (redisUpdateLogDetail != null) {
                String dataStr =
                        JSONObject.toJSONStringWithDateFormat(redisUpdateLogDetail,
                                Constants.DateFormater.YYYY_MM_DD_HH_MM_SS.getValue());

                try {
                    ZooKeeperUtils.existsUpdateNodeData(zk, dataPath, dataStr.getBytes());
                    success = true;
                } catch (CacheConfigException e) {
                    logger.error(e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Calls delete without an existence check; errors are logged and give false.
     */
    public boolean deleteRedisUpdateLog(String rootPath, String masterIp) {
        boolean success = false;

        String path = rootPath + Constants.RedisUpdateLogRootPath.REDISUPDATELOGPATH.getValue();
        String dataPath = path + Constants.DEFL_PATH_SPLIT + masterIp;
        try {
            ZooKeeperUtils.deleteNodeIfEmpty(zk, dataPath);
            success = true;
        } catch (CacheConfigException e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        }
        return success;
    }

    /**
     * A read error propagates; empty data gives null.
     */
    public RedisUpdateLog getRedisUpdateLog(String rootPath, String masterIp)
            throws CacheConfigException {
        RedisUpdateLog redisUpdateLog = null;
        String path = rootPath + Constants.RedisUpdateLogRootPath.REDISUPDATELOGPATH.getValue();
        String dataPath = path + Constants.DEFL_PATH_SPLIT + masterIp;

        byte[] data = ZooKeeperUtils.getZKNodeData(zk, dataPath);

        if (data != null && data.length > 0) {
            RedisUpdateLogDetail redisUpdateLogDetail = parseObject(new String(data), RedisUpdateLogDetail.class);
            redisUpdateLog = new RedisUpdateLog();
            redisUpdateLog.setMasterIp(masterIp);
            redisUpdateLog.setRedisUpdateLogDetail(redisUpdateLogDetail);
        }

        return redisUpdateLog;
    }

    /**
     * Returns null when there are no children. Entries with empty data are null, and a read
     * failure ends the call.
     */
    public List<RedisUpdateLog> getRedisUpdateLogAll(String rootPath) throws CacheConfigException {
        List<RedisUpdateLog> redisUpdateLogs = null;
        String path = rootPath + Constants.RedisUpdateLogRootPath.REDISUPDATELOGPATH.getValue();
        List<String> masterIps = ZooKeeperUtils.getChildren(zk, path);

        if (masterIps != null && !masterIps.isEmpty()) {
            redisUpdateLogs = new ArrayList<RedisUpdateLog>();
            for (String masterIp : masterIps) {
                RedisUpdateLog redisUpdateLog = getRedisUpdateLog(rootPath, masterIp);
                redisUpdateLogs.add(redisUpdateLog);
            }
        }

        return redisUpdateLogs;
    }

    /**
     * Same as the other version helpers, for the redisSetConf subtree.
     */
    private boolean updateRedisSetConfVersion(String rootPath) throws CacheConfigException {
        byte[] version = (System.currentTimeMillis() + "").getBytes();
        ZooKeeperUtils.updateNodeData(zk, getDefaultRedisSetConfPath(rootPath), version);
        return true;
    }

    /**
     * The root must exist. The version is refreshed before creating nodes and again for each one.
     * An existing node throws and stops the loop.
     */
    public boolean createRedisSetConfConfig(String rootPath, RedisSetConfConfig redisSetConfConfig)
            throws CacheConfigException {

        if (redisSetConfConfig != null) {

            if (!ZooKeeperUtils.nodeExists(zk, rootPath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_CANNOT_BE_FOUND);
            }

            String redisSetConfPath = getDefaultRedisSetConfPath(rootPath);
            if (!ZooKeeperUtils.nodeExists(zk, redisSetConfPath)) {
                ZooKeeperUtils.tryToCreateNode(zk, redisSetConfPath);
            }

            updateRedisSetConfVersion(rootPath);
            List<RedisSetConfNode> redisSetConfNodes = redisSetConfConfig.getRedisSetConfNodes();
            if (redisSetConfNodes != null && redisSetConfNodes.size() > 0) {

                for (RedisSetConfNode rsn : redisSetConfNodes) {
                    createRedisSetConfNode(rootPath, rsn);
                }
            }
        } else {
            throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
        }

        return true;
    }

    /**
     * Refuses an existing node, stamps lastestTime, writes the JSON and refreshes the redisSetConf
     * version.
     */
    public boolean createRedisSetConfNode(String rootPath, RedisSetConfNode redisSetConfNode)
            throws CacheConfigException {
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            String nodePath =
                    getDefaultRedisSetConfPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + redisSetConfNode.getRedisSetName();

            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                throw new CacheConfigException(MonitorConstants.ZKSERVICES_NODE_EXIST);
            }

            ZooKeeperUtils.tryToCreateNode(zk, nodePath);
            redisSetConfNode.setLastestTime(System.currentTimeMillis() + "");
            byte[] redisSetConfBytes = JSONArray.toJSONString(redisSetConfNode).getBytes();
            ZooKeeperUtils.updateNodeData(zk, nodePath, redisSetConfBytes);
            updateRedisSetConfVersion(rootPath);
            return true;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * Refreshes the redisSetConf version after the delete call. A blank root or name throws.
     */
    public boolean deleteRedisSetConfNode(String rootPath, String nodeName)
            throws CacheConfigException {
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && StringUtils.isNotEmpty(nodeName) && StringUtils.isNotBlank(nodeName)) {
            String nodePath =
                    getDefaultRedisSetConfPath(rootPath) + Constants.DEFL_PATH_SPLIT + nodeName;
            ZooKeeperUtils.deleteNodeIfEmpty(zk, nodePath);
            updateRedisSetConfVersion(rootPath);
            return true;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * Returns null for a blank path or a missing node.
     */
    public RedisSetConfNode getRedisSetConfNode(String nodePath) throws CacheConfigException {
        RedisSetConfNode redisSetConfNode = null;

        if (StringUtils.isNotEmpty(nodePath) && StringUtils.isNotBlank(nodePath)) {

            if (ZooKeeperUtils.nodeExists(zk, nodePath)) {
                byte[] nodes = ZooKeeperUtils.getZKNodeData(zk, nodePath);
                redisSetConfNode = parseObject(new String(nodes), RedisSetConfNode.class);
            }
        }
        return redisSetConfNode;
    }

    /**
     * The stored JSON is read through RedisSetNode only to get its lastestTime, which must equal
     * the one passed in. Otherwise FAIL_TO_DATA_COMPARE is thrown and nothing is written.
     */
    public boolean updateRedisSetConfNode(String rootPath, RedisSetConfNode redisSetConfNode)
            throws CacheConfigException {

        boolean rstbool = false;
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)
                && redisSetConfNode != null && StringUtils.isNotEmpty(redisSetConfNode.getRedisSetName())
                && StringUtils.isNotBlank(redisSetConfNode.getRedisSetName())) {
            String nodePath =
                    getDefaultRedisSetConfPath(rootPath) + Constants.DEFL_PATH_SPLIT
                            + redisSetConfNode.getRedisSetName();

            byte[] gNode = ZooKeeperUtils.getZKNodeData(zk, nodePath);
            RedisSetNode tmpNode = parseObject(new String(gNode), RedisSetNode.class);

            if (!tmpNode.getLastestTime().equalsIgnoreCase(redisSetConfNode.getLastestTime())) {
                throw new CacheConfigException(MonitorConstants.FAIL_TO_DATA_COMPARE);
            }
            redisSetConfNode.setLastestTime(System.currentTimeMillis() + "");
            ZooKeeperUtils.updateNodeData(zk, nodePath,
                    JSONArray.toJSONBytes(redisSetConfNode));
            rstbool = true;

            rstbool = updateRedisSetConfVersion(rootPath);
        }

        return rstbool;
    }

    /**
     * 用redis密码配置刷新passwdMap（键为热点名称及各节点地址），并移除已不存在的键
     *
     * @param passwdMap
     * @param rootPath
     * @throws CacheConfigException
     */
    public void getRedisPasswdMap(Map<String, String> passwdMap, String rootPath) throws CacheConfigException {
        // Updates the caller's map in place. Keys are the set name and every master and slave
        // address, each mapped to the set's requirepass. When redisPasswd is missing the config is
        // null and the map is left as it was.
        RedisSetConfig redisSetConfig = getRedisPasswdConfig(rootPath);
        if (redisSetConfig != null) {
            List<RedisSetNode> redisSetNodes = redisSetConfig.getRedisSetNodes();
            Map<String, String> clonePasswdMap = new HashMap<String, String>();
            clonePasswdMap.putAll(passwdMap);
            for (RedisSetNode node : redisSetNodes) {
                List<MasterNode> nodeList = node.getNodes();
                passwdMap.put(node.getRedisSetName(), node.getRequirepass());
                clonePasswdMap.remove(node.getRedisSetName());
                for (MasterNode masterNode : nodeList) {
                    passwdMap.put(masterNode.getConnUrl(), node.getRequirepass());
                    clonePasswdMap.remove(masterNode.getConnUrl());
                    for (SlaveNode slaveNode : masterNode.getSlaveNodes()) {
                        passwdMap.put(slaveNode.getConnUrl(), node.getRequirepass());
                        clonePasswdMap.remove(slaveNode.getConnUrl());
                    }
                }
            }

            // Removes keys that were present before but were not written now. For example, a map
            // holding {rsA, h1, old}, with the config now holding only rsA on master h1, loses
            // "old".
            for (String s : clonePasswdMap.keySet()) {
                if (passwdMap.containsKey(s))
                    passwdMap.remove(s);
            }
            clonePasswdMap.clear();
        }
    }

    /**
     * Maps each redis set name to its isAuth flag. Duplicate names keep the last value.
     */
    public Map<String, Boolean> getRedisSetAuthMap(String rootPath) throws CacheConfigException {
        Map<String, Boolean> authMap = new HashMap<String, Boolean>();
        RedisSetConfig redisSetConfig = getRedisSetConfig(rootPath);
        List<RedisSetNode> redisSetNodes = redisSetConfig.getRedisSetNodes();
        for (RedisSetNode node : redisSetNodes) {
            authMap.put(node.getRedisSetName(), node.getIsAuth());
        }
        return authMap;
    }

    /**
     * With type "redis", returns the redis set names under every subset of the user. With any
     * other type, returns each subset node's data, which is its access set name. For example, user
     * u1 with subset s1 (data "as1", children A and B) gives [A,B] or ["as1"].
     */
    public List<String> getSetNameByUserName(String rootPath, String userName, String type) throws CacheConfigException {
        List<String> setNameList = new ArrayList<String>();
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            List<String> sublist = new ArrayList<String>();
            String usersPath = getDefaultUserPath(rootPath);
            usersPath += Constants.DEFL_PATH_SPLIT + userName;
            sublist = ZooKeeperUtils.getChildren(zk, usersPath);
            String content = null;
            List<String> redisNameList = new ArrayList<String>();
            for (String sub : sublist) {
                if ("redis".equals(type)) {
                    redisNameList = ZooKeeperUtils.getChildren(zk, usersPath + Constants.DEFL_PATH_SPLIT + sub);
                    setNameList.addAll(redisNameList);
                } else {
                    content = new String(ZooKeeperUtils.getZKNodeData(zk, usersPath + Constants.DEFL_PATH_SPLIT + sub));
                    setNameList.add(content);
                }
            }
            return setNameList;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * Returns the access node names listed under accessSets/<name>.
     */
    public List<String> getAccessNodeNameBySetName(String rootPath, String accessetName) throws CacheConfigException {
        List<String> setNameList = new ArrayList<String>();
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            String setPath = getDefaultAccessSetPath(rootPath);
            setPath = setPath + Constants.DEFL_PATH_SPLIT + accessetName;
            setNameList = ZooKeeperUtils.getChildren(zk, setPath);
            return setNameList;
        }
        throw new CacheConfigException(MonitorConstants.PARAM_DATA_IS_NULL);
    }

    /**
     * Parses with fastjson directly, so bad JSON surfaces as a fastjson exception rather than
     * through parseObject. Groups "g1,g2" give ["g1","g2"]; empty or blank groups give null.
     */
    public String[] getGroupNameBuUser(String rootPath, String userName) throws CacheConfigException {
        String[] groupNames = null;
        if (StringUtils.isNotEmpty(rootPath) && StringUtils.isNotBlank(rootPath)) {
            String groupPath = getDefaultUserGroupPath(rootPath);
            groupPath += Constants.DEFL_PATH_SPLIT + userName;
            String data = new String(ZooKeeperUtils.getZKNodeData(zk, groupPath));
            UserGroupNode ug = JSON.parseObject(data, UserGroupNode.class);
            String groups = ug.getGroups();
            if (groups != null && groups.trim().length() > 0) {
                groupNames = groups.split(",");
            }

            return groupNames;
        }
        throw new CacheConfigException("903017");
    }

    /**
     * 返回监控器锁节点根路径
     *
     * @param rootPath
     *
     * @return monitor-lock节点路径
     */
    public String getDefaultSynmonitorLockPath(String rootPath) {
        // Same rule as the other path helpers, giving "/synmonitorLock" for the bare root.
        if (isRoot(rootPath)) {
            return rootPath + "synmonitorLock";
        }

        return rootPath + Constants.DEFL_PATH_SPLIT + "synmonitorLock";
    }

    /**
     * 判断monitor-lock节点是否存在，不存在就创建
     *
     * @param rootPath
     */
    public void tryCreateSynmonitorLockPath(String rootPath) throws CacheConfigException {
        // Creates the lock parent only when it is missing.
        String synmonitorLockerPath = getDefaultSynmonitorLockPath(rootPath);
        if (!ZooKeeperUtils.nodeExists(zk, synmonitorLockerPath)) {
            ZooKeeperUtils.tryToCreateNode(zk, synmonitorLockerPath);
        }
    }

    /**
     * 创建monitor-lock的顺序临时子节点
     *
     * @param rootPath
     *
     * @return 创建的子节点
     */
    public String createSynmonitorLockNode(String rootPath) throws CacheConfigException {
        // The path ends with a separator and the mode is EPHEMERAL_SEQUENTIAL, so ZooKeeper names
        // the child with an increasing sequence number and removes it when the creating session
        // ends.
        String path = getDefaultSynmonitorLockPath(rootPath) + Constants.DEFL_PATH_SPLIT;
        return ZooKeeperUtils.tryToCreateNode(zk, path, CreateMode.EPHEMERAL_SEQUENTIAL);
    }

    /**
     * 获取监控器锁的所有顺序临时子节点
     *
     * @param rootPath
     *
     * @return 监控器锁的所有顺序临时子节点
     */
    public List<String> getSynmonitorLockNodeNames(String rootPath) throws CacheConfigException {
        // Returns the sequence-named children created by createSynmonitorLockNode.
        String path = getDefaultSynmonitorLockPath(rootPath);
        return ZooKeeperUtils.getChildren(zk, path);
    }

    /**
     * 获取监控器lock节点的值
     *
     * @param nodePath 节点路径
     *
     * @return 节点值
     */
    public byte[] getSynmonitorLockNode(String nodePath, Watcher watcher)
            throws CacheConfigException {
        // Passes the watcher along with the read, so the caller can be notified about later
        // changes to this node.
        return ZooKeeperUtils.getZKNodeData(zk, nodePath, watcher, new Stat());
    }

    /**
     * 获取SynmonitorNode子节点
     *
     * @param rootPath 根路径
     * @param nodeName 节点名
     *
     * @return 监控器锁节点列表
     */
    public List<SynmonitorLockNode> getSynmonitorLockNodes(String rootPath, String nodeName) {
        // Errors are logged and skipped. A failed listing gives an empty list, and a node that
        // cannot be read or parsed is left out. A blank nodeName reads every lock child.
        List<SynmonitorLockNode> list = new ArrayList<SynmonitorLockNode>();

        List<String> nodeNames = new ArrayList<String>();

        String parentPath = getDefaultSynmonitorLockPath(rootPath);
        // 没有指定节点名，就返回所有节点
        if (StringUtils.isBlank(nodeName)) {
            try {
                nodeNames = ZooKeeperUtils.getChildren(zk, parentPath);
            } catch (CacheConfigException e) {
                logger.warn("查询synmonitor子节点出现异常.");
                e.printStackTrace();
            }
        } else {
            // 指定节点名，则只添加该监控器节点
            nodeNames.add(nodeName);
        }

        if (CollectionUtils.isNotEmpty(nodeNames)) {
            for (String name : nodeNames) {
                String nodePath = parentPath + Constants.DEFL_PATH_SPLIT + name;
                try {
                    String nodeStr = new String(ZooKeeperUtils.getZKNodeData(zk, nodePath));
                    SynmonitorLockNode node = parseObject(nodeStr, SynmonitorLockNode.class);
                    list.add(node);
                } catch (CacheConfigException e) {
                    logger.warn(String.format("查询synmonitor节点%s出现异常.", name));
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 通过接入机地址获得代理机对象
     *
     * @param accessHost
     * @param zkRootPath
     *
     * @return 代理机对象
     */
    public AccessNode getAcessNameByAccessHost(String accessHost, String zkRootPath) {
        // Returns the first access node whose connUrl equals the host exactly. No match, or a read
        // error, gives null.
        AccessNode accessNode = null;
        try {
            AccessConfig accessConfig = getAccessConfig(zkRootPath);
            List<AccessNode> nodes = accessConfig.getAccessNodes();
            for (AccessNode node : nodes) {
                if(node.getConnUrl().equals(accessHost)) {
                    accessNode = node;
                    break;
                }
            }
        } catch (CacheConfigException e) {
            logger.error(String.format("查询host为：%s的接入机出现异常!", accessHost));
            e.printStackTrace();
        }
        return accessNode;
    }

    /**
     * 通过代理机名和dbOrder获取对应的分组
     *
     * @param accessName
     * @param dbOrder
     * @param zkRootPath
     *
     * @return 匹配的分组
     */
    public GroupNode getGroupNameByAccessNameAndDbOrder(String accessName, String dbOrder, String zkRootPath) {
        // Walks the access node's comma-separated groups in order and returns the first whose
        // dborder equals dbOrder. A listed group that is missing throws inside the loop, and the
        // method then returns null, even if a later group would have matched.
        GroupNode groupNode = null;
        try {
            AccessNode accessNode = getAccessNode(zkRootPath, accessName);
            if(accessNode != null) {
                String[] groupNames = accessNode.getGroups().split(",");
                for (String groupName : groupNames) {
                    GroupNode node = getGroupNodeByName(zkRootPath, groupName);
                    if(node.getDborder().equals(dbOrder)) {
                        groupNode = node;
                        break;
                    }
                }
            }
        } catch (CacheConfigException e) {
            e.printStackTrace();
        }
        return groupNode;
    }

    /**
     * 获取MonitorConfig列表
     *
     * @param monitorName
     * @param zkRootPath
     *
     * @return 监控节点列表
     */
    public List<MonitorConfig> getMonitorConfig(String monitorName, String zkRootPath) {
        // A blank monitorName returns every monitor under <root>/monitor; otherwise only the exact
        // name. A failure on any node ends the loop, and monitors parsed before it are still
        // returned.
        List<MonitorConfig> result = new ArrayList<MonitorConfig>();
        String monitorRootPath = getDefaultMonitorPath(zkRootPath);
        try {
            List<String> monitorNamelList = ZooKeeperUtils.getChildren(zk, monitorRootPath);
            if(null != monitorNamelList) {
                for(String str: monitorNamelList) {
                    if(StringUtils.isBlank(monitorName) || monitorName.equals(str)) {
                        String monitorNodePath = monitorRootPath + Constants.DEFL_PATH_SPLIT + str;
                        byte[] data = ZooKeeperUtils.getZKNodeData(zk, monitorNodePath);
                        MonitorConfig monitor = parseObject(new String(data),MonitorConfig.class);
                        result.add(monitor);
                    }
                }
            }
        } catch (CacheConfigException e) {
            logger.error(String.format("查询名称为%s的监控节点失败!",monitorName),e);
            e.printStackTrace();
        }
        return result;
    }

}
