/*
 * Pairs a Comment with a per-viewer liked flag and converts a comment list into such pairs.
 */
package com.zx.datamodels.content.bean;

import com.zx.datamodels.content.bean.entity.Comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: [评论]</p>
 */
public class BizComment implements Serializable {

	private static final long serialVersionUID = -8986855342668166648L;

	private Comment comment;
	
	/**
	 * 是否已赞
	 */
	private boolean liked;


	public Comment getComment() {
		return comment;
	}


	public void setComment(Comment comment) {
		this.comment = comment;
	}


	/**
	 * Builds one wrapper per comment in list order, each holding the same Comment reference; liked
	 * stays false until set, and a null list throws NullPointerException.
	 */
	public static List<BizComment> convertFromComments(List<Comment> comments){
		List<BizComment> bizComments = new ArrayList<BizComment>();
		for (Comment comment : comments) {
			BizComment bizComment  = new BizComment();
			bizComment.setComment(comment);
			bizComments.add(bizComment);
		}
		return bizComments;
	}


	public boolean isLiked() {
		return liked;
	}


	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	
	
}
