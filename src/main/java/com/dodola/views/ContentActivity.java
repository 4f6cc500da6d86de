/*
 * Base for the waterfall screens. Init looks up the shared views by id, makes the load-more view
 * call upDataNext, and finally calls upDateList. Subclasses keep paging state in the public fields
 * and the get/set flag pair.
 */
package com.dodola.views;

import android.view.View;
import android.widget.ProgressBar;

import www.clostyle.dian.com.R;

/**
 * 瀑布流界面的基类：子类在 setContentView 之后调用 Init()，并重写 upDateList()（第一页）和 upDataNext()（下一页）
 */
public class ContentActivity extends ActivityBase {
	/** 已加载的各页数据，所有瀑布流界面共用 */
	public static Infos newsLeft = new Infos();
	/** 按请求地址保存的第一页数据，下载失败时用来显示 */
	public InfoAllApp allAppInfo = new InfoAllApp();
	public InfosListAdapter listAdapter = null;
	public WaterfallView newsListLayout;
	public ProgressBar progressBar;
	public View newsLoadMore;
	public View newsButtonPro;
	/** 1 专题图片，2 天使，3 我的收藏，4 我发表的 */
	public int ActivityId = 0;
	/** 1 最新，2 最热 */
	public int sort = 1;
	public String appCate = "";
	public int cate = 1;
	/** 1 表示正在加载下一页 */
	private int flag = 0;

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	public void Init() {
		newsListLayout = (WaterfallView) findViewById(R.id.newsLeftLayout);
		newsLoadMore = findViewById(R.id.newsLoadMore);
		newsButtonPro = findViewById(R.id.newsButtonPro);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// This throws NullPointerException if the layout has no newsLoadMore view.
		newsLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upDataNext();
			}
		});
		// Called last, so subclass overrides see every view already bound; any fields they use
		// must be set before Init.
		upDateList();
	}

	/** 重新加载第一页 */
	public void upDateList() {
	}

	/** 加载下一页 */
	public void upDataNext() {
	}
}
