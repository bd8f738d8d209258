package com.zenvirio.model;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.comment.api.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps comments in a flat list in display order, with a parallel list of
 * their depths. Comments whose parent is not found are kept as orphans.
 */
public class CommentTree {
	private CommentNode root = null;
	private List<Comment> allComments = null;
	private List<Integer> depths = null;
	private List<CommentNode> nodes = null;
	private List<Comment> orphans = null;
	
	public CommentTree() {
		this.root = new CommentNode(null, null, 0);
		this.nodes = new ArrayList<CommentNode>();
		this.allComments = new ArrayList<Comment>();
		this.depths = new ArrayList<Integer>();
	}
	
	/**
	 * Returns a new list in display order, so changes to it do not affect the tree.
	 */
	public List<Comment> getComments() {
		List<Comment> list = new ArrayList<Comment>(); 
		for (CommentNode n : this.nodes) {
			list.add(n.getComment());
		}
		
		return list;
	}
	
	/**
	 * A parent must be added before its replies, or the reply becomes an orphan; orphans are never
	 * retried. Any exception is logged and the comment is dropped.
	 */
	public synchronized void addComment(Comment c) {
		try { 
			// Node and depth lists are created on the first added comment
			if (this.nodes == null) {
				this.nodes = new ArrayList<CommentNode>();
				this.depths = new ArrayList<Integer>();
			}
			
			// Both a null parent key and 0 mark a top-level comment.
			if (c.getParentKey() == null || c.getParentKey().equals(0L)) {
				// Child of root, we are at the top level
				this.nodes.add(new CommentNode(c, null, 1));
				this.depths.add(1);
				
				return;
			} else {
				// Linear search for the parent among the nodes added so far
				Long parentKey = c.getParentKey();
				CommentNode parentNode = null;
				boolean foundParent = false;
				for (int i = 0; i < this.nodes.size(); i++) {
					parentNode = this.nodes.get(i);
					if (parentNode.getComment().getKey().equals(parentKey)) {
						// Inserting comment after the parent's existing replies, preserving the order.
						int insertAt = i + 1;
						while (insertAt < this.nodes.size() && this.nodes.get(insertAt).getDepth() > parentNode.getDepth()) {
							insertAt++;
						}
						this.nodes.add(insertAt, new CommentNode(c, parentNode, parentNode.getDepth() + 1));
						this.depths.add(insertAt, parentNode.getDepth() + 1);
						foundParent = true;
						break;
					}
				}
				
				// Parent not found: keep the comment as an orphan
				if (!foundParent) {
					if (this.orphans == null) {
						this.orphans = new ArrayList<Comment>();
					}					
					
					this.orphans.add(c);
				}
			}
		} catch (Exception e) {
    		e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CommentTree::flatAddNode" );
    	}
	}
	
	public List<Comment> getOrphans() {
		return this.orphans;
	}
	
	/**
	 * Returns the live depth list, not a copy. When no comment has been added yet, the error is
	 * logged and null is returned.
	 */
	public List<Integer> getDepths() {
		List<Integer> returnDepths = null;
		
		try {
			if (depths == null || depths.size() == 0)
				throw new IllegalStateException("CommentTree:Call getSortedCommentsFirst");
	
			returnDepths = depths;
		} catch (Exception e) {
    		e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action", "CommentTree::getSortedDepthTree" );
    	}
		
		return returnDepths;
	}	
}
