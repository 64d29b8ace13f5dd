/*
 * Keeps two in-memory lists for help screens: categories, and questions with their answers that
 * point to a category by id. Each add method builds an info object from its strings, appends it
 * and returns it, and each clear method empties one list. Nothing here looks entries up or orders
 * them, and the getters hand out the live synchronized lists, so callers read and change the same
 * entries.
 */
package com.brivivan.m3c.System;

import com.tutk.P2PCam264.HelpAnswerInfo;
import com.tutk.P2PCam264.HelpCategoryInfo;
import com.tutk.P2PCam264.HelpContentInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BriviVanHelpCore
{
	public String Tag = "BriviVanHelpCore";
	
	private List<HelpCategoryInfo> HelpCategoryList = Collections.synchronizedList(new ArrayList<HelpCategoryInfo>());
	private List<HelpContentInfo> HelpContentList = Collections.synchronizedList(new ArrayList<HelpContentInfo>());
	
	public List<HelpCategoryInfo> getHelpCategoryList() 
	{
		return HelpCategoryList;
	}
	
	public HelpCategoryInfo addCategory(String id, String category_en, String category_zhs, String category_chs, String icon,String index, String enable)
	{
    	HelpCategoryInfo mHelpCategory = new HelpCategoryInfo(id, category_en, category_zhs, category_chs, icon, index, enable);
    	HelpCategoryList.add(mHelpCategory);
    	return mHelpCategory;
    }

    public void clearCategory()
    {
    	HelpCategoryList.clear();
    }
    
    public List<HelpContentInfo> getHelpContentList() 
	{
		return HelpContentList;
	}
	
	/**
	 * categoryID is stored as given; nothing checks that a category with that id was added.
	 */
	public HelpContentInfo addContent(String id, String categoryID, String Question_en, String Question_zhs, String Question_chs, String index, String enable,List<HelpAnswerInfo> answersArray)
	{
		HelpContentInfo mHelpContent = new HelpContentInfo(id, categoryID, Question_en, Question_zhs, Question_chs, index, enable, answersArray);
    	HelpContentList.add(mHelpContent);
    	return mHelpContent;
    }

    public void clearContent()
    {
    	HelpContentList.clear();
    }
}
