/*
 * Checked exception deriving from GeneralException. Besides the code, suffix and cause forms, it
 * offers a parameter-array constructor whose values go to ResourceReader with the code to fill in
 * the message text.
 */
package com.privevik.itrdc.cache.common.exception;

public class GroupSlotException extends GeneralException {
	private static final long serialVersionUID = -6439496502820636210L;

	public GroupSlotException(String expCode) {
		super(expCode);
	}

	public GroupSlotException(String expCode, String suffixMsg) {
		super(expCode, suffixMsg);
	}

	public GroupSlotException(String expCode, Throwable cause) {
		super(expCode, cause);
	}

	public GroupSlotException(String expCode, String suffixMsg, Throwable cause) {
		super(expCode, suffixMsg, cause);
	}

	public GroupSlotException(String expCode, String[] msgParam) {
		super(expCode, msgParam);
	}
}
