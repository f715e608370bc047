/*
 * Deletes one remote resource by appending its id to the data-resource path and sending an HTTP
 * DELETE with an empty parameter map through HttpClientUtils.httpdelete. A 200 status returns the
 * fixed string "success" rather than the body; other statuses and exceptions are logged and yield
 * null.
 */
package com.privevik.itrdc.cache.api;

import com.privevik.itrdc.cache.api.Util.HttpClientUtils;

import java.util.HashMap;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class DeleteTenantsResource {

	private static Logger logger = Logger.getLogger(DeleteTenantsResource.class);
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
	 * @param resourceId 资源ID
	 * @return 响应字符串
	 */
	public String deleteTenantsResource(String resourceId) {
		// The id goes into the path unencoded, so it must already be URL-safe; an id of "1" makes
		// the host, the data-resource path and "/1".
		String url = api_url_host + "/" + api_url_method + "/" + resourceId;
		String message;
		HttpEntity entity;
		try {
			HttpResponse response = HttpClientUtils.httpdelete(new HashMap<>(), url);

			if (response.getStatusLine().getStatusCode() == 200) {
				entity = response.getEntity();
				message = EntityUtils.toString(entity, "utf-8");
				logger.info(String.format("删除资源%s信息成功", resourceId));
				// Callers test for "success" versus null; the server's reply text is not passed
				// back.
				return "success";
			} else {
				logger.info(String.format("删除资源%s信息失败:%s", resourceId, response.getStatusLine().getStatusCode()));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.info(String.format("删除资源%s信息失败", resourceId), ex);
		}
		return null;
	}

	public static void main(String[] args) {

		DeleteTenantsResource api = new DeleteTenantsResource();

		api.setApi_url_host(System.getProperty("api_url_host"));
		api.deleteTenantsResource("1");
	}
}
