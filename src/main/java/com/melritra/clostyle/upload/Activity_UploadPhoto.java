/*
 * Screen for starting a photo post. It has a caption box limited to 140 characters and buttons to
 * go back, deliver, take a photo or pick one from the gallery. All four buttons share one
 * mListener, which dispatches on view ID. Camera and gallery both start another activity for a
 * result. onActivityResult then keeps the picture's URI in the static photoUri, opens
 * Activity_afterPhoto and finishes this screen. The caption is copied into the static textup after
 * every edit, so both values outlive this activity.
 */
package com.melritra.clostyle.upload;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import www.clostyle.dian.com.R;

public class Activity_UploadPhoto extends Activity{
	//声明需要使用到的控件和内容
	private mListener mListener;
	private Button upphse_back;
	private Button upphse_deliver;
	private EditText upphse_edit;
	private ImageButton upphse_btn_photo;
	private ImageButton upphse_btn_choosefromalbum;
	private TextView upphse_characternum;
	/**
	 * Set by onTextChanged, which runs before afterTextChanged, so the length check there sees the
	 * latest text.
	 */
	private CharSequence temp;//输入框当前文本  
    private int number;//剩余字数
    private final int NUM=140;//字符长度
    private int selectionStart;  
    private int selectionEnd;  
    /**
     * Static, so the caption is kept after this activity finishes. It is refreshed at the end of
     * every edit.
     */
    public static String textup=null;  
    /**
     * These request codes let onActivityResult tell which of the two started activities has
     * returned.
     */
    public final int START_CAMERA = 1; //拍照的请求码
    public final int CHOOSE_PHOTO = 2; //选择照片的请求码
    /**
     * Holds either the MediaStore entry created for the camera to write into or the URI returned
     * by the gallery picker.
     */
    public static Uri photoUri;
	//***************************************************************************************
	//**            函数名：setUpperse
	//**	   调用者：onCreate
	//**	   功能：设置控件的动作响应
	//**	   参数说明：无参数
	//***************************************************************************************
	public void setUpperse(){
		//寻找资源，添加事件
		upphse_back=(Button)this.findViewById(R.id.upphse_back);
		upphse_deliver=(Button)this.findViewById(R.id.upphse_deliver);
		upphse_edit=(EditText)this.findViewById(R.id.upphse_edit);
		upphse_btn_photo = (ImageButton)this.findViewById(R.id.upphse_btn_photo);
		upphse_btn_choosefromalbum = (ImageButton)this.findViewById(R.id.upphse_btn_choosefromalbum);
		upphse_characternum=(TextView)this.findViewById(R.id.upphse_characternum);
		
		// mListener must already exist here, or null would be registered; onCreate creates it
		// before calling setUpperse.
		upphse_back.setOnClickListener(mListener);
		upphse_deliver.setOnClickListener(mListener);
		upphse_btn_photo.setOnClickListener(mListener);
		upphse_btn_choosefromalbum.setOnClickListener(mListener);
		
    	//将输入框内的文字进行字数长度限制
    	
    	upphse_edit.addTextChangedListener(new TextWatcher(){      
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {      
            	Log.e("onTextChanged", "aaaaaaaaaaaa" + s);
                temp = s;  
            }      
                  
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {      
            	Log.e("beforeTextChanged", "bbbbbbbbbbbbbbbb" + s);
            }      
                  
            @Override
            public void afterTextChanged(Editable s) {      
                // Remaining characters shown to the user: with 130 characters typed it shows 10.
                number = NUM - s.length();      
                upphse_characternum.setText("" + number);     
                selectionStart = upphse_edit.getSelectionStart();    
                selectionEnd = upphse_edit.getSelectionEnd();   
                Log.i("gongbiao1", ""+selectionStart);
                if (temp.length() > NUM) {      
                    Toast.makeText(Activity_UploadPhoto.this,      
                            "抱歉，文字长度超过限制~", Toast.LENGTH_SHORT)      
                            .show();      
                    // Removes from the character before the cursor up to the selection end. With
                    // no selection, that is the character just typed: a 141st character typed at
                    // the end gives the range 140 to 141.
                    s.delete(selectionStart-1, selectionEnd);      
                    int tempSelection = selectionStart;      
                    // setText fires this watcher again. The text is then within 140 characters, so
                    // this branch is not taken a second time and the calls do not loop.
                    upphse_edit.setText(s);      
                    upphse_edit.setSelection(tempSelection); 
                }  
                textup=upphse_edit.getText().toString();
            }      
        });     
    	
    	
	}
	//***************************************************************************************
	//**            函数名：onCreate
	//**	   调用者：Android自动运行
	//**	   功能：页面管理器
	//**	   参数说明：	
	//**			Bundle的类型是一个map，主要用于传递数据
	//***************************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadphotoselecte);
		mListener=new mListener();
		setUpperse();
		}
	//***************************************************************************************
	//**  类名：mListener()
	//**	   调用者：setUpperse()
	//**	   功能：控制界面组件的动作
	//**	   父类：onClickListener
	//***************************************************************************************
	private class mListener implements View.OnClickListener
	{
		//创建系统默认的onclick()方法用来实现对控件的监听和获取
		@Override
		public void onClick(View v){
			int id=v.getId();
			switch(id){
			  case R.id.upphse_back:
				  Activity_UploadPhoto.this.finish();
			      break;
			  case R.id.upphse_deliver:
	              // Deliver on this screen only asks the user to choose a picture.
	              Toast.makeText(Activity_UploadPhoto.this,"请选择图片！",Toast.LENGTH_SHORT).show();
			      break;
			  case R.id.upphse_btn_photo:
				  startCamera();
				  break;
			  case R.id.upphse_btn_choosefromalbum:
				  choosePhoto();
				  break;
				default:
					break;
			}
		}
	}
