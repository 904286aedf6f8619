package com.fs.bean.ctrl;

/**
 * Registered with TriggerManager and called for every fired trigger.
 */
public interface TriggerListener {
	/**
	 * invoke whenever there is a trigger occurred
	 * 
	 * @param event
	 */
	public void notifyTrigger(TriggerEvent event);
}
