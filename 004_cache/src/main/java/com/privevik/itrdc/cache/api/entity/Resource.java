package com.privevik.itrdc.cache.api.entity;

/**
 * A data resource of a tenant (the JSON body of the POST).
 */
public class Resource {
	private Long tenantId;
	private Long appId;
	private Long createdBy;
	private String resourceName;
	private String resourceCode;
	private String resourceType;
	private String description;
	private Long parentId;
	private Long listOrder;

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

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Long getListOrder() {
		return listOrder;
	}

	public void setListOrder(Long listOrder) {
		this.listOrder = listOrder;
	}
}
