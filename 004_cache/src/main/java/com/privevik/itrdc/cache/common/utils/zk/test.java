/*
 * Each construction appends its argument to one static name shared by every instance.
 */
package com.privevik.itrdc.cache.common.utils.zk;

public class test {
	
	private static String name = "1";
	public test(String name) {
		
		this.name = this.name + name;
		
	}

}
