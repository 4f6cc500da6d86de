/*
 * Fetches one page of a user's photos with a synchronous HTTP GET during construction, then parses
 * the JSON into plain maps. Each photo becomes a map with img, link, text, popular and id. The
 * paging info goes into a separate map with count, page, nextPage, isNext, upPage and isUp.
 * Callers read the results through the getters after construction. On a non-200 status or a
 * network or JSON error, the collections stay empty or partly filled but are never null.
 */
package com.melritra.clostyle.allAngel;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AngelItemData {
	private List <Map<String, Object>>itemAngelData;  // 图片条目数据
	private Map<String, Object>itemAngelPage; // page信息
	
	/**
	 * The constructor appends userId/pcate/page; for example "u1", 2 and "3" give base+"u1/2/3".
	 */
	private String  url = "http://www.style-app.example/app/getUserPhotoType/";
	
	public AngelItemData(String userId,int pcate,String page){
	
		getItemData(url+userId+"/"+pcate+"/"+page);
	}

	public List<Map<String, Object>> getItemAngelData() {
		return itemAngelData;
	}
	
	public Map<String, Object> getItemAngelPage() {
		return itemAngelPage;
	}
	
	private void getItemData(String strUrl){
		String response = null;
		Log.i("AngelItemData url",strUrl);
		// Both collections are created before the request, so the getters return empty collections
		// rather than null when the fetch fails.
		itemAngelData  = new ArrayList<Map<String, Object>>(); // 初始化的时候一定要记住new这个动作 .
		itemAngelPage = new HashMap<String,Object>();
		try {
			HttpGet httpRequest = new HttpGet(strUrl);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// A non-200 status skips parsing and leaves both collections empty.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				response = EntityUtils.toString(httpResponse.getEntity());
				Log.e("response!!!!!!!!", response);
				resResponse(response);
				
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	private void resResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A missing "data" key throws a JSONException, which is caught below, and nothing is
			// added.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemAngelObject = jsonArray.getJSONObject(i);

				Map<String, Object> map = new HashMap<String, Object>();
				// get throws on a missing key, which stops parsing there; items already added stay
				// in the list and the page map stays empty. Values are kept as raw JSON types.
				map.put("img", itemAngelObject.get("img"));
				map.put("link", itemAngelObject.get("link"));
				map.put("text", itemAngelObject.get("text"));
				map.put("popular", itemAngelObject.get("popular"));
				map.put("id", itemAngelObject.get("id"));
				itemAngelData.add(map);
			}
			// Page info is read only after every item parsed successfully.
			JSONObject pagesJson = jsonObject.getJSONObject("pages");
			itemAngelPage.put("count", pagesJson.get("count"));
			itemAngelPage.put("page", pagesJson.get("page"));
			itemAngelPage.put("nextPage", pagesJson.get("nextPage"));
			itemAngelPage.put("isNext", pagesJson.get("isNext"));
			itemAngelPage.put("upPage", pagesJson.get("upPage"));
			itemAngelPage.put("isUp", pagesJson.get("isUp"));

			Log.e("itemAngelData+!!!!!!!!!!!!!!", itemAngelData + "");
			Log.e("itemAngelPage+!!!!!!!!!!!!!", itemAngelPage + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
