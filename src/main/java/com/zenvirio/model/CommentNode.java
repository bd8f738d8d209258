/*
 * One node in a comment tree, holding a comment, its parent node and its depth. The children list
 * always starts empty, and only the comment and the depth can be read back.
 */
package com.zenvirio.model;

import com.zenvirio.comment.api.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a comment within the comment tree.
 */
public class CommentNode {
	private Comment comment = null;
	private List<CommentNode> children = null;
	private boolean expanded = false;
	private CommentNode parent = null;
	private int depth = 0;

	public CommentNode(Comment comment, CommentNode parent, int depth) {
		this.comment = comment;
		this.parent = parent;
		this.children = new ArrayList<CommentNode>();
		this.depth = depth;
	}
	
	public Comment getComment() {
		return comment;
	}
	
	public int getDepth() {
		return depth;
	}
}
