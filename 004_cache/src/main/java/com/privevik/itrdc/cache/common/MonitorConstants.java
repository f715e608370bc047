/*
 * Gathers the string and integer constants for cache monitoring: ZooKeeper port and node-path
 * parts, six-digit result codes, monitor node and type names, separators for building and
 * splitting metric keys, dimension and field names, and nested classes giving each field's
 * position in a split key or value record. It holds no state and runs nothing. Callers read the
 * fields directly, so changing a value changes what every reader of it builds or parses.
 */
package com.privevik.itrdc.cache.common;

public class MonitorConstants {

    //zookeeper default port
    public static final String DEFL_ZOOKEEPER_PORT                 = "2181";

    //zookeeper port split
    public static final String DEFL_PORT_SUFFIX                    = ":";

    //accesses node path name
    public static final String DEFL_ACCESS_ZK_PATH_NAME            = "accesses";

    //groups node path name
    public static final String DEFL_GROUPS_ZK_PATH_NAME            = "groups";

    //default slot size
    public static final String DEFL_GROUPS_SLOT_SIZE               = "16384";

    //default split symbol of path
    public static String DEFL_PATH_SPLIT                    = "/";

    /**
     * Result codes in the 9040xx block, numbered 904000 through 904006 in the order below. They
     * are strings, so equality checks need equals rather than ==.
     */
    public static final String ZKSERVICES_CANNOT_BE_FOUND          = "904000";

    public static final String ZKSERVICES_DATA_THREAD_ERROR        = "904001";

    public static final String ZKSERVICES_DATA_ERROR               = "904002";

    public static final String ZKSERVICES_NODE_EXIST               = "904003";

    public static final String PARAM_DATA_IS_NULL                  = "904004";

    public static final String ILLEGAL_DATA_STRUCTURE              = "904005";

    public static final String FAIL_TO_CREATE_ZKNODE               = "904006";

    /**
     * This code sits in the 9000xx block, apart from the 9040xx codes above.
     */
    public static final String FAIL_TO_DATA_COMPARE                = "900003";

    /**
     * Monitor node names share the CTG.CACHE. prefix and differ only in their last dot-separated
     * part.
     */
    public static final String DEFL_MONITOR_NODE_CLIENTS           = "CTG.CACHE.CLIENTS";

    public static final String DEFL_MONITOR_NODE_ACCESSES          = "CTG.CACHE.ACCESSES";

    public static final String DEFL_MONITOR_NODE_REDIS             = "CTG.CACHE.REDIS";

    public static final String DEFl_MONITOR_NODE_JCLIENTS          = "CTG.CACHE.JCLIENTS";

    public static final String MONITOR_TYPE_MONITOR                = "Monitor";

    public static final String MONITOR_TYPE_REDIS                  = "Redis";

    public static final String MONITOR_APP                         = "CTGCACHE";

    /**
     * The single-character separators for keys and values, in their literal form for joining.
     */
    public static final String KEY_SPLIT                           = "|";

    public static final String VALUE_SPLIT                         = "&";

    /**
     * The escaped form of KEY_SPLIT, for regular-expression APIs such as String.split. An
     * unescaped "|" is alternation of two empty patterns, so splitting on it would break the text
     * between every character.
     */
    public static final String PARSE_KEY_SPLIT                     = "\\|";

    /**
     * Field names in a Redis monitor record. Their values are upper case, unlike the camel-case
     * metric dimensions below.
     */
    public static final String MONITOR_REDIS_KEY_HOST              = "HOSTNAME";

    public static final String MONITOR_REDIS_KEY_PID               = "PIDNAME";

    public static final String MONITOR_REDIS_KEY_INFO              = "MONITOR_REDIS";

    public static final String MONITOR_REDIS_KEY_TIMES             = "MONITOR_TIME";

    public static final String MONITOR_REDIS_KEY_NODETYPE          = "MONITOR_NODETYPE"; //access client redis

    public static final String MONITOR_REDIS_KEY_EVENT_TYPE        = "EVENT_TYPE";

    /**
     * Camel-case dimension names for host and process, parallel to the HOSTNAME and PIDNAME record
     * fields above.
     */
    public static final String MONITOR_METRIC_DIMENSION_HOST       = "hostName";

