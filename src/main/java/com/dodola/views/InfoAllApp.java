/*
 * Keeps a map from a key string to the first page of an Infos so that page can be fetched again
 * later; getOnePageInfo returns null for any key never added, and a null Infos is ignored.
 */
package com.dodola.views;

import java.util.HashMap;
import java.util.Map;

public class InfoAllApp {
 
	private Map<String,OneInfo> allAppInfo = null;
	public InfoAllApp(){
		allAppInfo = new HashMap<String,OneInfo>();
	}
	//添加数据
	public void addAppInfo(String cate,Infos infos){
		if(infos!=null)
			allAppInfo.put(cate, infos.getOneInfo(1));
	}
	//死板的数据，只有第一页
	public OneInfo getOnePageInfo(String cate){
		 return allAppInfo.get(cate);
	}
	public Map<String,OneInfo> getAllAppInfo() {
		return allAppInfo;
	}
	public void setAllAppInfo(Map<String,OneInfo> allAppInfo) {
		this.allAppInfo = allAppInfo;
	}
}
