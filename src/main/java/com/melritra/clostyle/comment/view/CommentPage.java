/*
 * Holds one page of comments and whether another page follows. CommentGet fills the list through
 * getItemPage() and then sets both paging fields.
 */
package com.melritra.clostyle.comment.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页评论和它的分页信息
 */
public class CommentPage {
	private final List<CommentItem> itemPage = new ArrayList<CommentItem>();
	private boolean isNext = false;
	/**
	 * A value of -1 together with isNext false means there is no further page.
	 */
	private int nextPge = -1;

	public List<CommentItem> getItemPage() {
		return itemPage;
	}

	public boolean isNext() {
		return isNext;
	}

	public void setNext(boolean isNext) {
		this.isNext = isNext;
	}

	public int getNextPge() {
		return nextPge;
	}

	public void setNextPge(int nextPge) {
		this.nextPge = nextPge;
	}
}
