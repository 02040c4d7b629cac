package com.velnedor.imageblur.model;

import java.io.Serializable;

/**
 * The fields every reply shares. code stays -1 when a reply does not give it, so only a real 0
 * counts as success by code.
 */
public class BaseModel implements Serializable {
	/**
	 * Kept at 1: changing it makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public int code = -1;
	public String msg;
	public String status;
	public int success;
	/** The caller's task object, set after parsing. */
	public transient Object task;
}
