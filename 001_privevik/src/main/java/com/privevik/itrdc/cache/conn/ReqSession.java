package com.privevik.itrdc.cache.conn;

/**
 * One request in flight: the request, when it was sent, and the reply once it has come.
 */
public class ReqSession {
    /**
     * Milliseconds; waitResult subtracts it from System.currentTimeMillis.
     */
    private long startReqTime;
    private long processTimes;
    private ParaEntity request;
    /**
     * Null means no reply yet. It is read and written under the session's own lock in
     * ParaConversion.
     */
    private byte[] result;

    public long getStartReqTime() {
        return startReqTime;
    }

    public void setStartReqTime(long startReqTime) {
        this.startReqTime = startReqTime;
    }

    public long getProcessTimes() {
        return processTimes;
    }

    public void setProcessTimes(long processTimes) {
        this.processTimes = processTimes;
    }

    public ParaEntity getRequest() {
        return request;
    }

    public void setRequest(ParaEntity request) {
        this.request = request;
    }

    public byte[] getResult() {
        return result;
    }

    public void setResult(byte[] result) {
        this.result = result;
    }
}
