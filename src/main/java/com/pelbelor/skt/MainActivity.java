/*
 * Hosts the app's HTML front end in a Cordova web view and adds native editor panels around it for
 * emoji, voice recording and image picking. The page and this activity talk in both directions:
 * EventBus events from the page side arrive in onEventMainThread, and results go back through
 * javascript: URLs on appView. Images flow from gallery or camera through the crop screen into one
 * shared temp file, then onto a background upload whose success or failure event stops the
 * progress dialog. Broadcasts for new messages and page-load progress reach the inner
 * MessageReceiver only between onResume and onPause.
 */
package com.pelbelor.skt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.pelbelor.skt.api.NetInterfaceApi;
import com.pelbelor.skt.app.AppContext;
import com.pelbelor.skt.entity.ChatEmoji;
import com.pelbelor.skt.eventbus.event.Event;
import com.pelbelor.skt.push.PushHelper;
import com.pelbelor.skt.utils.FileUtils;
import com.pelbelor.skt.utils.Utils;
import com.pelbelor.skt.widgets.FaceRelativeLayout;
import com.pelbelor.skt.widgets.InputMethodRelativeLayout;
import com.pelbelor.skt.widgets.RecordLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.cordova.CordovaActivity;
import org.json.JSONObject;

/**
 * Acts as the click listener for every editor icon and as the keyboard size listener for the root
 * layout, so both callbacks depend on the views found in initView.
 */
public class MainActivity extends CordovaActivity implements View.OnClickListener, InputMethodRelativeLayout.OnSizeChangedListenner {

    /**
     * These three request codes chain together: gallery or camera result leads to startPhotoZoom,
     * whose crop result leads to the upload.
     */
    private static final int IMAGE_REQUEST_CODE = 17;
    private static final int CAMERA_REQUEST_CODE = 18;
    private static final int RESULT_REQUEST_CODE = 19;
	private InputMethodRelativeLayout layout;
	private RelativeLayout topLayout;
	private RelativeLayout bottomLayout;
	private ImageView ivLocal;
	private ImageView ivPhoto;
	private ImageView ivRecord;
	private ImageView ivClose;
	private ImageView ivExpress;
	private ImageView ivKeyboard;
	private FrameLayout frameLayout;
	private RelativeLayout imageLayout;
	private FaceRelativeLayout expressLayout;
    private InputMethodManager imm;
    private int mScreenWidth;
    private int mScreenHeight;
    private RecordLayout recordLayout;
    private AppContext appContext;
    /**
     * One temp file is shared by camera output, gallery copy, crop output and upload source, so
     * each new pick deletes it first.
     */
    private String picFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp.png";
    private Uri imageUri = Uri.parse("file://" + picFilePath);
    /**
     * Chooses the avatar path over the chat-image path: square crop, a compression argument of 8
     * instead of 4, and uploadHead instead of uploadImage.
     */
    private boolean isHead = false;
    private ProgressBar progressBar;
    private MessageReceiver messageReceiver;
    private IntentFilter intentFilter;
    private RelativeLayout splashView;
    /**
     * Set when the SD card or network check fails, and then the splash view is never hidden on
     * page finish.
     */
    private boolean hasError = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appContext = (AppContext)getApplicationContext();
		
		messageReceiver = new MessageReceiver();
		// The receiver listens only for these four app broadcasts, which drive messages, the
		// progress bar and splash removal.
		intentFilter = new IntentFilter("");
		intentFilter.addAction("com.pelbelor.skt.newmessage");
		intentFilter.addAction("com.pelbelor.skt.onpagestarted");
		intentFilter.addAction("com.pelbelor.skt.onpagefinished");
		intentFilter.addAction("com.pelbelor.skt.onprogresschanged");
		
