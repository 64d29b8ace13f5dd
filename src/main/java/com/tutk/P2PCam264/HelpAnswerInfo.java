package com.tutk.P2PCam264;

/** this is to handle help answer info. */
public class HelpAnswerInfo {
	/**
	 * Every field, including mIndex and mEnable, is a string stored exactly as passed.
	 */
	public String mId = "";		/** id */
	public String mQid = "";    /** question id */
	public String mA_en = "";   /** answer of English */
    /**
     * The suffix picks the language: en English, zhs simplified Chinese, chs traditional Chinese.
     * The same scheme applies to the answer fields and the steps fields.
     */
    public String mA_zhs = "";  /** answer of simplified Chinese */
    public String mA_chs = "";  /** answer of traditional Chinese */
    
    public String mS_en = "";   /** steps of English */
    public String mS_zhs = "";  /** steps of simplified Chinese */
    public String mS_chs = "";  /** steps of traditional Chinese */
    
    public String mIndex = "";  /** index for showing */
    /**
     * Holds the text "1" or "0", not a boolean, so compare it as a string.
     */
    public String mEnable = "";  /** enable = 1, disable = 0 */
    
	/**
	 * create HelpAnswerInfo object.
	 * @param id			 help answer id, it's unique.
	 * @param qid            question id
	 * @param A_en           answer of English (A_zhs, A_chs: simplified / traditional Chinese)
	 * @param S_en           steps of English (S_zhs, S_chs: simplified / traditional Chinese)
	 * @param index			 index for showing
	 * @param enable	     enable or disable
	 */
	public HelpAnswerInfo(String id, String qid, String A_en, String A_zhs, String A_chs,
	                                             String S_en, String S_zhs, String S_chs, 
	                                             String index, String enable)
	{
		// Stores all ten values as given, with no check for null or empty text.
		this.mId = id;
		this.mQid = qid;
		this.mA_en = A_en;
		this.mA_zhs = A_zhs;
		this.mA_chs = A_chs;
		
		this.mS_en = S_en;
        this.mS_zhs = S_zhs;
        this.mS_chs = S_chs;
		this.mIndex = index;
		this.mEnable = enable;
	}
}
