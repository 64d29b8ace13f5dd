package com.tutk.P2PCam264;

/** this is to handle help category info. */
public class HelpCategoryInfo {
	/**
	 * All fields are strings, including mIndex and mEnable, which hold "1" or "0".
	 */
	public String mId = "";		/** category id */
	public String mCategory_en = "";   /** category of English */
    public String mCategory_zhs = "";  /** category of simplified Chinese */
    public String mCategory_chs = "";  /** category of traditional Chinese */
    public String mIcon = "";   /** icon file name */
    public String mIndex = "";  /** index for showing */
    public String mEnable = "";  /** enable = 1, disable = 0 */
    
	/**
	 * create HelpCategoryInfo object.
	 * @param id			 category id, it's unique.
	 * @param category_en    category of English (category_zhs, category_chs: simplified / traditional Chinese)
	 * @param icon			 icon file name
	 * @param index          index for showing
	 * @param enable	     enable or disable
	 */
	public HelpCategoryInfo(String id, String category_en, String category_zhs, String category_chs,
                                       String icon, String index, String enable)
	{
		// Values are stored as given. The _en, _zhs and _chs names follow the same language scheme
		// as the help answers.
		this.mId = id;
		this.mCategory_en = category_en;
		this.mCategory_zhs = category_zhs;
		this.mCategory_chs = category_chs;
		
		this.mIcon = icon;
		this.mIndex = index;
		this.mEnable = enable;
	}
}
