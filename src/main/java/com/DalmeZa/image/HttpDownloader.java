/*
 * Fetches HTTP content in two forms: download reads a URL's response body as text, and GetUrlPic
 * decodes a URL's stream into a Bitmap. Neither throws to the caller; failures end as the string
 * "error" or as null.
 */
package com.DalmeZa.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader
{
	/**
	 * Reassigned on every download call, so one instance keeps only the last URL it fetched.
	 */
	private URL url= null;
	public String download(String urlStr)
	{
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		
		try {
			
			url = new URL(urlStr);
			HttpURLConnection urlConn=(HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while((line=buffer.readLine())!=null)
			{
				// readLine strips line terminators, so a multi-line body comes back joined with no
				// newlines.
				sb.append(line);
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, from a malformed URL to a read error, yields the literal "error"; the
			// finally block still runs before it returns.
			return "error";
			
		}
		finally
		{
			try
			{
				buffer.close();
				
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
		return sb.toString();
	}
	
    //请求图片
	public static Bitmap GetUrlPic(String imageUrl)
	{
        URL mURL = null;
        InputStream mInputStream = null;
        Log.e("GetUrlPic中", "开始处");
        try {
            Log.e("GetUrlPic中", "mURL = new URL(imageUrl);前");
            mURL = new URL(imageUrl);
            Log.e("GetUrlPic中", "mURL = new URL(imageUrl);后");
        } catch (MalformedURLException e) {
            Log.e("GetUrlPic中","MalformedURLException");
            e.printStackTrace();
        }
        // A malformed URL leaves mURL null, so the method gives up with null here.
        if (mURL == null) {
            return null;
        }
        try {
        	
            mInputStream = mURL.openStream();
            Log.e("GetUrlPic中", "mInputStream后");
        } catch (IOException e) {
            Log.e("GetUrlPic中","IOException1");
            e.printStackTrace();
        }
        if (mInputStream == null) {
            return null;
        }

        // decodeStream returns null when the bytes are not a decodable image, so a null result is
        // possible even after the stream opened.
        Bitmap mBitmap = BitmapFactory.decodeStream(mInputStream);
        try {
        	
            // The stream is closed only after decoding; a close failure is logged and the decoded
            // bitmap is still returned.
            mInputStream.close();
            Log.e("GetUrlPic中", "mInputStream.close();后");
            
        } catch (IOException e) {
            Log.e("GetUrlPic中","IOException2");
            e.printStackTrace();
        }
        
        return mBitmap;
    }
}
