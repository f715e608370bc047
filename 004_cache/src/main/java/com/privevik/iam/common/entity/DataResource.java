package com.privevik.iam.common.entity;

/**
 * A stored data resource, as the service answers it: the resource and its id.
 */
public class DataResource extends com.privevik.itrdc.cache.api.entity.Resource {
	/**
	 * Set from the service's answers only; the Resource sent in a POST has no id.
	 */
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
