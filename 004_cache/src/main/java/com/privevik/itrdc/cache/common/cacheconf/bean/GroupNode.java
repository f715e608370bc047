/*
 * Describes one cache group with Java serialization and no JAXB annotations: its name, remark, DB
 * number and redis set name, stored as strings, plus a timestamp string. It also carries title,
 * nodes and link for the front end, and client options such as user credentials, client cache
 * flag, object limit and lifetime, all as strings. The main method prints a sample instance as
 * fastjson JSON.
 */
package com.privevik.itrdc.cache.common.cacheconf.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class GroupNode implements Serializable {
	private static final long serialVersionUID = -3118208836827689812L;
	protected String groupName;			// 组名称
	protected String groupInfo;				// 备注
	protected String lastestTime;
	protected String dborder;				// 使用的DB库号
	protected String redisSetName; // 集群的名字

	//与前端界面对接使用，前端需要这些字段
	private String  title;
	/**
	 * The wildcard type lets any element type be stored. It stays null until setNodes is called.
	 */
	private List<?>   nodes = null;
	private boolean link;

	private String userName;

	private String userPwd;

	private String useClientCache;

	private String maxObjects;

	private String maxLife;

	/**
	 * Leaves every reference field null and link false. The main method builds its sample this way
	 * and then fills the fields with setters.
	 */
	public GroupNode() {
	}

	/**
	 * Stamps lastestTime with the current epoch milliseconds as a decimal string and copies
	 * groupName into groupInfo. For example, new GroupNode("g1", "set1", "15") gets groupInfo "g1"
	 * and dborder "15".
	 */
	public GroupNode(String groupName, String redisSetName, String dborder) {
		this.groupName = groupName;
		this.dborder = dborder;
		this.redisSetName = redisSetName;
		this.lastestTime = System.currentTimeMillis() + "";
		this.groupInfo = groupName;
	}

	public String getRedisSetName() {
		return redisSetName;
	}

	public void setRedisSetName(String redisSetName) {
		this.redisSetName = redisSetName;
	}

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupInfo() {
		return groupInfo;
	}
	public void setGroupInfo(String groupInfo) {
		this.groupInfo = groupInfo;
	}
	public String getLastestTime() {
		return lastestTime;
	}
	public void setLastestTime(String lastestTime) {
		this.lastestTime = lastestTime;
	}
	public String getDborder() {
		return dborder;
	}
	public void setDborder(String dborder) {
		this.dborder = dborder;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<?> getNodes() {
		return nodes;
	}
	public void setNodes(List<?> nodes) {
		this.nodes = nodes;
	}
	public boolean isLink() {
		return link;
	}
	public void setLink(boolean link) {
		this.link = link;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
	public String getUseClientCache() {
		return useClientCache;
	}
	public void setUseClientCache(String useClientCache) {
		this.useClientCache = useClientCache;
	}
	public String getMaxObjects() {
		return maxObjects;
	}
	public void setMaxObjects(String maxObjects) {
		this.maxObjects = maxObjects;
	}
	public String getMaxLife() {
		return maxLife;
	}
	public void setMaxLife(String maxLife) {
		this.maxLife = maxLife;
	}

	/**
	 * Fills five fields through setters and prints fastjson output. fastjson reads the getters and
	 * by default leaves out properties that are null, so fields like userPwd, title and nodes do
	 * not appear.
	 */
	public static void main(String[] args) {
		GroupNode gn = new GroupNode();
		gn.setDborder("15");
		gn.setGroupInfo("group.proxy01.test");
		gn.setGroupName("group.proxy01.test");
		gn.setLastestTime(System.currentTimeMillis() + "");
		gn.setRedisSetName("redis_set_01");
		System.out.println(JSONObject.toJSONString(gn));
	}

}
