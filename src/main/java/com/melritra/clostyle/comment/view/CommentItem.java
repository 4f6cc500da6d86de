/*
 * Holds one comment's user name and text, both fixed at construction; CommentGet passes empty
 * strings for null fields.
 */
package com.melritra.clostyle.comment.view;

/**
 * 一条评论
 */
public class CommentItem {
	private final String userName;
	private final String content;

	public CommentItem(String userName, String content) {
		this.userName = userName;
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}
}
