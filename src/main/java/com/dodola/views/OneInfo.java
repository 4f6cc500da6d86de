/*
 * One page of waterfall data plus its paging fields, Parcelable so a page can travel in an Intent
 * or Bundle. writeToParcel writes the item count, then each item as a twelve-string array, then
 * the six paging fields. createFromParcel reads the same sequence back in the same order, so the
 * two methods must change together. Fresh instances hold an empty list, false flags and -1
 * numbers.
 */
package com.dodola.views;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页数据：这一页的图片和分页信息
 */
public class OneInfo implements Parcelable {
	/**
	 * getOnePage and setOnePage pass this list by reference, so callers share it with this page.
	 */
	private List<DuitangInfo> onePage = new ArrayList<DuitangInfo>();
	private boolean isNext = false;
	private int nextpage = -1;
	private int page = -1;
	private int upPage = -1;
	private boolean isUp = false;
	private int count = -1;

	public List<DuitangInfo> getOnePage() {
		return onePage;
	}

	public void setOnePage(List<DuitangInfo> onePage) {
		this.onePage = onePage;
	}

	public int getSize() {
		return onePage.size();
	}

	public DuitangInfo getDuitangInfo(int location) {
		// Throws IndexOutOfBoundsException for a location outside 0 to getSize()-1.
		return onePage.get(location);
	}

	public boolean isNext() {
		return isNext;
	}

	public void setNext(boolean isNext) {
		this.isNext = isNext;
	}

	public int getNextpage() {
		return nextpage;
	}

	public void setNextpage(int nextpage) {
		this.nextpage = nextpage;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setUpPage(int upPage) {
		this.upPage = upPage;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(onePage.size());
		for (DuitangInfo info : onePage) {
			// The twelve strings go in a fixed order: id first, pcate last.
			parcel.writeStringArray(new String[] { info.id, info.photoId, info.userId, info.img, info.bigImg,
					info.description, info.createTime, info.hot, info.link, info.text, info.popular, info.pcate });
		}
		// Booleans are written as the ints 1 or 0; reading treats only 1 as true.
		parcel.writeInt(isNext ? 1 : 0);
		parcel.writeInt(nextpage);
		parcel.writeInt(page);
		parcel.writeInt(upPage);
		parcel.writeInt(isUp ? 1 : 0);
		parcel.writeInt(count);
	}

	public static final Creator<OneInfo> CREATOR = new Creator<OneInfo>() {

		@Override
		public OneInfo createFromParcel(Parcel source) {
			OneInfo one = new OneInfo();
			int size = source.readInt();
			for (int i = 0; i < size; i++) {
				// Reads back the array writeStringArray wrote; indices 0 to 11 follow the written
				// order.
				String[] f = source.createStringArray();
				DuitangInfo info = new DuitangInfo();
				info.id = f[0];
				info.photoId = f[1];
				info.userId = f[2];
				info.img = f[3];
				info.bigImg = f[4];
				info.description = f[5];
				info.createTime = f[6];
				info.hot = f[7];
				info.link = f[8];
				info.text = f[9];
				info.popular = f[10];
				info.pcate = f[11];
				one.onePage.add(info);
			}
			one.isNext = source.readInt() == 1;
			one.nextpage = source.readInt();
			one.page = source.readInt();
			one.upPage = source.readInt();
			one.isUp = source.readInt() == 1;
			one.count = source.readInt();
			return one;
		}

		@Override
		public OneInfo[] newArray(int size) {
			return new OneInfo[size];
		}
	};
}
