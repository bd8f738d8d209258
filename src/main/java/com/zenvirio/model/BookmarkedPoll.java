package com.zenvirio.model;

/**
 * Plain holder for one bookmarked poll row. All fields are boxed types, so each stays null until
 * its setter is called. The id can be set but has no getter here. The timestamps are stored
 * exactly as given, with no unit conversion.
 */
public class BookmarkedPoll {
	private Long pollKey;
	private Long postedTimestamp;
	private String posterDisplayName;
	private String posterEmail;
	private Long bookmarkedTimestamp;
	private String pollQuestion;
	private Integer id;
	
	public BookmarkedPoll() {
		super();
	}
	
	/**
	 * @return the pollKey
	 */
	public Long getPollKey() {
		return pollKey;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}	
	
	/**
	 * @param pollKey the pollKey to set
	 */
	public void setPollKey(Long pollKey) {
		this.pollKey = pollKey;
	}
	
	/**
	 * @param string the posterDisplayName to set
	 */
	public void setPosterDisplayName(String string) {
		this.posterDisplayName = string;
	}
	/**
	 * @return the posterDisplayName
	 */
	public String getPosterDisplayName() {
		return posterDisplayName;
	}
	/**
	 * @param postedTimestamp the postedTimestamp to set
	 */
	public void setPostedTimestamp(Long postedTimestamp) {
		this.postedTimestamp = postedTimestamp;
	}
	/**
	 * @param posterEmail the posterEmail to set
	 */
	public void setPosterEmail(String posterEmail) {
		this.posterEmail = posterEmail;
	}
	
	/**
	 * @return the posterEmail
	 */
	public String getPosterEmail() {
		return posterEmail;
	}
	
	/**
	 * @param time the bookmarkedTimestamp to set
	 */
	public void setBookmarkedTimestamp(Long time) {
		this.bookmarkedTimestamp = time;
	}
	
	/**
	 * @param pollQuestion the pollQuestion to set
	 */
	public void setPollQuestion(String pollQuestion) {
		this.pollQuestion = pollQuestion;
	}
	
	/**
	 * @return the pollQuestion
	 */
	public String getPollQuestion() {
		return pollQuestion;
	}
	/**
	 * @return the postedTimestamp
	 */
	public Long getPostedTimestamp() {
		return postedTimestamp;
	}
	
	/**
	 * @return the bookmarkedTimestamp
	 */
	public Long getBookmarkedTimestamp() {
		return bookmarkedTimestamp;
	}
	
	
}
