/*
 * Updates an existing remote resource. modifyTenantsResource serializes a ModifyResource to JSON
 * and sends it with HttpClientUtils.jsonput to the data-resource path plus the resource id. A 200
 * status returns the UTF-8 body text; other statuses and exceptions are logged at error level and
 * give null. The host must be set through setApi_url_host before the call.
 */
package com.privevik.itrdc.cache.api;

import com.alibaba.fastjson.JSONObject;
import com.privevik.itrdc.cache.api.Util.HttpClientUtils;
import com.privevik.itrdc.cache.api.entity.ModifyResource;

import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class ModifyTenantsResource {

    private static Logger logger = Logger.getLogger(ModifyTenantsResource.class);
    private static Properties properties;
    private String api_url_host;
    private static String api_url_method = "aep-ecloud-iamserver/openapi/v1/data-resource";

    public String getApi_url_host() {
        return api_url_host;
    }

    public void setApi_url_host(String api_url_host) {
        this.api_url_host = api_url_host;
    }

    /**
     * @param resource   {@link ModifyResource}
     * @param resourceId 资源ID
     * @return 响应字符串
     */
    public String modifyTenantsResource(ModifyResource resource, String resourceId) {
        // This is the same base path as the add and delete calls, and the id selects the target:
        // "1" becomes ".../data-resource/1". The id is not URL-encoded.
        String url = api_url_host + "/" + api_url_method + "/" + resourceId;
        String res_json = JSONObject.toJSONString(resource);
        String message;
        HttpEntity entity;
        try {
            HttpResponse response = HttpClientUtils.jsonput(res_json, url);

            if (response.getStatusLine().getStatusCode() == 200) {
                entity = response.getEntity();
                message = EntityUtils.toString(entity, "utf-8");
                logger.info(String.format("修改资源%s信息成功", resourceId));
                return message;
            } else {
                logger.error(String.format("修改资源%s信息失败:%s", resourceId, response.getStatusLine().getStatusCode()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error(String.format("修改资源%s信息失败", resourceId), ex);
        }
        // Null covers both a non-200 reply and a failed request or serialization; the cause
        // appears only in the log.
        return null;
    }

    /**
     * Sends a sample update for resource id "1" to the host given by the api_url_host system
     * property.
     */
    public static void main(String[] args) {

        ModifyResource resource = new ModifyResource();
        ModifyTenantsResource api = new ModifyTenantsResource();
        api.setApi_url_host(System.getProperty("api_url_host"));
        resource.setDescription("0");
        resource.setListOrder(0L);
        resource.setParentId(0L);
        resource.setResourceCode("0");
        resource.setResourceName("0");
        resource.setResourceType("0");
        api.modifyTenantsResource(resource, "1");

    }
}