    public static final String MONITOR_METRIC_DIMENSION_PID        = "pidName";

    public static final String MONITOR_METRIC_DIMENSION_NODETYPE   = "monitorNode"; //access client redis

    public static final String MONITOR_REDIS_KEY_COMPONENT         = "componentName"; //access client redis

    public static final String MONITOR_METRIC_DIMENSION_GROUP      = "MonitorGroup";

    public static final String MONITOR_METRIC_DIMENSION_POINT      = "MonitorPoint";

    public static final String MONITOR_METRIC_DIMENSION_ACCESSIP   = "AccessIp";

    public static final String MONITOR_METRIC_DIMENSION_GROUPID    = "GroupId";

    public static final String MONITOR_METRIC_DIMENSION_OPTYPE     = "OperType";

    public static final String MONITOR_METRIC_DIMENSION_CODE       = "ReturnCode";

    public static final String MONITOR_METRIC_DIMENSION_REQSIZE    = "ReqSize";

    public static final String MONITOR_METRIC_DIMENSION_RESPSIZE   = "RespSize";

    public static final String MONITOR_METRIC_DIMENSION_RESOUCE    = "ResourceIp";

    public static final String MONITOR_METRIC_DIMENSION_REDIS      = "RedisIns";

    /**
     * Several constants share one string. MONITOR_METRIC_DIMENSION_CLIENTCNT,
     * MONITOR_METRIC_DIMENSION_ACCCLICON, MONITOR_METRIC_KEY_CLIENTCNT and
     * ValueFieldName.CONN_CLIENT_CNT are all "connClientCnt", so they compare equal and hit the
     * same entry when used as map keys.
     */
    public static final String MONITOR_METRIC_DIMENSION_CLIENTCNT  = "connClientCnt";//client connection num

    public static final String MONITOR_METRIC_DIMENSION_MEM        = "usedMemory";//redis used memory

    public static final String MONITOR_METRIC_DIMENSION_REDISCNT   = "redisConnCnts";//redis used connection

    public static final String MONITOR_METRIC_DIMENSION_FREEREDISCNT   = "freeRedisConnCnts";//redis free pool connection

    public static final String MONITOR_METRIC_DIMENSION_QUEUECNT   = "queueCnt";//queue callback cnt

    public static final String MONITOR_METRIC_DIMENSION_TIME       = "MonitorTime";

    public static final String MONITOR_METRIC_DIMENSION_CLIENT     = "clientMetric";//客户端real metric

    public static final String MONITOR_METRIC_DIMENSION_ACCESS     = "accessMetric";//接入层采集的上报metric

    /**
     * The ACC-prefixed names repeat the five strings of the plain dimension constants above, with
     * queueCnt moved to third place.
     */
    public static final String MONITOR_METRIC_DIMENSION_ACCCLICON  = "connClientCnt";

    public static final String MONITOR_METRIC_DIMENSION_ACCMEMORY  = "usedMemory";

    public static final String MONITOR_METRIC_DIMENSION_ACCQUE     = "queueCnt";

    public static final String MONITOR_METRIC_DIMENSION_ACCREDISCON= "redisConnCnts";

    public static final String MONITOR_METRIC_DIMENSION_ACCREDISCONFREE= "freeRedisConnCnts";

    /**
     * Aggregate keys for a metric: a total count plus maximum, minimum and total cost.
     */
    public static final String MONITOR_METRIC_KEY_TOTALCON         = "totalCon";

    public static final String MONITOR_METRIC_KEY_MAXCOST          = "maxCost";

    public static final String MONITOR_METRIC_KEY_MINCOST          = "minCost";

    public static final String MONITOR_METRIC_KEY_TOTALCOST        = "totalCost";

    /**
     * These five repeat the dimension strings again. A value stored under a dimension name can
     * therefore be read back under the matching key constant.
     */
    public static final String MONITOR_METRIC_KEY_CLIENTCNT        = "connClientCnt";

    public static final String MONITOR_METRIC_KEY_MEM              = "usedMemory";

    public static final String MONITOR_METRIC_KEY_REDISCNT         = "redisConnCnts";

