/*
 * Holds the key and the two status codes for a comment outcome.
 */
package com.torvevo.pandanews.util;

public class CommentResult {
	public static final String COMMENT_STATUS = "commentStatus";
	/**评论失败*/
	public static final int FAILED = -1;
	/**评论成功*/
	public static final int ADDED = 1;
}
