/*
 * Enumerates TOP, BOTTOM and BOTH refresh directions, each tied to an int code from 0 to 2.
 */
package com.brivivan.m3c.Ui.Control.Swipyrefreshlayout;

/**
 * 
 * @title SwipyRefreshLayoutDirection
 * @description SwipeRefreshLayout 滚动方向
 */
public enum SwipyRefreshLayoutDirection {
	/**
	 * 向顶部滚动
	 */
	TOP(0),
	
	/**
	 * 向底部滚动
	 */
	BOTTOM(1),
	
	/**
	 * 向上向下都滚动
	 */
	BOTH(2);
	
	private int mValue;
	
	
    SwipyRefreshLayoutDirection(int value) {
       this.mValue = value;
    }
	
	/**
	 * Returns the first constant whose code matches; any unknown code falls back to BOTH, so 5
	 * gives BOTH.
	 */
	public static SwipyRefreshLayoutDirection getFromInt(int value){
		for(SwipyRefreshLayoutDirection dir : SwipyRefreshLayoutDirection.values()){
			if(dir.mValue == value){
				return dir;			
			}
		}
		return BOTH;
	}
}
