/*
 * Lists the outcomes a task can report, from success to cancellation.
 */
package com.torvevo.pandanews.util;

public enum TaskResult {
	OK, NO_DATA, FAILED, NETWORK_FAILED, NOT_SET_DEFAULT_CITY, CANCEL;
}
