/*
 * Hands picture taking to the phone's camera, album and crop apps, with one shared file as the
 * target. The camera and the crop both write to imageUri, so a cropped picture replaces the one
 * taken. Subclasses handle every choice, including report and delete, in onActivityResult.
 */
package com.brivivan.m3c.Ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Ui.Control.SelectPicPopupWindow;
import com.brivivan.m3c.Ui.Control.SelectReportWindow;

import java.io.File;

/**
 * A screen that takes a picture from the camera (request 1) or the album (request 2) and crops it
 * (request 3) into IMAGE_FILE_LOCATION, through the phone's own apps. The report window's choices
 * come back to onActivityResult as requests 4 (report) and 5 (delete).
 */
public abstract class MySelPictureActivity extends MyActivity {

	protected SelectPicPopupWindow menuWindow;
	protected SelectReportWindow reportWindow;
	protected String IMAGE_FILE_LOCATION = BriviVanApplication.getInstance().getSystemPath()
			+ "/com.brivivan/temp_photo.jpg";
	/**
	 * Built once from IMAGE_FILE_LOCATION when the object is made, so changing that path later
	 * leaves this Uri as it was.
	 */
	protected Uri imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));

	protected View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The camera and crop apps cannot write into a folder that does not exist, so it is
			// made first, on every click.
			new File(IMAGE_FILE_LOCATION).getParentFile().mkdirs();
			int id = v.getId();
			if (id == R.id.btn_take_photo) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 1);
			} else if (id == R.id.btn_pick_photo) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 2);
			} else if (id == R.id.btn_report) {
				// Report and delete start no other app, so onActivityResult is called directly
				// with no data.
				onActivityResult(4, RESULT_OK, null);
			} else if (id == R.id.btn_delete) {
				onActivityResult(5, RESULT_OK, null);
			}
		}
	};

	protected void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// The crop app is asked to write to the file rather than put the picture in the result
		// intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, requestCode);
	}
}
