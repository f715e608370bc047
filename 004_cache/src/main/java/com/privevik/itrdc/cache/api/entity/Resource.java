package com.privevik.itrdc.cache.api.entity;

/**
 * A data resource of a tenant (the JSON body of the POST): the changeable fields and whose it is.
 */
public class Resource extends ModifyResource {
	/**
	 * Queries go by tenant, so this id decides which tenant's list shows the resource; a query for
	 * another tenant gets an empty list.
	 */
	private Long tenantId;
	private Long appId;
	private Long createdBy;

	public Long getTenantId() {
		return tenantId;
	}

	public void setTenantId(Long tenantId) {
		this.tenantId = tenantId;
	}

	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	public Long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Long createdBy) {
		this.createdBy = createdBy;
	}
}
