package com.velnedor.imageblur.model;

import java.io.Serializable;

/**
 * One tag of an ImageModel.
 */
public class ImageTagModel implements Serializable {
	/**
	 * The class has no fields, so a serialized copy carries only its type.
	 */
	private static final long serialVersionUID = 1L;
}
