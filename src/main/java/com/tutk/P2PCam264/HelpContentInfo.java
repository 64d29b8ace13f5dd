package com.tutk.P2PCam264;

import java.util.List;

/** this is to handle help content info. */
public class HelpContentInfo {
	/**
	 * mId is the question id, which HelpAnswerInfo.mQid refers back to.
	 */
	public String mId = "";		/** question id */
	public String mCategoryid = "";   /** category id associated  */
    public String mQ_en = "";  /** question of English */
    public String mQ_zhs = "";  /** question of simplified Chinese */
    public String mQ_chs = "";  /** question of traditional Chinese */
    
    public String mQIndex = "";  /** index for showing */
    public String mQEnable = "";  /** enable = 1, disable = 0 */
    
    /**
     * Set by reference from the constructor; it may be null, and changes to the caller's list show
     * up here.
     */
    public List<HelpAnswerInfo> mAnswersArray = null; /** answer info array */
    
	/**
	 * create HelpContentInfo object.
	 * @param id			 question id, it's unique.
	 * @param categoryid     category id associated
	 * @param Q_en           question of English (Q_zhs, Q_chs: simplified / traditional Chinese)
	 * @param QIndex		 index for showing
	 * @param QEnable	     enable or disable
	 * @param answersArray	 answers information array
	 */
	public HelpContentInfo(String id, String categoryid, String Q_en, String Q_zhs, String Q_chs,
                                              String QIndex, String QEnable, 
                                              List<HelpAnswerInfo> answersArray)
	{
		// Values are stored as given, with no null check, so a null replaces the "" default.
		this.mId = id;
		this.mCategoryid = categoryid;
		this.mQ_en = Q_en;
		this.mQ_zhs = Q_zhs;
		this.mQ_chs = Q_chs;
		
		this.mQIndex = QIndex;
		this.mQEnable = QEnable;
		
		this.mAnswersArray = answersArray;
	}
}
