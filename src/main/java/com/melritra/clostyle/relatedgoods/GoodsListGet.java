/*
 * Fetches the related goods of one app ID over HTTP and parses them into a list of maps. The
 * constructor does all the work synchronously. getGoodsData sends a GET and, on a 200 response,
 * hands the body to getFromJSON, which appends one map per JSON array element to goodsList.
 * getGoodsList then just returns that list. Because the constructor blocks on the network, callers
 * construct it off the UI thread. Network and parse failures are only printed, so the list is left
 * empty or partly filled instead of an exception reaching the caller.
 */
package com.melritra.clostyle.relatedgoods;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListGet {
	/**
	 * These strings are both the JSON field names read from each element and the keys of the
	 * resulting maps, so consumers look items up with "img", "price" and "link".
	 */
	private String Img = "img";//图片地址
	private String Price = "price";//商品价格
	private String Link = "link";
	private List<Map<String, Object>> goodsList = new ArrayList<Map<String,Object>>();
	//***************************************************************************************
	//**                   构造函数：
	//**	   功能：单个活动当前相关商品
	//**	   参数说明：
	//**                   appId：app序号
	//**
	//***************************************************************************************
	public GoodsListGet(String appId){
		getGoodsData(appId);
	}
	//***************************************************************************************
	//**                   函数名：getGoodsList
	//**	   功能：返回相关商品列表
	//**	   参数说明：无
	//**
	//***************************************************************************************
	public List<Map<String, Object>> getGoodsList(){
		return goodsList;
	}
	//***************************************************************************************
	//**                   函数名：getGoodsData
	//**	   调用者：构造函数
	//**	   功能：获取当期活动相关商品
	//**	   参数说明：
	//**                   appId：app序号
	//**
	//***************************************************************************************
	private void getGoodsData(String appId){
		String path="http://www.shop.example/app/getAboutGoods/"+appId;
		Log.i("相关商品",appId+"相关商品");
		HttpGet get =new HttpGet(path);
	    HttpResponse response;
		try{
			//发送get请求
			response=new DefaultHttpClient().execute(get);	
			// Any status other than 200 is dropped without a message, and the list stays empty.
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){ 
				String entity =EntityUtils.toString(response.getEntity());	
				Log.i("response",entity);
				getFromJSON(entity);
				
			}
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	//***************************************************************************************
	//**                   函数名：getFromJSON
	//**	   调用者：getGoodsData
	//**	   功能：解析当期活动相关商品数据
	//**	   参数说明：
	//**                   string:需要解析的信息
	//**
	//***************************************************************************************
	private void getFromJSON(String string){
		JSONArray jsonArray;
		try{
			jsonArray = new JSONArray(string);//获取JsonArray对象
			// Each element must be a JSON object with img, price and link. A missing field throws
			// JSONException, which ends the loop but keeps the items already added: if element 2
			// lacks price, only elements 0 and 1 remain.
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=(JSONObject) jsonArray.get(i);
				Map<String, Object> itemMap = new HashMap<String, Object>();
			    itemMap.put(Img, jsonObject.getString(Img));
			    itemMap.put(Price, jsonObject.getString(Price));
			    itemMap.put(Link, jsonObject.getString(Link));
		         goodsList.add(itemMap);
			}
			Log.i("goodsList", "" + goodsList);
		}catch(JSONException e){
			e.printStackTrace();
		}

	}
}