    public static final String MONITOR_METRIC_KEY_FREEREDISCNT         = "freeRedisConnCnts";

    public static final String MONITOR_METRIC_KEY_QUEUECNT         = "queueCnt";//queue callback cnt

    public static final String MONITOR_METRIC_DIMENSION_REDIS_STAUS= "redisStatusInfo";//let abnormal

    /**
     * Event type codes. M, A and L are single letters, while the status type OM has two.
     */
    public static final String MONITOR_EVENT_TYPE_MONITOR          = "M";

    public static final String MONITOR_STATUS_TYPE_MONITOR         = "OM";

    public static final String MONITOR_EVENT_TYPE_ALERT            = "A";

    public static final String MONITOR_EVENT_TYPE_LOG              = "L";

    /**
     * Field names for an alert's level and type, upper case like the Redis record fields.
     */
    public static final String MONITOR_ALERT_LEVEL                 = "ALERT_LEVEL";

    public static final String MONITOR_ALERT_TYPE                  = "ALERT_TYPE";

    /**
     * The pattern has no separator between the day and the hour. If used with SimpleDateFormat, SS
     * prints milliseconds with at least two digits, so 7 ms prints as 07 and 123 ms as 123.
     */
    public static final String MONITOR_DATE_FORMAT                 = "yyyy-MM-ddHH:mm:ss:SS";

    /**
     * The success code is a string, so compare against it with equals.
     */
    public static final String RETURN_OK                           = "0";

    /**
     * Positions of fields in an access metric record. Key indices 0 to 10 cover eleven key fields,
     * and value indices 0 to 3 cover four value fields. Both sets start at 0, so use key indices
     * only on the split key and value indices only on the split value.
     */
    public class AccessMetricIndex {

        //key field index
        public static final int MONITOR_TIME                   = 0;

        public static final int MONITOR_POINT                  = 1;

        /**
         * ACCESS_MARK comes before CLIENT_IP here but after it in ClientMetricIndex, so the two
         * layouts are not interchangeable.
         */
        public static final int ACCESS_MARK                    = 2;

        public static final int CLIENT_IP                      = 3;

        public static final int GROUP_ID                       = 4;

        public static final int OPERATOR_TYPE                  = 5;

        /**
         * REDIS_INST at 6 pushes RETURN_CODE to 7 and MONITOR_TYPE to 10. ClientMetricIndex has no
         * Redis instance field, so those two fields sit at 6 and 9 there.
         */
        public static final int REDIS_INST                     = 6;

        public static final int RETURN_CODE                    = 7;

        public static final int REQUEST_PACKAGE                = 8;

        public static final int RESPONSE_PACKAGE               = 9;

        /**
         * This is the highest key index here, so a split key needs at least eleven parts before
         * this position can be read without ArrayIndexOutOfBoundsException.
         */
        public static final int MONITOR_TYPE                   = 10;

        //value field index
        public static final int TPS                     = 0;

        public static final int MAX_TIME_COST           = 1;

        public static final int MIN_TIME_COST           = 2;

        public static final int TOTAL_TIME_COST         = 3;

    }

    /**
     * Client metric layout: ten key fields at 0 to 9, and the same four value positions as
     * AccessMetricIndex.
     */
    public class ClientMetricIndex {

        //key field index
        public static final int MONITOR_TIME                   = 0;

        public static final int MONITOR_POINT                  = 1;

        public static final int CLIENT_IP                      = 2;

        public static final int ACCESS_MARK                    = 3;

        public static final int GROUP_ID                       = 4;

        public static final int OPERATOR_TYPE                  = 5;

        public static final int RETURN_CODE                    = 6;

        public static final int REQUEST_PACKAGE                = 7;

        public static final int RESPONSE_PACKAGE               = 8;

        public static final int MONITOR_TYPE                   = 9;

        //value field index
        public static final int TPS                     = 0;

        public static final int MAX_TIME_COST           = 1;

        public static final int MIN_TIME_COST           = 2;

        public static final int TOTAL_TIME_COST         = 3;


    }

    /**
     * Four key fields and a single value at 0. QueueCntIndex and UsedMemoryIndex use the identical
     * key layout.
     */
    public class ClientConnCntIndex {

