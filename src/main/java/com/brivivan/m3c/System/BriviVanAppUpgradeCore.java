/*
 * Shows an upgrade prompt when the server offers a newer build, then downloads the package and
 * hands it to the system installer. Server values come in through the setters. checkUpgrade
 * compares mUpgrade_version with the version stored under "app_upgrade_ignore" and opens the
 * dialog only when they differ. The Upgrade button calls upgradeProc, which creates a Handler and
 * a progress dialog on the calling thread; downFile then streams the body on a worker thread. The
 * worker reports back through downFinished or downFailed, which post to that Handler so the dialog
 * is closed and update() or the failure toast runs on the creating thread.
 */
package com.brivivan.m3c.System;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.Ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BriviVanAppUpgradeCore {
	public String mCurrent_version;
	public String mUpgrade_version;
	public String mDescription;
	public String mUpgrade_path;
	public String mMandatory_upgrade;
	public String Tag = "BriviVanAppUpgradeCore";
	
    private android.app.AlertDialog myUpgradedialog;
    private Handler m_mainHandler;
	private ProgressDialog m_progressDlg;
	private String m_appNameStr = "iFamCare";
	
	public String getCurrentVersion(){
		return mCurrent_version;
	}
	
	public void setCurrentVersion(String current_version){
		mCurrent_version = current_version;
	}
	
	public String getUpgradeVersion(){
		return mUpgrade_version;
	}
	
	public void setUpgradeVersion(String upgrade_version){
		mUpgrade_version = upgrade_version;
	}
	
	public String getDescription(){
		return mDescription;
	}
	
	public void setDescription(String description){
		mDescription = description;
	}
	
	public String getUpgradePath(){
		return mUpgrade_path;
	}
	
	public void setUpgradePath(String upgrade_path){
		mUpgrade_path = upgrade_path;
	}
	
	public String getMandatoryUpgrade(){
		return mMandatory_upgrade;
	}
	
	public void setMandatoryUpgrade(String mandatory_upgrade){
		mMandatory_upgrade = mandatory_upgrade;
	}

	/**
	 * Precondition: mUpgrade_version must already be set, since equals is called on it directly.
	 * An empty value also means no offer, and a version the user chose to ignore is skipped
	 * silently.
	 */
	public void checkUpgrade(){
		// "No upgrade" arrives as the text "null" (a JSON null read by getString).
		if(!mUpgrade_version.equals("") && !mUpgrade_version.equals("null")){
			String upgrade_ignore_str = BriviVanApplication.getInstance().getPreference().getPreferenceStringValue("app_upgrade_ignore", "");
			if(!upgrade_ignore_str.equals(mUpgrade_version)){
				askGetUpgradeStateCard();
			}
		}
	}
	
	/**
	 * Builds the prompt from a shared custom layout and reuses its btnYes and btnNo views as
	 * Ignore and Upgrade. Ignore stores the offered version, so later checkUpgrade calls stay
	 * quiet until the server offers a different one. Upgrade clears the stored value, so the
	 * prompt appears again next time if the download does not finish.
	 */
	private void askGetUpgradeStateCard(){
		View view = MainActivity.instance.getLayoutInflater().inflate(R.layout.dialog_custom_view, null);
    	AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
    	builder.setView(view);
    	TextView m_txtTitle = (TextView)view.findViewById(R.id.tv_delete_title);
    	m_txtTitle.setText(R.string.upgrade_status_title);
    	TextView m_txtMsg = (TextView)view.findViewById(R.id.tv_delete_notice);
    	m_txtMsg.setText(mDescription);
    	Button btnIgnore = (Button)view.findViewById(R.id.btnYes);
    	Button btnUpgrade = (Button)view.findViewById(R.id.btnNo);
    	btnIgnore.setText(R.string.upgrade_status_ignore);
    	btnUpgrade.setText(R.string.upgrade_status_upgrade);
    	btnIgnore.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
            	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("app_upgrade_ignore", mUpgrade_version);
            	myUpgradedialog.dismiss();
            }
        });
    	btnUpgrade.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
            	BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("app_upgrade_ignore", "");
            	myUpgradedialog.dismiss();
            	upgradeProc();
            }
        });
    	myUpgradedialog = builder.show();
	}
	
	/**
	 * Must run on a thread with a Looper, normally the main thread, because new Handler() binds to
	 * the current thread. downFinished and downFailed post their UI work to that Handler, and
	 * downFile needs both fields set here.
	 */
	public void upgradeProc(){
		m_mainHandler = new Handler();
		m_progressDlg = new ProgressDialog(MainActivity.instance);
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);
        downFile(mUpgrade_path);
	}
	
	private void downFile(final String url){
		m_progressDlg.show();
		new Thread()
		{
			public void run(){
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						downFailed();
						return;
					}
					HttpEntity entity = response.getEntity();
					// getContentLength is -1 when the server sends no length; the progress bar is
					// then not advanced below. The cast to int keeps a meaningful maximum only for
					// bodies up to about 2 GB.
					long length = entity.getContentLength();
					m_progressDlg.setMax((int)length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					int downloadSize = 0;
					if(is != null) {
						// The package overwrites one fixed file in the external storage root,
						// named by m_appNameStr, and update() opens that same path.
						File file = new File(Environment.getExternalStorageDirectory(), m_appNameStr);
						fileOutputStream = new FileOutputStream(file);
						// Each read returns at most 1024 bytes and downloadSize sums the counts.
						// For example, reads of 1024, 1024 and 452 give 2500 for a 2500-byte body.
						byte[] buf = new byte[1024];
						int ch = -1;
						while((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							downloadSize = downloadSize+ch;
							if(length>0){
								m_progressDlg.setProgress(downloadSize);
							}
						}
					}
					fileOutputStream.flush();
					if(fileOutputStream != null) {
						fileOutputStream.close();
					}
					downFinished();
				}catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				}catch (IOException e) {
					e.printStackTrace();
					downFailed();
				}
			}
		}.start();
    }
	
	/**
	 * Reached only after the whole body has been written and the stream closed.
	 */
	private void downFinished() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	/**
	 * Reached for any non-200 status, protocol error or I/O error. A partly written file stays at
	 * the fixed path.
	 */
	private void downFailed() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				Toast.makeText(MainActivity.instance, R.string.upgrade_download_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Asks the system to open the downloaded file as an Android package, which starts the
	 * installer. It relies on downFile having written the file first.
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File cacheSrcFile = new File(Environment.getExternalStorageDirectory(), m_appNameStr);
		intent.setDataAndType(Uri.fromFile(cacheSrcFile), "application/vnd.android.package-archive");
		MainActivity.instance.startActivity(intent);
	}
}
