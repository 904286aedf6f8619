package com.fs.bean;

/**
 * Adds nothing to EntityData but its own version line in fetchVersion.
 */
public class CustomData extends EntityData {
	public String fetchVersion() {
		StringBuffer result = new StringBuffer();
		result.append(super.fetchVersion());
		result.append(CustomData.class);
		result.append("=$Revision: FS-20170714-161600 $\n");
		return result.toString();
	}
}