		// Paired with unregister in onDestroy, so events reach this activity for its whole
		// lifetime, not only while it is visible.
		EventBus.getDefault().register(this);
		initView();
		
	}
	
    private void initView() {
        this.imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Must run before the frame layout lookup below, because appView is created there and then
		// added into the frame.
		initWebView();
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        mScreenWidth = dm.widthPixels;  
        mScreenHeight = dm.heightPixels;
        frameLayout = (FrameLayout) this.findViewById(R.id.frameLayout);
        frameLayout.addView(appView.getView());
        keepRunning = preferences.getBoolean("KeepRunning", true);
        String flag = getIntent().getStringExtra("flag");
        // With flag "message" the page opens on its message route, for example
        // ".../indexskt.html#/message".
        String launchUrl = "file:///android_asset/www/indexskt.html";
        if("message".equals(flag)){
        	launchUrl += "#/message";
        }
        appView.loadUrlIntoView(launchUrl, true);
        topLayout = (RelativeLayout) this.findViewById(R.id.topLayout);
        bottomLayout = (RelativeLayout) this.findViewById(R.id.bottomLayout);
        layout = (InputMethodRelativeLayout) this.findViewById(R.id.layout);
        // Keyboard show and hide reach onSizeChange through this listener.
        layout.setOnSizeChangedListenner(this);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        
        ivLocal = (ImageView) this.findViewById(R.id.ivLocal);
        ivPhoto = (ImageView) this.findViewById(R.id.ivPhoto);
        ivRecord = (ImageView) this.findViewById(R.id.ivRecord);
        ivKeyboard = (ImageView) this.findViewById(R.id.ivKeyboard);
        ivExpress = (ImageView) this.findViewById(R.id.ivExpress);
        ivClose = (ImageView) this.findViewById(R.id.ivClose);

        ivLocal.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        ivRecord.setOnClickListener(this);
        ivExpress.setOnClickListener(this);
        ivKeyboard.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        
        imageLayout = (RelativeLayout) this.findViewById(R.id.imageLayout);
        
        recordLayout = (RecordLayout)this.findViewById(R.id.recordLayout);
        recordLayout.setOnRecordLayoutListener(new RecordLayout.OnRecordLayoutLinstener() {
			@Override
			public void onUpload(String voicePath,final int duration) {
                // A missing recording file only shows a toast; the dialog is opened only when
                // there is something to upload.
                if (FileUtils.Exists(voicePath)){
                    appContext.startProgressDialog(MainActivity.this, "正在保存，请稍等...");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date();
                    // Names the upload "<userId>_<14-digit yyyyMMddHHmmss time>.mp3" so each
                    // recording by a user gets a distinct name per second.
                    final String fileName = appContext.getLoginUserId() + "_" + sdf.format(date) + ".mp3";
                    // The outcome arrives later as UploadVoiceSuccessEvent or
                    // UploadVoiceFailEvent, which close the dialog opened above.
                    NetInterfaceApi.uploadVoice(voicePath,fileName);
                }
                else{
                    Toast.makeText(appContext,"文件不存在",Toast.LENGTH_SHORT).show();
                }
			}
		});
        expressLayout = (FaceRelativeLayout)this.findViewById(R.id.expressLayout);
        expressLayout.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {
			@Override
			public void onCorpusSelected(ChatEmoji emoji) {
				String emojiName = emoji.getCharacter();
				// Strips the "emoji_" prefix, so a face name "emoji_abc" gives code "abc", sent
				// with the character as one "name,code" string.
				String emojiCode = emoji.getFaceName().replace("emoji_", "");
				appView.loadUrl("javascript:window.getEmoji('" + emojiName + "," + emojiCode + "')");
			}

			@Override
			public void onCorpusDeleted() {
				Toast.makeText(MainActivity.this, "onCorpusDeleted", Toast.LENGTH_SHORT).show();
			}
		});
        splashView = (RelativeLayout)this.findViewById(R.id.splashView);
        
        // Only the first failing check is reported; with no SD card the network is not tested.
        if(!FileUtils.checkSdCard()){
            hasError = true;
            Toast.makeText(appContext,"未找到SD卡",Toast.LENGTH_LONG).show();
        }
        else if(!Utils.isNetworkAvailable(appContext)){
        	hasError = true;
        	Toast.makeText(appContext,"请检查您的网络",Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Builds the Cordova web view by hand so it can be placed in this activity's own layout rather
     * than as the whole content view.
     */
    protected void initWebView() {
        this.appView = this.makeWebView();
        this.appView.getView().setId(100);
        this.appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
        // Initialising only once keeps plugins and preferences from being set up again if the view
        // already exists.
        if(!appView.isInitialized()){
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        // Remote debugging of the web contents is turned on only for debuggable builds on KitKat
        // or later, where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        		&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        	WebView.setWebContentsDebuggingEnabled(true);
		}
        // Plugins are told about the plugin manager only after init, when it exists.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        String volumePref = preferences.getString("DefaultVolumeStream", "");
        // The preference is compared in lower case, so "Media" or "MEDIA" also route volume keys
        // to the music stream.
        if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLocal:
                isHead = false;
                startGallery();
                break;
            case R.id.ivPhoto:
                isHead = false;
                startCamera();
                break;
            case R.id.ivRecord:
            	// Record mode swaps the image panel for the recorder in the bottom panel and hides
            	// the keyboard so the panel isn't covered.
            	ivRecord.setVisibility(View.GONE);
            	imageLayout.setVisibility(View.GONE);
            	recordLayout.setVisibility(View.VISIBLE);
            	bottomLayout.setVisibility(View.VISIBLE);

            	imm.hideSoftInputFromWindow(frameLayout.getWindowToken(), 0);
                break;
            case R.id.ivClose:
                // Closing hides both bars and the keyboard and resets the recorder, the same steps
                // HideEditorEvent performs.
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(frameLayout.getWindowToken(), 0);
                recordLayout.reset();
                break;
            case R.id.ivExpress:
            	imm.hideSoftInputFromWindow(frameLayout.getWindowToken(), 0);
				// A 200 ms delay on a worker thread gives the keyboard time to close before the
				// emoji panel appears; topLayout is set visible again because onSizeChange hides
				// it when the keyboard closes while bottomLayout is hidden.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							public void run() {
								ivExpress.setVisibility(View.GONE);
								ivKeyboard.setVisibility(View.VISIBLE);
			                	bottomLayout.setVisibility(View.VISIBLE);
			                	topLayout.setVisibility(View.VISIBLE);
							}
						});
					}
				}).start();
                break;
            case R.id.ivKeyboard:
            	// Back to the keyboard: the icons swap and the keyboard is toggled; the bottom
            	// panel is then hidden in onSizeChange once the keyboard reports as shown.
            	ivExpress.setVisibility(View.VISIBLE);
            	ivKeyboard.setVisibility(View.GONE);
            	bottomLayout.setVisibility(View.VISIBLE);
            	imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            	break;
        }
    }

    @Override
    public void onSizeChange(boolean shown, int w, int h) {
        if (shown) {
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        	params.height = mScreenHeight - h - 50;
        	bottomLayout.setLayoutParams(params);
        	if(bottomLayout.isShown()) bottomLayout.setVisibility(View.GONE);
		} else {
			if(!bottomLayout.isShown())topLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Named onEventMainThread, so EventBus delivers every posted BaseEvent here on the UI thread;
     * the checks are separate ifs, each handling one event subclass.
     */
    public void onEventMainThread(Event.BaseEvent event){
    	if(event instanceof Event.SetUserIdEvent){
    		Event.SetUserIdEvent event1 = (Event.SetUserIdEvent)event;
    		String userName = event1.userName;
    		String userId = event1.userId;
    		appContext.setUserName(userName);
    		appContext.setUserId(userId);
    		// Push starts only once the page has supplied a user id, and ExitEvent cancels it.
    		PushHelper.startPush(appContext);
    		// DEBUG is a constant true in this build's BuildConfig, so this call, and the
    		// analytics calls in onResume and onPause, always run.
    		if (BuildConfig.DEBUG) {
    			TestinAgent.setUserInfo(userName + "_" + userId);
    		}
    	}
    	if(event instanceof Event.ShowEditorEvent){
    		Event.ShowEditorEvent event1 = (Event.ShowEditorEvent)event;
    		String type = event1.type;
    		topLayout.setVisibility(View.VISIBLE);
    		// Type "1" opens emoji mode and "2" opens image mode with its record icon; any other
    		// type only shows the top bar.
    		if("1".equals(type)){
    			expressLayout.setVisibility(View.VISIBLE);
    			imageLayout.setVisibility(View.GONE);
    			recordLayout.setVisibility(View.GONE);
    			ivExpress.setVisibility(View.VISIBLE);
    			ivKeyboard.setVisibility(View.GONE);
    			ivRecord.setVisibility(View.GONE);
    		}else if("2".equals(type)){
    			bottomLayout.setVisibility(View.VISIBLE);
    			imageLayout.setVisibility(View.VISIBLE);
    			expressLayout.setVisibility(View.GONE);
    			recordLayout.setVisibility(View.GONE);
    			ivRecord.setVisibility(View.VISIBLE);
    			ivExpress.setVisibility(View.GONE);
    			ivKeyboard.setVisibility(View.GONE);
    		}
    	}
    	if(event instanceof Event.HideEditorEvent){
    		topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(frameLayout.getWindowToken(), 0);
            recordLayout.reset();
    	}
    	if(event instanceof Event.UploadVoiceSuccessEvent){
    		Event.UploadVoiceSuccessEvent event1 = (Event.UploadVoiceSuccessEvent)event;
    		appContext.stopProgressDialog();
    		appView.loadUrl("javascript:window.getAudioInfo('" + event1.result + "')");
    		Toast.makeText(appContext,"保存成功",Toast.LENGTH_SHORT).show();
    		// Clicking ivClose reuses onClick's close path to hide the bars and keyboard after a
    		// successful upload.
    		ivClose.performClick();
    		recordLayout.reset();
    	}
    	if(event instanceof Event.UploadVoiceFailEvent){
    		Event.UploadVoiceFailEvent event1 = (Event.UploadVoiceFailEvent)event;
    		appContext.stopProgressDialog();
    		Toast.makeText(appContext,"保存失败," + event1.error,Toast.LENGTH_SHORT).show();
    	}
    	if(event instanceof Event.UploadImageSuccessEvent){
    		Event.UploadImageSuccessEvent event1 = (Event.UploadImageSuccessEvent)event;
    		appContext.stopProgressDialog();
    		appView.loadUrl("javascript:window.getImgInfo('" + event1.result + "')");
    		Toast.makeText(appContext,"保存成功",Toast.LENGTH_SHORT).show();
    		ivClose.performClick();
    	}
    	if(event instanceof Event.UploadImageFailEvent){
    		Event.UploadImageFailEvent event1 = (Event.UploadImageFailEvent)event;
    		appContext.stopProgressDialog();
    		Toast.makeText(appContext,"保存失败," + event1.error,Toast.LENGTH_SHORT).show();
    	}
    	if(event instanceof Event.UploadHeadSuccessEvent){
    		Event.UploadHeadSuccessEvent event1 = (Event.UploadHeadSuccessEvent)event;
    		appContext.stopProgressDialog();
    		// An avatar upload counts as saved only when the result text contains "success"; any
    		// other result, or null, is shown in the failure toast.
    		if(event1.result != null && event1.result.contains("success")){
    			appView.loadUrl("javascript:window.getAvatar('" + event1.filename + "')");
    			Toast.makeText(appContext,"保存成功",Toast.LENGTH_SHORT).show();
    		}else{
    			Toast.makeText(appContext,"保存失败," + event1.result,Toast.LENGTH_SHORT).show();
    		}
    	}
    	if(event instanceof Event.UploadHeadFailEvent){
    		Event.UploadHeadFailEvent event1 = (Event.UploadHeadFailEvent)event;
    		appContext.stopProgressDialog();
    		Toast.makeText(appContext,"保存失败," + event1.error,Toast.LENGTH_SHORT).show();
    	}
    	if(event instanceof Event.CallGalleryEvent){
    		// The page asks for an avatar, so isHead is set before the pick; the buttons in
    		// onClick clear it for chat images.
    		isHead = true;
    		startGallery();
    	}
    	if(event instanceof Event.CallCameraEvent){
    		isHead = true;
    		startCamera();
    	}
    	if(event instanceof Event.ExitEvent){
    		PushHelper.cancelPush(appContext);
    	}
    	if(event instanceof Event.CallPhotoBrowserEvent){
    		Event.CallPhotoBrowserEvent event1 = (Event.CallPhotoBrowserEvent)event;
    		// Braces are removed and the rest split on commas, so "{a,b}" gives ["a","b"]; the
    		// position must be an integer string or parseInt throws.
    		String urls = event1.urls.replace("{","").replace("}","");
    		String[] urlArray = urls.split(",");
    		Intent intent = new Intent(this,PhotoBrowserActivity.class);
    		intent.putExtra("urls",urlArray);
    		intent.putExtra("position",Integer.parseInt(event1.position));
    		startActivity(intent);
    	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip the pipeline but are still passed to super below, which Cordova's
        // plugins rely on.
        if (resultCode != RESULT_CANCELED) {
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                if (data != null){
                    Uri uri = data.getData();
                    String path = FileUtils.getImageAbsolutePath(this,uri);
                    if(FileUtils.Exists(path)){
                        // The picked image is copied into the temp file, but cropping starts from
                        // the gallery URI; the crop output then overwrites the temp file through
                        // imageUri.
                        FileUtils.fileChannelCopy(new File(path),new File(picFilePath));
                        startPhotoZoom(data.getData());
                    }else {
                        Toast.makeText(appContext,"未找到图片",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(appContext,"未找到图片",Toast.LENGTH_SHORT).show();
                }
                break;
            case CAMERA_REQUEST_CODE:
                // The camera has already written to imageUri, given as its output extra in
                // startCamera.
                startPhotoZoom(imageUri);
                break;
            case RESULT_REQUEST_CODE:
            	// Only a crop result that really wrote the temp file goes on to upload;
            	// startGallery and startCamera deleted any earlier file.
            	if(!FileUtils.Exists(picFilePath)){
            		Toast.makeText(appContext,"未找到图片",Toast.LENGTH_SHORT).show();
            		return;
            	}
            	appContext.startProgressDialog(this, "正在保存，请稍等...");
				// Compression and upload run off the UI thread; their result events come back
				// through onEventMainThread and close the dialog.
				new Thread(new Runnable() {
					@Override
					public void run() {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			            Date date = new Date();
						if(isHead){
							Utils.compressImage(picFilePath,8);
							NetInterfaceApi.uploadHead(appContext,picFilePath);
						}else{
    						Utils.compressImage(picFilePath,4);
							// Chat images use the same "<userId>_<timestamp>" scheme as voice
							// uploads, ending in ".png".
							String fileName = appContext.getLoginUserId() + "_" + sdf.format(date) + ".png";
							NetInterfaceApi.uploadImage(picFilePath,fileName);
						}
					}
				}).start();
                break;
            default:
            	break;
        }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void startGallery(){
    	// Deleting first ensures that the existence check after cropping finds only this session's
    	// image.
    	FileUtils.deleteFile(picFilePath);
        Intent localImageIntent = new Intent();
        localImageIntent.setAction(Intent.ACTION_PICK);
        localImageIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(localImageIntent, IMAGE_REQUEST_CODE);
    }
    
    private void startCamera(){
    	FileUtils.deleteFile(picFilePath);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
    }
    
    /**
     * Sends the system crop screen the image and asks it to write the result to the shared temp
     * file rather than return it in the intent; a square aspect is requested only for avatars.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        if(isHead){
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
        }
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }
	
    /**
     * Turns app broadcasts into page calls and progress-bar or splash changes; it is registered
     * only while the activity is resumed.
     */
    public class MessageReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	String action = intent.getAction();
        	if("com.pelbelor.skt.newmessage".equals(action)){
        		String message = intent.getStringExtra("message");
        		// The message is quoted as a JSON string and then URI-encoded so quotes and
        		// special characters survive inside the javascript: URL.
        		appView.loadUrl("javascript:window.getNewMessage(" + Uri.encode(JSONObject.quote(message)) + ")");
        	}
        	if("com.pelbelor.skt.onpagestarted".equals(action)){
        		// While the splash is still up, page starts don't show the progress bar over it.
        		if(!splashView.isShown())progressBar.setVisibility(View.VISIBLE);
        	}
        	if("com.pelbelor.skt.onpagefinished".equals(action)){
        		progressBar.setVisibility(View.GONE);
        		// The splash is removed one second after a page finishes, only if the start-up
        		// checks passed; the update check runs at the same moment on the UI thread.
        		if(!hasError && splashView.isShown()){
        			new Thread(new Runnable() {
    					@Override
    					public void run() {
    						try {
    							Thread.sleep(1000);
    						} catch (InterruptedException e) {
    							e.printStackTrace();
    						}
    						runOnUiThread(new Runnable() {
    							public void run() {
    								splashView.setVisibility(View.GONE);
    								UmengUpdateAgent.update(MainActivity.this);
    								UmengUpdateAgent.setUpdateOnlyWifi(false);
    								UmengUpdateAgent.forceUpdate(appContext);
    							}
    						});
    					}
    				}).start();
        		}
        	}
        	if("com.pelbelor.skt.onprogresschanged".equals(action)){
        		int progress = intent.getIntExtra("progress", 0);
        		// A missing progress extra counts as 0.
        		progressBar.setProgress(progress);
        	}
        }  
    }
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The recorder is reset when the activity goes away, after EventBus stops delivering to
        // it.
        recordLayout.reset();
    }

    @Override
    protected void onResume() {
    	if (BuildConfig.DEBUG) {
	        MobclickAgent.onPageStart(this.getClass().getSimpleName());
	        MobclickAgent.onResume(this);
    	}
        // Registered here and unregistered in onPause, so broadcasts sent while the activity is in
        // the background are not received.
        if(messageReceiver != null && intentFilter != null){
        	registerReceiver(messageReceiver, intentFilter);  
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
    	if (BuildConfig.DEBUG) {
	        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	        MobclickAgent.onPause(this);
    	}
        if(messageReceiver != null){
        	unregisterReceiver(messageReceiver);
        }
        super.onPause();
    }
}
