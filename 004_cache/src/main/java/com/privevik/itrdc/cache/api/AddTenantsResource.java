/*
 * Creates a resource on a remote service. addTenantsResource serializes a Resource to JSON with
 * fastjson and posts it through HttpClientUtils.jsonpost to the host set by setApi_url_host,
 * joined with a fixed data-resource path. Only a 200 status yields the response body; any other
 * status or exception is logged and turns into null.
 */
package com.privevik.itrdc.cache.api;

import com.alibaba.fastjson.JSONObject;
import com.privevik.itrdc.cache.api.Util.HttpClientUtils;
import com.privevik.itrdc.cache.api.entity.Resource;

import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * 资源新增接口
 */
public class AddTenantsResource {

	private static Logger logger = Logger.getLogger(AddTenantsResource.class);
	private static Properties properties;
	/**
	 * Must be set before addTenantsResource runs; if it is left unset, string concatenation makes
	 * the URL start with the text "null".
	 */
	private String api_url_host;
	private static String api_url_method = "aep-ecloud-iamserver/openapi/v1/data-resource";

	public String getApi_url_host() {
		return api_url_host;
	}

	public void setApi_url_host(String api_url_host) {
		this.api_url_host = api_url_host;
	}

	/**
	 * @param resource {@link Resource}
	 * @return 响应字符串
	 */
	public String addTenantsResource(Resource resource) {
		// With host "h" the URL is "h/" followed by the data-resource path; a trailing slash on
		// the host is kept, so "h/" gives a double slash.
		String url = api_url_host + "/" + api_url_method;
		String res_json = JSONObject.toJSONString(resource);
		String message;
		HttpEntity entity;
		try {
			HttpResponse response = HttpClientUtils.jsonpost(res_json, url);

			if (response.getStatusLine().getStatusCode() == 200) {
				entity = response.getEntity();
				// The body is decoded as UTF-8 and returned as text, without parsing.
				message = EntityUtils.toString(entity, "utf-8");
				logger.info(String.format("新增资源%s信息成功", resource.getResourceName()));
				return message;
			} else {
				logger.info(String.format("新增资源%s信息失败:%s", resource.getResourceName(), response.getStatusLine().getStatusCode()));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.info(String.format("新增资源%s信息失败", resource.getResourceName()), ex);
		}
		// Reached for a non-200 status or any thrown exception, so callers cannot tell the two
		// apart from the result.
		return null;
	}

	/**
	 * Sends an all-zero sample resource to the host given by the system property api_url_host.
	 */
	public static void main(String[] args) {

		Resource resource = new Resource();
		AddTenantsResource api = new AddTenantsResource();
		api.setApi_url_host(System.getProperty("api_url_host"));
		resource.setAppId(0L);
		resource.setCreatedBy(0L);
		resource.setDescription("0");
		resource.setListOrder(0L);
		resource.setParentId(0L);
		resource.setResourceCode("0");
		resource.setResourceName("0");
		resource.setResourceType("0");
		resource.setTenantId(0L);
		api.addTenantsResource(resource);
	}
}
