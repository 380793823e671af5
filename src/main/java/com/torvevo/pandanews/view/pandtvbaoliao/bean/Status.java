/*
 * Declares a completion check plus two status codes: initial 0, completed 1.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

public interface Status {
	public final static int STATUS_INITIAL = 0;
	public final static int STATUS_COMPLETED = 1;	
	public boolean isCompleted();
	
}
