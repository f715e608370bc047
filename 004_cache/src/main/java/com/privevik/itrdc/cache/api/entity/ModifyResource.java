/*
 * Plain bean of the six resource fields a change may carry; Resource extends it with the owning
 * tenant, app and creator, and DataResource adds the stored id on top of that.
 */
package com.privevik.itrdc.cache.api.entity;

/**
 * The fields of a data resource that can be changed (the JSON body of the PUT).
 */
public class ModifyResource {
	private String resourceName;
	private String resourceCode;
	private String resourceType;
	private String description;
	/**
	 * Boxed Long, so an id or order that was never set stays null rather than 0.
	 */
	private Long parentId;
	private Long listOrder;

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
