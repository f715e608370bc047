/*
 * Holds the settings for a ZooKeeper watcher: hosts, timeouts, the read-only flag, a local backup
 * root path and the backup strategy table. The String constructor parses the strategy with
 * parserStrategy. Both three-argument constructors fall back to Default_bak_strategy when no
 * strategy is given. Setters return this, so calls can be chained.
 */
package com.privevik.itrdc.cache.common.utils.zk;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class Config {

	/**
	 * 使用默认暂存策略
	 */
	public final static int[][] Default_bak_strategy = new int[][] { { 5000, 10 }, { 10000, 6 }, { 30000, 2 }, { 120000, 1 } };
	private String hosts;//主机列表
	private int timeout = 30000;// zk超时时间
	private int initwaittime = 10000;// zk初始化等待时间
	private boolean canreadonly = true;// 是否可以启用只读模式
	private String localBakPath = null;// 本地暂存根路径
	private int[][] bak_strategy = Default_bak_strategy;// 本地暂存策略，等同Default_bak_strategy；bak_strategy[n][0]表示暂存n毫秒后的节点目录信息，bak_strategy[n][1]表示每天保留历史暂存信息的天数

	public int getInitwaittime() {
		return this.initwaittime;
	}

	public void setInitwaittime(int initwaittime) {
		this.initwaittime = initwaittime;
	}

	public Config(String hosts) {
		// Passes an empty path rather than null, so the strategy branch runs and picks
		// Default_bak_strategy.
		this(hosts, "", "");
	}

	public Config(String hosts, String localBakPath, String bak_strategy) {
		this.localBakPath = localBakPath;
		// With a null path the strategy argument is ignored, and the field keeps its initial
		// Default_bak_strategy.
		if (this.localBakPath != null) {
			if (bak_strategy == null || bak_strategy.length() < 2) {
				this.bak_strategy = Default_bak_strategy;
			} else {
				// 格式{a,b},{c,d},{e,f}...
				this.bak_strategy=parserStrategy(bak_strategy);
			}
		}
		this.hosts = hosts;
	}
	
	/**
	 * "{5000,10},{1000,20}" gives {{5000, 10}, {1000, 20}}.
	 */
	public static final int[][] parserStrategy(String bak_strategy){
		Scanner scanner = new Scanner(bak_strategy);
		// The delimiter consumes a closing brace plus an optional comma and spaces, so
		// "{5000,10},{1000,20}" yields the tokens "{5000,10" and "{1000,20". Each token loses its
		// "{" and is split on the comma. A row without a second number throws
		// ArrayIndexOutOfBoundsException; a non-number throws NumberFormatException.
		scanner.useDelimiter("\\}\\s*,?\\s*");
		List<int[]> rows = new ArrayList<int[]>();
		while(scanner.hasNext()){
			String[] per = scanner.next().replace("{", "").split(",");
			rows.add(new int[] { Integer.parseInt(per[0].trim()), Integer.parseInt(per[1].trim()) });
		}
		return rows.toArray(new int[rows.size()][]);
	}
	
	public static void main(String[] args) {
		Config.parserStrategy("{5000,10},{1000,20},{2000,15}");
	}

	public Config(String hosts, String localBakPath, int[][] bak_strategy) {
		this.localBakPath = localBakPath;
		if (this.localBakPath != null) {
			if (bak_strategy == null) {
				this.bak_strategy = Default_bak_strategy;
			} else {
				// The caller's array is stored as given, not copied.
				this.bak_strategy = bak_strategy;
			}
		}
		this.hosts = hosts;
	}

	public String getHosts() {
		return this.hosts;
	}

	public Config setHosts(String hosts) {
		this.hosts = hosts;
		return this;
	}

	public int getTimeout() {
		return this.timeout;
	}

	public Config setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public boolean isCanreadonly() {
		return this.canreadonly;
	}

	public Config setCanreadonly(boolean canreadonly) {
		this.canreadonly = canreadonly;
		return this;
	}

	public String getLocalBakPath() {
		return this.localBakPath;
	}

	public Config setLocalBakPath(String localBakPath) {
		this.localBakPath = localBakPath;
		return this;
	}

	public int[][] getBak_strategy() {
		return this.bak_strategy;
	}

	public Config setBak_strategy(int[][] bak_strategy) {
		this.bak_strategy = bak_strategy;
		return this;
	}
}
