/*
 * Shows and edits the signed-in user's profile: head picture, first and last name, a birthday and
 * the user name in the email field. Values are read from the application's user core, a new
 * picture goes through the inherited pick popup and then a crop step, and Save passes the fields
 * to UserInfoUpdateThread. The thread reports back through handler: code 0 means success, -1
 * timeout, -2 connection failure, and any other code failure. On success the new values are
 * written back into the user core and the activity closes with a "change" flag for its caller.
 */
package com.brivivan.m3c.Ui.Login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivivan.m3c.R;
import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Thread.UserInfoUpdateThread;
import com.brivivan.m3c.Tk.DensityUtil;
import com.brivivan.m3c.Tk.GetPathFromUri4kitkat;
import com.brivivan.m3c.Ui.Control.MyProcessDialog;
import com.brivivan.m3c.Ui.Control.RoundImageView;
import com.brivivan.m3c.Ui.Control.SelectPicPopupWindow;
import com.brivivan.m3c.Ui.MySelPictureActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UserInfoActivity extends MySelPictureActivity {
	
	private RoundImageView mIVhead = null;
	private EditText mETFamilyName = null;
	private EditText mETGiveName = null;
	private EditText mETBabyBirthday = null;
	private EditText mETEmail = null;
	private ImageView mIVMore = null;
	private Button btnOpt;
	private Bitmap newBitmap;

    private MyProcessDialog myDialog = null;
	private Calendar mBirthdaySelCalendar;
	private SimpleDateFormat dateFormat;
	private String jpegfile = null;
	private boolean mChange = false;
	private String formatType = "MM/dd/yyyy";
	View.OnClickListener onBabyBirthdayClick = new View.OnClickListener() {
		@SuppressLint("NewApi") 
		@Override
		public void onClick(View arg0) {
			// Opens on the date held in mBirthdaySelCalendar; both Calendar.MONTH and the dialog
			// use zero-based months, so no adjustment is needed.
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					UserInfoActivity.this
					, birthdayDateOnDateSetListener
					, mBirthdaySelCalendar.get(Calendar.YEAR)
					, mBirthdaySelCalendar.get(Calendar.MONTH)
					, mBirthdaySelCalendar.get(Calendar.DATE));
			// Birthdays in the future cannot be picked
			datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
			datePickerDialog.show();
		}
	};

	android.view.View.OnTouchListener onTouchBabyBirthdayClick = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			new DatePickerDialog(UserInfoActivity.this
					, birthdayDateOnDateSetListener
					, mBirthdaySelCalendar.get(Calendar.YEAR)
					, mBirthdaySelCalendar.get(Calendar.MONTH)
					, mBirthdaySelCalendar.get(Calendar.DATE)).show();
			// Returns false so the touch event is not consumed.
			return false;
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is hidden first for every result code, success or not.
			if(null != myDialog)
				myDialog.hide();
			switch(msg.what){
			default:
				Toast.makeText(UserInfoActivity.this, R.string.user_update_failed, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(UserInfoActivity.this, R.string.user_update_success, Toast.LENGTH_SHORT).show();
				if(newBitmap != null)
				{
					BriviVanApplication.getInstance().getBriviVanUserCore().setHeadBitmap(newBitmap);
				}
				BriviVanApplication.getInstance().getBriviVanUserCore().setFirstName(mETFamilyName.getText().toString());
				BriviVanApplication.getInstance().getBriviVanUserCore().setLastName(mETGiveName.getText().toString());
				// Stored in the user core as milliseconds, while attemptUpdateUserInfo sends
				// seconds to the server.
				BriviVanApplication.getInstance().getBriviVanUserCore().setBirthdate(String.valueOf(mBirthdaySelCalendar.getTimeInMillis()));
				// Marks newBitmap as owned by the user core, so onDestroy will not recycle it, and
				// makes animfinish report change=true.
				mChange = true;
				animfinish();
				break;
			case -1:
				Toast.makeText(UserInfoActivity.this, R.string.user_update_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(UserInfoActivity.this, R.string.error_connect_failed, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	@SuppressLint("SimpleDateFormat") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout can
		// only be set after it, as on the line after the content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_user_info);

		getWindow().setFeatureInt(
				                Window.FEATURE_CUSTOM_TITLE,R.layout.title_brivivan_ex);
		mIVhead = (RoundImageView)findViewById(R.id.img_head);
		findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				animfinish();				
			}
		});
		btnOpt = (Button) findViewById(R.id.btnOpt);
        btnOpt.setText(R.string.save);
		btnOpt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				attemptUpdateUserInfo();
			}
		});

		findViewById(R.id.img_head).setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				
				// menuWindow and itemsOnClick are inherited; the popup is anchored at the bottom
				// centre of the user_info view.
				menuWindow = new SelectPicPopupWindow(UserInfoActivity.this, itemsOnClick);
				menuWindow.showAtLocation((View) UserInfoActivity.this.findViewById(R.id.user_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		// The progress dialog gets the same handler that receives the update result.
		myDialog = new MyProcessDialog(UserInfoActivity.this, handler);

        dateFormat = new SimpleDateFormat(formatType);
		// The calendar must exist before setupView, which loads the stored birthday into it and
		// formats it.
		mBirthdaySelCalendar = Calendar.getInstance();
		mBirthdaySelCalendar.set(Calendar.SECOND,0);
		
		setupView();
		// mETEmail is only assigned at the end of setupView, so this line has to stay after that
		// call.
		mETEmail.setText(BriviVanApplication.getInstance().getBriviVanUserCore().getUserName());
	}
	
	private void setupView(){
		mETFamilyName = (EditText) findViewById(R.id.family_name);
		mETGiveName = (EditText) findViewById(R.id.give_name);
		mETBabyBirthday = (EditText)findViewById(R.id.baby_birthday);
		mIVMore = (ImageView) findViewById(R.id.more);
		mIVMore.setOnClickListener(onBabyBirthdayClick);
		
		mETBabyBirthday.setOnClickListener(onBabyBirthdayClick);
		
		// A 100 dp corner radius is converted to pixels for this screen density.
		mIVhead.setRectRadius(DensityUtil.dip2px(this, 100.0f));
			
		Bitmap bmp= BriviVanApplication.getInstance().getBriviVanUserCore().getHeadBitmap();
		if(bmp != null && mIVhead != null)
			mIVhead.setImageBitmap(bmp);
		mETFamilyName.setText(BriviVanApplication.getInstance().getBriviVanUserCore().getFirstName());
		mETGiveName.setText(BriviVanApplication.getInstance().getBriviVanUserCore().getLastName());

		String sBirthday = BriviVanApplication.getInstance().getBriviVanUserCore().getBirthdate();
		// A missing or empty birthdate leaves 0 ms, so the field shows the epoch date in the
		// default time zone; text that is not numeric makes Long.parseLong throw.
		long birthday = 0;
		if(sBirthday != null && !sBirthday.equals(""))
			birthday = Long.parseLong(sBirthday);
		mBirthdaySelCalendar.setTimeInMillis(birthday);
		sBirthday = dateFormat.format(mBirthdaySelCalendar.getTime());
		mETBabyBirthday.setText(sBirthday);
		mETEmail = (EditText) findViewById(R.id.email);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any failure, including null result data, is printed and ignored, so the screen keeps its
		// previous picture.
		try{
			if (resultCode == RESULT_OK) {
				// Codes 1 and 2 both lead to a 320x320 crop that passes 3, the code handled in the
				// last branch: 1 crops the inherited imageUri, 2 crops the picture the user chose.
				if (requestCode == 1) {
					cropImageUri(imageUri, 320, 320, 3);
				} else if (requestCode == 2) {
                    Uri image = data.getData();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
                        String path = GetPathFromUri4kitkat.getPath(this,image);
                        image = Uri.parse("file://"+path);
                    }
                    cropImageUri(image, 320, 320, 3);
				} else if (requestCode == 3){
					if(imageUri != null){
						newBitmap = decodeUriAsBitmap(imageUri);
						mIVhead.setImageBitmap(newBitmap);
                        // jpegfile is set only after a crop result, so a save made without picking
                        // a picture sends null as the image.
                        jpegfile = IMAGE_FILE_LOCATION;
					}
				}
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The new bitmap is recycled only if it was not handed to the user core by a successful
		// save.
		if(mChange != true && newBitmap != null ){
			if(!newBitmap.isRecycled()){
				newBitmap.recycle();
				newBitmap = null;
			}
		}
		super.onDestroy();
	}

	private void attemptUpdateUserInfo() {
		String family_name = mETFamilyName.getText().toString();
		String give_name = mETGiveName.getText().toString();
		myDialog.show(30000);

		// Converts milliseconds to whole seconds, for example 1500000000123 ms becomes
		// "1500000000".
		String timestamp = String.valueOf(mBirthdaySelCalendar.getTimeInMillis() / 1000);

		new UserInfoUpdateThread(jpegfile, family_name, give_name, timestamp, handler).SafeStart();		
	}
	
	@Override
	protected void Init() {
	}

	final DatePickerDialog.OnDateSetListener birthdayDateOnDateSetListener
	= new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Hour, minute and second are set to zero, so the birthday is the start of the chosen
			// day in local time.
			mBirthdaySelCalendar.set(year, monthOfYear, dayOfMonth,0,0,0);
			mETBabyBirthday.setText(dateFormat.format(mBirthdaySelCalendar.getTime()));			
		}
	};
	
	@Override
	public void animfinish() {
		Bundle bundle = new Bundle();
		// The caller reads "change": it is true only after a successful save and false when the
		// user leaves with btnExit.
		bundle.putBoolean("change", mChange);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		super.animfinish();
	}
	
	/**
	 * Returns null when the stream cannot be opened or read, and BitmapFactory also yields null
	 * for data it cannot decode.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
            InputStream in = this.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
}
