/*
 * Shows a preview of a local image file, takes a caption and posts it after uploading the file.
 * Pressing the save button starts a chain of three handlers. The first receives the upload-info
 * result and starts the upload. The second receives the upload result and starts PostFeedThread.
 * The third ends the activity with RESULT_OK. Bucket, credentials, object key and storage choice
 * are all read from the application's post-feed core, and only after the first handler gets
 * message 0. In every handler, message 0 moves the chain on and -2 hides the progress dialog and
 * shows a connection-error toast.
 */
package com.brivivan.m3c.Ui.Community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.GetUploadinfoThread;
import com.brivivan.m3c.Thread.PostFeedThread;
import com.brivivan.m3c.Tk.AWSS3Util;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.MyActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PostFeedActivity extends MyActivity{

	public static final String Tag = "PostFeedActivity";
	private TextView mTVTitle;
	private Button btnOpt;
	private Button btnExit;
	private EditText et_title;
	/**
	 * Path from the "filepath" extra; it drives the preview, the object key's extension, and the
	 * posted size and type.
	 */
	private String mFilePath;
	
	private OSS oss;
	private TransferUtility transferUtility;
	/**
	 * Written only by the ACL thread; beginUpload uses a local of the same name.
	 */
	private String s3Path;
	
	public MyProcessDialog myDialog = null;
	
	/**
	 * Set on each save press and cleared by the first COMPLETED state, so a repeated COMPLETED
	 * notification cannot start a second ACL change and post.
	 */
	private boolean uploadFlag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		
		// 加载上传的图片
		ImageView iv = (ImageView) findViewById(R.id.iv_upload);
		// A null bitmap leaves the view empty rather than failing.
		iv.setImageBitmap(getLocalBitmap(mFilePath));
	}
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void setupView()
	{
		//Window feature TAG
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_community_post_feed);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan_ex);

		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		mFilePath = getIntent().getExtras().getString("filepath");
		mTVTitle = (TextView)findViewById(R.id.TVTitle);
		mTVTitle.setText(R.string.community_title);
		
		btnOpt = (Button)findViewById(R.id.btnOpt);
		btnOpt.setText(R.string.save);
		btnOpt.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog stays up from here until posthandler hides it at the end of the
				// chain: upload info, then upload, then post. A step that fails hides it sooner.
				myDialog.show(200000);
				uploadFlag = true;
				// Only what 0 (continue) and -2 (fail) sent to handler have an effect; other codes
				// leave the dialog up until its timeout.
				new GetUploadinfoThread(handler, getLanguage())
				.SafeStart();
			}
		});

		btnExit = (Button)findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				animfinish();
			}
		});
		
		et_title = (EditText) findViewById(R.id.et_title);
		
		// Built before any click can reach it, since listeners only run after setupView returns.
		myDialog = new MyProcessDialog(this, handler);
	}
	
	@Override
	protected void Init() {
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                	beginUpload(mFilePath);
                	break;
            	case -2:{
            		myDialog.hide();
            		Toast.makeText(PostFeedActivity.this, R.string.error_connect_failed,
							Toast.LENGTH_LONG).show();
            		break;
            	}
            }
        }
    };
    
    @SuppressLint("HandlerLeak")
	Handler Aclhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                	// The name drops the first 11 characters of the original URL and appends the
                	// path's last dot and what follows. For example, "/sdcard/a.jpg" adds ".jpg".
                	// The path must contain a dot, or substring(-1) throws.
                	String medianame = BriviVanApplication.getInstance().getBriviVanPostFeedCore().getOriginalUrl().substring(11)+
                			mFilePath.substring(mFilePath.lastIndexOf("."));
                	String caption = et_title.getText().toString();
                	String posttime = BriviVanApplication.getInstance().getBriviVanPostFeedCore().getPosttime();
                	String mediatype = getFileType();
                	// Becomes "0" when the file is missing or cannot be read.
                	String mediasize = getFileSize()+"";
                	String bucket = BriviVanApplication.getInstance().getBriviVanPostFeedCore().getBucket();
                	new PostFeedThread(posthandler, medianame,
        					medianame, caption, posttime,
        					mediatype, mediasize, bucket).SafeStart();
                	break;
            	case -2:{
            		// The upload or its ACL failed: the wait ends here.
            		myDialog.hide();
            		Toast.makeText(PostFeedActivity.this, R.string.error_connect_failed,
							Toast.LENGTH_LONG).show();
            		break;
            	}
            }
        }
    };
    
    @SuppressLint("HandlerLeak")
	Handler posthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hides the dialog for every message, so both success and failure end the wait.
            if (myDialog != null) {
				myDialog.hide();
			}
            switch (msg.what) {
            	case 0:
            		// The result is set before finishing so that the caller receives RESULT_OK.
            		setResultCode();
        			animfinish();
            		break;
            	case -2:{
            		Toast.makeText(PostFeedActivity.this, R.string.error_connect_failed,
							Toast.LENGTH_LONG).show();
            		break;
            	}
            }
        }
    };
	
	/**
	 * upload non-static
	 */
	private void beginUpload(String filePath) {
		if (filePath == null) {
			Toast.makeText(this,"Could not find the filepath of the selected file", Toast.LENGTH_LONG).show();
			return;
		}
		File file = new File(filePath);
		// If the file name has no usable dot, ext is empty and the key ends in a bare ".".
		String ext = getExtension();
		
		String accessKeyID = BriviVanApplication.getInstance().getBriviVanPostFeedCore().getAccessKey();
		String secretKey = BriviVanApplication.getInstance().getBriviVanPostFeedCore().getSecretKey();
		String bucketName = BriviVanApplication.getInstance().getBriviVanPostFeedCore().getBucket();
		
		// Both storage branches use this key, which is the original URL plus "." plus the
		// extension. The S3 ACL step rebuilds the same key.
		String s3Path = BriviVanApplication.getInstance().getBriviVanPostFeedCore().getOriginalUrl()+"."+ext;
		// The value "0" selects Alibaba OSS. Any other value selects Amazon S3.
		if(BriviVanApplication.getInstance().getBriviVanPostFeedCore().getAddress().equals("0")){//图片上传到阿里云
			String endpoint = BriviVanApplication.getInstance().getOssEndpoint();
			OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyID, secretKey);
			//oss访问实例
			oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);
			
			// Asynchronous setting up of upload sample.
			PutObjectRequest put = new PutObjectRequest(bucketName, s3Path, filePath);
	        // 异步上传时可以设置进度回调
	        put.setProgressCallback(progressCallback);
	        // 异步上传
	        uploadToOss(put);	
		}else{//图片上传到亚马逊
			transferUtility = AWSS3Util.getTransferUtility(this,accessKeyID, secretKey);
			// The upload runs asynchronously. Progress arrives only through
			// UploadListener.onStateChanged, which continues the chain.
			TransferObserver observer = transferUtility.upload(bucketName, s3Path, file);
			observer.setTransferListener(new UploadListener());
		}
	}
	
	/**
	 * upload aliyun
	 * 
	 * @param put
	 */
	//异步写法
	 private void uploadToOss (PutObjectRequest put) {
        // 异步上传
    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Success goes through Aclhandler like the S3 path, but without an ACL change.
                Aclhandler.sendEmptyMessage(0);
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                // Any failure, client-side or service-side, ends the chain through Aclhandler's -2
                // case.
                Aclhandler.sendEmptyMessage(-2);
            }
        });
    }	
	
	/**
	 * get file size
	 * @return
	 */
	private long getFileSize()
	{
		File f= new File(mFilePath);
		long size = 0;
		if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // For a local file, available() gives the readable byte count. That value stands
                // in for the size, and it stays 0 if opening fails.
                size = fis.available();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return size;
	}
	
	/**
	 * get file type
	 * @return
	 */
	private String getFileType() {
		String ret="2";
		String ext = getExtension();
		// The comparison ignores case. "PNG" or "Jpeg" gives "1", while "mp4" or an empty
		// extension gives "2".
		if(ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png") ||
				ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("jpg") ||
				ext.equalsIgnoreCase("gif")) {
			ret = "1";
		}
		return ret;
	}
	
	private String getExtension()
	{
		File f = new File(mFilePath);
    	String ext = "";
        String s = f.getName();
        int i = s.lastIndexOf(".");
        // Requiring i > 0 treats a leading-dot name such as ".profile", or a name with no dot, as
        // having no extension. Both return "".
        if ((i > 0))
        {
        	ext = s.substring(i + 1);
        }
        return ext;
	}
	
	/**
	 * upload aws listener
	 */
	private class UploadListener implements TransferListener {
		
		/**
		 * Errors are not acted on here. A failed transfer is handled through the FAILED state
		 * instead.
		 */
		@Override
		public void onError(int id, Exception e) {
		}

		@Override
		public void onProgressChanged(int id, long current, long total) {
		}

		@Override
		public void onStateChanged(int id, TransferState state) {
			// Only COMPLETED continues. A failed transfer ends the wait as a failure; a canceled one
			// sends no handler message.
			if (state == TransferState.CANCELED) {
				return;
			} else if (state == TransferState.FAILED) {
				Aclhandler.sendEmptyMessage(-2);
				return;
			} else if (state == TransferState.COMPLETED) {
				if(uploadFlag){
					uploadFlag = false;
					
					//设置文件可访问
					new Thread(new Runnable(){
						@Override
						public void run() {
							// This runs off the listener's thread because setObjectAcl is a
							// blocking network call.
							String ext = getExtension();
							
							String accessKeyID = BriviVanApplication.getInstance().getBriviVanPostFeedCore().getAccessKey();
							String secretKey = BriviVanApplication.getInstance().getBriviVanPostFeedCore().getSecretKey();
							String bucketName = BriviVanApplication.getInstance().getBriviVanPostFeedCore().getBucket();
							s3Path = BriviVanApplication.getInstance().getBriviVanPostFeedCore().getOriginalUrl()+"."+ext;
					        try {
					        	// Makes the uploaded object public-read before it is posted. An
					        	// AmazonClientException sends -2, and nothing is posted.
					        	AWSS3Util.getS3Client(accessKeyID, secretKey).setObjectAcl(bucketName, s3Path, CannedAccessControlList.PublicRead);
					        } catch (AmazonClientException e) {
					        	e.printStackTrace();
					        	Aclhandler.sendEmptyMessage(-2);
					        	return;
					        }
					        Aclhandler.sendEmptyMessage(0);
						}
						
					}).start();
				}
				
			}
		}

	}
	
	/**
	 * activity finish
	 */
	@Override
	protected void onDestroy() {
		// Hides a dialog still showing when the activity goes away.
		if(myDialog != null)
			myDialog.hide();
		super.onDestroy();
	}
	
	/**
	 * 加载本地图片
	 * @param url
	 * @return
	 */
	public static Bitmap getLocalBitmap(String url) {
		Bitmap bitmap = null;
		// No path shows nothing, as a missing file does; beginUpload then says the path is missing.
		if (url == null) {
			return null;
		}
	     try {
	          FileInputStream fis = new FileInputStream(url);
	          // decodeStream returns null for data it cannot decode, so a non-image file also
	          // yields null.
	          bitmap  = BitmapFactory.decodeStream(fis); 
	          fis.close();
	     
	          return bitmap;
	     } catch (IOException e) {
	          e.printStackTrace();
	          return null;
	     }
	}
	
	/**
	 * 回传
	 */
	private void  setResultCode(){
		Intent intent = new Intent();
		// The intent is empty, so only the result code tells the caller the post succeeded.
		PostFeedActivity.this.setResult(RESULT_OK, intent);
	}
	
	/**
	 * get language type
	 */
	private String getLanguage(){
		String ret = "1";
		// Only the locale's country is checked. A country of "CN", "HK" or "TW" gives "0", and
		// anything else, such as "US", gives "1".
		if(getResources().getConfiguration().locale.getCountry().equals("CN") ||
				getResources().getConfiguration().locale.getCountry().equals("HK") ||
				getResources().getConfiguration().locale.getCountry().equals("TW")){
			ret = "0";
		}
		return ret;
	}
	
	/**
	 * 进度条
	 */
	OSSProgressCallback<PutObjectRequest> progressCallback = new OSSProgressCallback<PutObjectRequest>() {

        @Override
        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            // Used only by the OSS branch. It only logs progress and does not update the dialog.
            Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
        }
	};
}
