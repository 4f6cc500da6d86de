/*
 * Holds a list of OneInfo pages plus sort and cate strings, and can be passed between components
 * as a Parcelable. Pages are appended one at a time with setNewsInfos(OneInfo) and read back by
 * 1-based page number through getOneInfo, while AllSize totals the entries across all pages.
 */
package com.dodola.views;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Infos implements Parcelable {
	// 主要用于存放左边的数据
	private List<OneInfo> newsInfos = null;
	private String sort = "";
	private String cate = "";

	public Infos() {
		newsInfos = new ArrayList<OneInfo>();
	}

	public Infos(Infos news) {
		// 一个新的集合
		newsInfos = new ArrayList<OneInfo>();
		this.sort = news.sort;
		this.cate = news.cate;
		// The copy gets its own list, but that list holds the same OneInfo objects as the source.
		newsInfos.addAll(news.newsInfos);
	} 
	public void setNewsInfos(List<OneInfo> newsInfos) {
		this.newsInfos = newsInfos;
	}
	public OneInfo getOneInfo(int page) {
		
		// Page numbers are 1-based; anything outside 1..size, such as 0 or 2 when one page is
		// stored, yields a new empty OneInfo rather than null.
		Log.i("页数", page + "//" + newsInfos.size());
		Log.i("信息", "" + newsInfos);
		
		//有可能出现 -1,0 这两个值
		if(page>0&& page<=newsInfos.size())
		 return newsInfos.get(page-1);
		else
			return new OneInfo();
	} 
	
	public int AllSize(){
		// Returns -1 when the list is null, which setNewsInfos(List) allows; otherwise it returns
		// the sum of getSize over all pages, so pages of 10 and 4 entries give 14.
		if(newsInfos!=null){
			int res = 0; 
			for(int i = 0;i<newsInfos.size();i++){
				res+=newsInfos.get(i).getSize();
			}
			return res;
		} 
		return -1;
	}
	 
	public List<OneInfo> getNewsInfos() {
		return newsInfos;
	} 
	public void clearNewsInfos() { 
		newsInfos.clear();
	}
	
	public void setNewsInfos(OneInfo newsInfos) {
		// The list is recreated on demand because setNewsInfos(List) may have set it to null; a
		// null page is skipped.
		if (this.newsInfos == null)
			this.newsInfos = new ArrayList<OneInfo>();
		if(newsInfos!=null)
		this.newsInfos.add(newsInfos);
		Log.i("Infos.newsInfos", "" + this.newsInfos);
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// The write order (list, cate, sort) must match the read order in createFromParcel, or the
		// strings come back swapped.
		parcel.writeTypedList(newsInfos);
		parcel.writeString(cate);
		parcel.writeString(sort);
	}

	public static final Creator<Infos> CREATOR = new Creator<Infos>() {

		@Override
		public Infos createFromParcel(Parcel source) {
			Log.i("传送数据", source + "/////");
			Infos infos = new Infos();
			List<OneInfo> newsLeftInfos = new ArrayList<OneInfo>();
			source.readTypedList(newsLeftInfos, OneInfo.CREATOR);
			Log.i("传送数据", newsLeftInfos + "////qqqq");
			infos.setNewsInfos(newsLeftInfos);
			infos.setCate(source.readString());
			infos.setSort(source.readString());
			return infos;
		}

		@Override
		public Infos[] newArray(int size) {
			return new Infos[size];
		}
	};
}
