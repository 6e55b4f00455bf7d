/*
 * Tree node whose fields are all fixed by the constructor except the expanded flag, which
 * setExpanded changes. The constructor takes the same videoUrl, kpointId, isfree and buyPlayerNum
 * that CatalogEntity carries, plus an isok flag like the one in AllEntity. TreeViewAdapter reads
 * level for indentation, hasChildren to decide whether to show the arrow, and isExpanded to pick
 * the arrow's drawable.
 */
package com.talneren.entivity;

/**
 * 目录树的一个节点: level 0 章, 1 节, 2 视频
 */
public class Element {
	private String contentText;
	private int level;
	private int id;
	private int parendId;
	private boolean hasChildren;
	private boolean isExpanded;
	private String videoUrl;
	private int kpointId;
	private int isfree;
	private int buyPlayerNum;
	private boolean isok;

	public Element(String contentText, int level, int id, int parendId,
			boolean hasChildren, boolean isExpanded, String videoUrl,
			int kpointId, int isfree, int buyPlayerNum, boolean isok) {
		this.contentText = contentText;
		this.level = level;
		this.id = id;
		this.parendId = parendId;
		this.hasChildren = hasChildren;
		this.isExpanded = isExpanded;
		this.videoUrl = videoUrl;
		this.kpointId = kpointId;
		this.isfree = isfree;
		this.buyPlayerNum = buyPlayerNum;
		this.isok = isok;
	}
	public String getContentText() {
		return contentText;
	}
	public int getLevel() {
		return level;
	}
	public int getId() {
		return id;
	}
	public int getParendId() {
		return parendId;
	}
	public boolean isHasChildren() {
		return hasChildren;
	}
	public boolean isExpanded() {
		return isExpanded;
	}
	/**
	 * Changes only this node's flag, and the change appears on screen only after the adapter is
	 * refreshed.
	 */
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public int getKpointId() {
		return kpointId;
	}
	public int getIsfree() {
		return isfree;
	}
	public int getBuyPlayerNum() {
		return buyPlayerNum;
	}
	public boolean isIsok() {
		return isok;
	}
}
