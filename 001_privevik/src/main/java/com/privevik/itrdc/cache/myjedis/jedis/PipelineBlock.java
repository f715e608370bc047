package com.privevik.itrdc.cache.myjedis.jedis;

/**
 * @deprecated please directly use {@link com.privevik.itrdc.cache.myjedis.jedis.Pipeline Pipeline}
 */
@Deprecated
public abstract class PipelineBlock extends Pipeline {
  /**
   * Subclasses put the pipelined calls to run in this method.
   */
  public abstract void execute();
}
