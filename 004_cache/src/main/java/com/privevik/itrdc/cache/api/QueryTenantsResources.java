/*
 * Fetches the data resources visible to one user. queryTenantsResources turns a UserDTOParm into
 * query parameters via toMap, issues an HTTP GET through HttpClientUtils.httpget against the user
 * data-resource path, and parses the JSON array reply into DataResource objects with
 * Util.parseArray. A 200 status returns that list; other statuses, transport errors and parse
 * failures are logged and produce null.
 */
package com.privevik.itrdc.cache.api;

import com.privevik.iam.common.entity.DataResource;
import com.privevik.itrdc.cache.api.Util.HttpClientUtils;
import com.privevik.itrdc.cache.api.Util.Util;
import com.privevik.itrdc.cache.api.entity.UserDTOParm;

import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class QueryTenantsResources {

    private static Logger logger = Logger.getLogger(QueryTenantsResources.class);
    private static Properties properties;
    private String api_url_host;
    private static String api_url_method = "aep-ecloud-iamserver/openapi/v1/data-resource/user";

    public String getApi_url_host() {
        return api_url_host;
    }

    public void setApi_url_host(String api_url_host) {
        this.api_url_host = api_url_host;
    }

    public List<DataResource> queryTenantsResources(UserDTOParm user) {
        String url = api_url_host + "/" + api_url_method;
        String message;
        HttpEntity entity;
        try {
            // Only the fields that toMap includes reach the request: an empty userId, tenantId or
            // appCode is left out, and so is any false flag.
            HttpResponse response = HttpClientUtils.httpget(user.toMap(), url);
            if (response.getStatusLine().getStatusCode() == 200) {
                entity = response.getEntity();
                message = EntityUtils.toString(entity, "utf-8");
                // A malformed body throws here and lands in the catch, so a 200 reply with bad
                // JSON also returns null.
                List<DataResource> dto = Util.parseArray(message, DataResource.class);
                logger.info(String.format("获取用户%s数据资源信息成功", user.getUserId()));
                return dto;
            } else {
                logger.info(String.format("获取用户%s数据资源信息失败:%s", user.getUserId(), response.getStatusLine().getStatusCode()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.info(String.format("获取用户%s数据资源信息失败", user.getUserId()), ex);
        }
        return null;
    }

    /**
     * Queries user "7" in tenant "15" against the host from the api_url_host system property; the
     * result is discarded.
     */
    public static void main(String[] args) {

        UserDTOParm user = new UserDTOParm();
        QueryTenantsResources api = new QueryTenantsResources();
        api.setApi_url_host(System.getProperty("api_url_host"));
        user.setUserId("7");
        user.setTenantId("15");
        api.queryTenantsResources(user);
        System.out.println(111);
    }
}
