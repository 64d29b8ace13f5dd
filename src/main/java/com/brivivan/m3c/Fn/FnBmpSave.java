/*
 * Captures a frame from a connected camera channel, writes it as a JPEG under a per-user,
 * per-device snapshot folder, registers it with the media store and tells the caller's Handler it
 * is done. The constructor fixes the camera, channel, device UID and Handler. SaveBmp runs the
 * steps in order: folder, timestamped file name, snapshot, saveImage, then scanFile. A failed
 * snapshot or write shows a toast instead of sending the message, and the bitmap, which may be
 * null, is still returned.
 */
package com.brivivan.m3c.Fn;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.tutk.P2PCam264.MyCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class FnBmpSave {
	
	public static String Tag = "FnBmpSave" ;
	private MyCamera mCamera = null;  //摄像机对象
	private Context mContext = null;  //当前Activity上下文
	private int mSelectedChannel ;    //当前通道
	private String mDevUID;           //当前设备的UID	
	private Handler mHandler;
	/**
	 * Receivers compare msg.what against this value; scanFile sends no other data.
	 */
	public static final int STS_SNAPSHOT_SCANNED=98; //截屏扫描
	
	
	
	
	public FnBmpSave(Context context, MyCamera camera, int avChannel, String dev_uid, Handler handler) {
		mContext = context;
		mCamera = camera;
		mSelectedChannel = avChannel;
		mDevUID = dev_uid;	
		mHandler = handler;
	}
	
	
	/**
	 * @brief 截屏并保存到指定路径
	 * @return Bitmap 返回的图片
	 */
	public Bitmap SaveBmp() {
		Bitmap bmp = null;
		if (mCamera == null || !mCamera.isChannelConnected(mSelectedChannel)) {
			return bmp; // /camera尚未连接，暂时不进行截屏操作
		}

		// Layout is systemPath/Snapshot/userName/deviceUID; FnBmpShow reads snapshots back from
		// the same layout.
		File targetFolder = new File(BriviVanApplication.getInstance()
				.getSystemPath()
				+ "/Snapshot/"
				+ BriviVanApplication.getInstance().getBriviVanUserCore()
						.getUserName() + "/" + mDevUID);

		if (!targetFolder.exists()) {
			try {
				// The result of mkdirs is not checked; if the folder cannot be made, the write in
				// saveImage throws and the toast is shown instead.
				targetFolder.mkdirs();
			} catch (SecurityException e) {
			}
		}

		String strBmpPath = targetFolder.getAbsoluteFile() + "/"
				+ getFileNameWithTime();

		if (mCamera != null) {
			bmp = mCamera.SnapBmp(mSelectedChannel);
		} else {
			bmp = null;
		}

		// Short-circuit evaluation skips saveImage when the snapshot returned null.
		if (bmp != null && saveImage(strBmpPath, bmp) == true) {
			// 扫描存储在本地的截屏图片				
			scanFile(strBmpPath);
		} else {
			Toast.makeText(mContext, mContext.getResources().getText(R.string.tips_snapshot_failed), Toast.LENGTH_SHORT).show();
		}
		return bmp;
	}

	/**
	 * @brief 根据当前时间获取文件名称
	 * @return 当前时间的文件名称
	 */
	private String getFileNameWithTime() {

		Calendar c = Calendar.getInstance();

		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		int mHour = c.get(Calendar.HOUR_OF_DAY);// 获取 时间 24小时格式
		int mMinute = c.get(Calendar.MINUTE); // 分钟
		int mSec = c.get(Calendar.SECOND); // 秒
		int mMilliSec = c.get(Calendar.MILLISECOND); // 毫秒

		// Builds IMG_ plus yyyyMMdd_HHmmssSSS plus .jpg with fixed widths; for month 3, day 5 at
		// 9:07:03.045 the part after the year is 0305_090703045. FnBmpShow relies on these fixed
		// positions to read the date, hour and minute back.
		StringBuffer sb = new StringBuffer();
		sb.append("IMG_");
		sb.append(mYear);

		if (mMonth < 10)
			sb.append('0');
		sb.append(mMonth);

		if (mDay < 10)
			sb.append('0');
		sb.append(mDay);

		sb.append('_');

		if (mHour < 10)
			sb.append('0');
		sb.append(mHour);

		if (mMinute < 10)
			sb.append('0');
		sb.append(mMinute);

		if (mSec < 10)
			sb.append('0');
		sb.append(mSec);

		// Milliseconds are padded to three digits: 7 becomes 007 and 45 becomes 045.
		if (mMilliSec < 10) {
			sb.append("00");
		} else if (mMilliSec < 100) {
			sb.append('0');
		}

		sb.append(mMilliSec);

		sb.append(".jpg");

		return sb.toString();
	}


	/**
	 * @brief 保存图片 
	 * @param strCompletePath
	 *            全路径
	 * @param bmpImage
	 *            图片
	 * @return 是否保存成功
	 */
	private boolean saveImage(String strCompletePath, Bitmap bmpImage) {
		// A null or empty path returns false without writing anything.
		if (strCompletePath != null && strCompletePath.length() > 0) {
			boolean bErr = false;
			FileOutputStream fos = null;
			try {
				File file = new File(strCompletePath);
				if (!file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(strCompletePath, false);
				// JPEG at quality 100, written over any existing file because append is false.
				bmpImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				bErr = true;
			} finally {

				// Returning from finally on error skips the gallery registration below.
				if (bErr) {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ioException) {
							ioException.printStackTrace();
						}
					}
					// error occurred
					return false;
				}

				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();

				}

			}

			// Only after a successful write is the file registered with the media store.
			File file = new File(strCompletePath);
			this.addImageGallery(file);			
			return true;
		}

		return false;
	}

	/**
	 * @brief 新增一张图片
	 * @param file  文件
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		// The absolute path goes in the DATA column, and the row is inserted into external image
		// storage so gallery apps can list the file.
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	/**
	 * @brief  通知handler截屏已保存
	 * @param path 文件路径
	 */
	public void scanFile(String path) {
		// Only what=STS_SNAPSHOT_SCANNED is sent. The path is not put in the message.
		Message msg = mHandler.obtainMessage();
		msg.what = STS_SNAPSHOT_SCANNED;
		mHandler.sendMessage(msg);

	}
	
}