        //key field index
        public static final int MONITOR_TIME                   = 0;

        public static final int MONITOR_POINT                  = 1;

        public static final int ACCESS_MARK                    = 2;

        public static final int MONITOR_TYPE                   = 3;

        //value field index
        public static final int CLIENT_CNT                     = 0;

    }

    /**
     * Five key fields, with REDIS_INST inserted at 3 so that MONITOR_TYPE moves to 4.
     * FreeRedisCntIndex has the same layout.
     */
    public class RedisConnCntIndex {

        //key field index
        public static final int MONITOR_TIME                   = 0;

        public static final int MONITOR_POINT                  = 1;

        public static final int ACCESS_MARK                    = 2;

        public static final int REDIS_INST                     = 3;

        public static final int MONITOR_TYPE                   = 4;

        //value field index
        public static final int REDIS_CNT                        = 0;

    }

    public class FreeRedisCntIndex {

        //key field index
        public static final int MONITOR_TIME                   = 0;

        public static final int MONITOR_POINT                  = 1;

        public static final int ACCESS_MARK                    = 2;

        public static final int REDIS_INST                     = 3;

        public static final int MONITOR_TYPE                   = 4;

        //value field index
        public static final int FREE_REDIS_CNT                 = 0;

    }

    public class QueueCntIndex {

        //key field index
        public static final int MONITOR_TIME                   = 0;

        public static final int MONITOR_POINT                  = 1;

        public static final int ACCESS_MARK                    = 2;

        public static final int MONITOR_TYPE                   = 3;

        //value field index
        public static final int QUEUE_CNT                      = 0;

    }

    public class UsedMemoryIndex {

        //key field index
        public static final int MONITOR_TIME                   = 0;

        public static final int MONITOR_POINT                  = 1;

        public static final int ACCESS_MARK                    = 2;

        public static final int MONITOR_TYPE                   = 3;

        //value field index
        public static final int USED_MEMORY                    = 0;

    }

    /**
     * Field names for the key parts. The listing below follows the AccessMetricIndex order, with
     * source ip at 3 and redis instance at 6. The constants themselves are declared in a different
     * order from that listing.
     */
    public class KeyFieldName {

        // key part
        //0 - access time    value(string)
        //1 - monitor point  value(string) accesses/groups/redis
        //2 - access mark  value(string)  isd/gcdc/mybatis/jclient/redis/$group/$redis
        //3 - source ip  value(string)
        //4 - group id  value(string)  $group
        //5 - operation type  value(string)
        //6 - redis ins  value(string)  $redis
        //7 - return code  value (int)
        //8 - request pack len  value(int)
        //9 - response pack len  value(int)
        //10 - metric type value(string) client/access/redis

        public static final String MONITOR_TIME                = "accessTime";

        public static final String ACCESS                      = "mark";

        public static final String GROUP                       = "groupId";

        public static final String REDIS                       = "redisExample";

        public static final String CLIENT                      = "sourceIp";

        public static final String OPERATOR                    = "operaType";

        public static final String RETURN_CODE                 = "returnCode";

        public static final String REQUEST_PACK_SIZE           = "requestMsg";

        public static final String RESPONSE_PACK_SIZE          = "returnMsg";

        public static final String MONITOR_POINT               = "monitorPoint";

        public static final String MONITOR_TYPE                = "valueType";

    }

    /**
     * Field names for the value parts: a count, three time fields, an average time and two
     * counters. AVG_TIME has no matching position in any of the index classes above.
     */
    public class ValueFieldName {

        public static final String INDEX_COUNT         = "indexCount";

        public static final String MAX_TIME            = "maxTime";

        public static final String MIN_TIME            = "minTime";

        public static final String TOTAL_TIME          = "totalTime";

        public static final String AVG_TIME            = "avgTime";

        /**
         * These three reuse the strings of the client count, memory and Redis connection dimension
         * constants.
         */
        public static final String CONN_CLIENT_CNT     = "connClientCnt";

        public static final String usedMemory          = "usedMemory";

        public static final String redisConnCnts       = "redisConnCnts";

    }


}