//***************************************************************************************
//**  函数名：choosePhoto()
//**	   调用者：mListener()监听器
//**	   功能：启动选择图片的程序
//**	   参数说明：无参数
//**	   			
//***************************************************************************************
	private void choosePhoto(){
		Intent chPh = new Intent(Intent.ACTION_GET_CONTENT);
		chPh.setType("image/*");
		startActivityForResult(chPh, CHOOSE_PHOTO);
	}
//***************************************************************************************
//**  函数名：startCamera()
//**	   调用者：mListener()监听器
//**	   功能：启动照相程序
//**	   参数说明：无参数
//**	   			
//***************************************************************************************
	private void startCamera(){
		try {           
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
			// 需要将拍照所得的图片放在指定位置保存，地址记录在photoUri中。
			// 创建一个内容接口，绑定到图片的地址，作为拍照图片要存储的位置
			ContentValues values = new ContentValues(); 
			// Inserting empty ContentValues creates a new entry in external image storage and
			// returns its URI. Passing it as EXTRA_OUTPUT makes the camera save the photo there.
			photoUri = Activity_UploadPhoto.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); 
			// 将上面创建的图片地址绑定到拍照页面的activity中。				
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); 
		
			startActivityForResult(intent, START_CAMERA);
		    } catch (Exception e) { 
			}
	}
	//***************************************************************************************
	//接受相机页面或者图片选择页面的消息，进入图片编辑界面
	//***************************************************************************************	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data); 
	    Log.i("data", "..."+data);
	    // Cancelled or failed results fall through, and the screen stays open.
	    if (resultCode == RESULT_OK) {  
	    	switch(requestCode) {
	    	// The camera result's data is not read, because the image was written to the photoUri
	    	// set in startCamera.
	    	case START_CAMERA:{ 
	    		// 照相后需要自动进入
	    	Intent photoInt = new Intent(this,Activity_afterPhoto.class);
	    	// CLEAR_TOP reuses an Activity_afterPhoto already in the task and clears anything
	    	// above it, instead of stacking a second one.
	    	photoInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	
	    	startActivity(photoInt);
	    	this.finish();
	    	
	    	break;	}
	    	case CHOOSE_PHOTO:{
	    		if (data != null) {
	    		// Replaces any camera URI from an earlier attempt with the picked image's content
	    		// URI.
	    		photoUri = data.getData();		//data.getData()返回所选照片的URI地址，保存到photoUri里面
 	    		Log.i("photoUri", "" + photoUri);  
	    		Intent photosel= new Intent(this,Activity_afterPhoto.class);
	    		photosel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(photosel);
	    		this.finish(); 	    		
	    		}else{
	    			// An OK result without data leaves this screen open with a notice.
	    			Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
	    		}
		}                 
	    }
	    }
	}
}
