package com.privevik.itrdc.cache.vjedis.jedis;

/**
 * <pre> public void execute() {
 *        deleteJobs("a");
 *        deleteJobs("b");
 *         List<Object> results = sync();
 *    }
 *    将pipeline上的多条指令打包到pipeline的execute方法中  <pre/>
 */
@Deprecated
abstract public class PipelineBlock extends Pipeline {
	/**
	 * Subclasses queue their pipeline commands here, then call sync() to collect replies.
	 */
	public abstract void execute();
}
