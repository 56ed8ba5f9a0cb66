/*
 * Fragment step that collects a person's name, nickname and bracelet name, shows the bracelet's
 * serial number, battery level and type image, and lets the user pick or shoot a profile photo.
 * Three text watchers each set one flag and then test all three, so Next is enabled only while
 * every field is non-empty. Photos move through onActivityResult: an album pick (111) goes to a
 * crop that returns a bitmap (400), which is then saved to storage, while a camera shot into
 * tempFile (112) goes to a crop written back to that file (300). Next copies the fields and the
 * photo uri into the application's user object and pushes the data-install fragment, while Return
 * shuts down the Bluetooth service and pushes the pairing fragment again.
 */
package com.lannetia.Gazella.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.newband.GazelleApplication;
import com.elvomex.newband.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NamedActivity extends Fragment implements View.OnClickListener {
	private Button namedNextBtn,namedReturnBtn;
	private EditText nameEdit, BraceletNameEdit, nicknameEdit;
	private Dialog camera_dlg;
	public static Uri imageViewuri;
	private TextView powerText,serialnumberText,braceletNameText;
	private GazelleApplication app;
	private RelativeLayout namedactivity;
	/**
	 * Per-field non-empty flags, all false at start; Next is enabled only while all three are
	 * true.
	 */
	private boolean bname,name,nickname;
	private ImageView cameraImg;
	private View v;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Camera capture target, named from getPhotoFileName's timestamp when the fragment is
	 * constructed, so every camera shot and its crop in this fragment instance reuse the same
	 * file.
	 */
	File tempFile = new File("mnt/sdcard/Cyband/photo", getPhotoFileName());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getFragmentManager();
		// Gives the first entry of the shared fragment stack array this fragment's manager, before
		// onClick pushes or pops through that entry.
		StartBraceletHomepageActivity.fragmentStackArray.get(0).setFragmentManager(fm);
	}
	//*******************相机拍照*****************************//
	private Uri uri = null;
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		v = inflater.inflate(R.layout.namedactivity, null);
		init(v);
		namedactivity = (RelativeLayout)v.findViewById(R.id.namedactivity);
		// The root is disabled but still gets a click listener, which makes it clickable; a
		// disabled clickable view still consumes touches, so taps do not fall through to fragments
		// added below it in the same container.
		namedactivity.setEnabled(false);
		namedactivity.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
			}
		});
		return v;
	}
	private void init(View v){
		app = (GazelleApplication) this.getActivity().getApplication();

		namedReturnBtn = (Button) v.findViewById(R.id.namedReturnBtn);
		namedNextBtn = (Button) v.findViewById(R.id.namedNextBtn);
		namedReturnBtn.setOnClickListener(this);
		namedNextBtn.setOnClickListener(this);
		
		nameEdit = (EditText) v.findViewById(R.id.nameEdit);
		
		nicknameEdit = (EditText) v.findViewById(R.id.nicknameEdit);
		
		BraceletNameEdit = (EditText) v.findViewById(R.id.BraceletNameEdit);
		
		serialnumberText = (TextView) v.findViewById(R.id.serialnumberText);;
		serialnumberText.setText(getResources().getString(R.string.SN)+":"+app.getUser_2().getID());
		//手环名称
		braceletNameText = (TextView) v.findViewById(R.id.braceletNameText);
		braceletNameText.setText(app.getUser_2().getID()+getResources().getString(R.string.sband));
		cameraImg = (ImageView) v.findViewById(R.id.NamedcameraImg);
		cameraImg.setOnClickListener(this);
		//电量
		powerText = (TextView) v.findViewById(R.id.powerText);
		double battery = app.getUser_2().getBattery();
		// percent truncates the battery value and days is battery / 7 truncated, e.g. 85.6 gives
		// 85% and about 12 days.
		int percent = (int)battery;
		int days = ((int) (battery / 7));
		powerText.setText(getResources().getString(R.string.Battery)+": "+percent+"% (" + getResources().getString(R.string.About) + " " + days + " " + getResources().getString(R.string.days) + ")");
		// Next starts half-transparent and disabled, which matches the three flags being false.
		namedNextBtn.getBackground().setAlpha(127);
		namedNextBtn.setEnabled(false);
		
		/*******************名称*******************/
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.e("", "nameEdit.getText().toString()===" + nameEdit.getText().toString());
				if (nameEdit.getText().toString().equals("")) {
					name = false;
				} else {
					name = true;
				}
				// All three flags are re-tested on every change, so clearing any one field
				// disables Next again.
				if(name && bname && nickname){
					namedNextBtn.getBackground().setAlpha(255);
					namedNextBtn.setEnabled(true);
				}else{
					namedNextBtn.getBackground().setAlpha(127);
					namedNextBtn.setEnabled(false);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) { 
				
			}

		});
		/*******************手环名称*******************/
		BraceletNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.e("", "");
				if (BraceletNameEdit.getText().toString().equals("")) {
					bname = false;
				} else {
					bname = true;
				}
				if(name && bname && nickname){
					namedNextBtn.getBackground().setAlpha(255);
					namedNextBtn.setEnabled(true);
				}else{
					namedNextBtn.getBackground().setAlpha(127);
					namedNextBtn.setEnabled(false);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

		});
		/*******************昵称*******************/
		nicknameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (nicknameEdit.getText().toString().equals("")) {
					nickname = false;
				} else {
					nickname = true;
				}
				if(name && bname && nickname){
					namedNextBtn.getBackground().setAlpha(255);
					namedNextBtn.setEnabled(true);
				}else{
					namedNextBtn.getBackground().setAlpha(127);
					namedNextBtn.setEnabled(false);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

		});
		
		/*******************设置手环 图片*******************/
		ImageView imgBandType = (ImageView) v.findViewById(R.id.imageView11111);
		// Band type 1 gets the first image; any other value gets the second.
		if(app.getBandType() == 1){
			imgBandType.setBackgroundResource(R.drawable.band_type1);
		}else{
			imgBandType.setBackgroundResource(R.drawable.band_type2_back2);
		}
	}
	

	@Override
	public void onClick(View v) {
		// Also handles the three dialog buttons, which only get this listener once NamedcameraImg
		// has built camera_dlg, so their dismiss() calls always have a dialog.
		switch (v.getId()) {
		case R.id.photo_from_album_btn:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			// The 111 result is handled in onActivityResult, which sends the chosen image on to
			// the 400 crop.
			startActivityForResult(intent, 111);
			camera_dlg.dismiss();
			break;
		case R.id.photo_from_camera_btn:
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to tempFile instead of returning it, so the 112
			// handler reads the file rather than the intent.
			it.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile)); 
			startActivityForResult(it, 112);
			camera_dlg.dismiss();
			break;
		case R.id.camera_cancel_btn:
			camera_dlg.dismiss();
			break;
		case R.id.NamedcameraImg:
			camera_dlg = new AlertDialog.Builder(getActivity()).create();
			camera_dlg.show();
			View vi = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_camera_layout, null);
			Button photo_from_album_btn = (Button) vi
					.findViewById(R.id.photo_from_album_btn);
			Button photo_from_camera_btn =(Button) vi
					.findViewById(R.id.photo_from_camera_btn);
			Button camera_cancel_btn = (Button) vi
					.findViewById(R.id.camera_cancel_btn);
			photo_from_album_btn.setOnClickListener(this);
			photo_from_camera_btn.setOnClickListener(this);
			camera_cancel_btn.setOnClickListener(this);
			// The window content is replaced after show(), once the dialog has built its own
			// layout, so the custom layout is what appears.
			camera_dlg.getWindow().setContentView(vi);
			break;
		case R.id.namedReturnBtn:
			BluetoothPairingActivity.isSYN = true;
			// isSYN is set and the Bluetooth service is disconnected and closed before navigating
			// back to pairing.
			GazelleApplication.mService.disconnect();
			GazelleApplication.mService.close();
			// Two pops and then a push of a fresh pairing fragment; the fragment returned by
			// currentfragment() is what gets added to the container.
			StartBraceletHomepageActivity.fragmentStackArray.get(0).popfragment(new BluetoothPairingActivity());
			StartBraceletHomepageActivity.fragmentStackArray.get(0).popfragment(NamedActivity.this);
			ft = fm.beginTransaction();
			StartBraceletHomepageActivity.fragmentStackArray.get(0).pushfragment(new BluetoothPairingActivity());
			ft.add(R.id.content_framelayout, StartBraceletHomepageActivity.fragmentStackArray.get(0).currentfragment());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.namedNextBtn:
			// Copies the three fields and uri into the shared user object before the data-install
			// fragment is pushed and added.
			app.getUser_2().setName(nameEdit.getText().toString());
			app.getUser_2().setNickname(nicknameEdit.getText().toString());
			app.getUser_2().setBraceletName(BraceletNameEdit.getText().toString());
			app.getUser_2().setImgUri(uri);
			ft = fm.beginTransaction();
			StartBraceletHomepageActivity.fragmentStackArray.get(0).pushfragment(new DataInstallActivity());
			ft.add(R.id.content_framelayout, StartBraceletHomepageActivity.fragmentStackArray.get(0).currentfragment());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
			break;
		default:
			break;
		
		}
	}

	/**
	 * Opens the system crop activity for a 1:1 crop of size by size pixels and asks for the bitmap
	 * in the result extras; the result comes back as 400.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		// crop为true是设置在开启的intent中设置显示的view可以剪裁  
		intent.putExtra("crop", "true");  
		// aspectX,aspectY 是宽高的比例  
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);  
		intent.putExtra("outputY", size);  
		intent.putExtra("return-data", true);   
		startActivityForResult(intent, 400);
		}  
	
	private String getPhotoFileName() { 
	Date date = new Date(System.currentTimeMillis());
	// The quoted IMG is literal, so names are IMG_ followed by the date digits, an underscore, the
	// time digits and .jpg; two calls within the same second give the same name.
	SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
	return dateFormat.format(date) + ".jpg"; 
	} 
	
	public String saveMyBitmap(String bitName, Bitmap mBitmap){
		// The path is built under external storage in a Cyband folder; parent folders and the file
		// are created, then the bitmap is written as PNG at quality 100. I/O errors are only
		// logged and the path is returned either way.
		String path = Environment.getExternalStorageDirectory().toString() + "/Cyband/" + bitName;

		File f = new File(path);
		f.getParentFile().mkdirs(); // 目录不存在时先建好
		try {
			f.createNewFile();
		} catch (IOException e) {
			Log.e("", "---------保存失败-----------");
		}
		FileOutputStream fOut = null;  
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}  
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode + "              " + resultCode + "         " + data);
		// Album pick: keeps the picked content uri and sends it to a 200x200 square crop.
		if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null) {
			uri = data.getData();
			Log.e("","--------------uri:"+uri);
			startPhotoZoom(uri, 200);
		}
		// Crop of an album pick: the bitmap arrives in the extras under data, is shown, and is
		// saved to a new timestamped file, whose path becomes both uri and the user's image uri.
		if (requestCode == 400 && resultCode == Activity.RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();  
			if (bundle != null) {  
			    Bitmap photo = bundle.getParcelable("data");  
			    if (photo != null) { 
			        // 将photo 转化为文件得到对应的uri  
			    	cameraImg.setImageBitmap(photo);
			    	String path = saveMyBitmap(getPhotoFileName(), photo);
			    	uri = Uri.parse(path);
					app.getUser_2().setImgUri(uri);
			    	}
			}
		}
		// There is no data check because the camera wrote to tempFile; the crop reads that same
		// file, overwrites it and returns as 300.
		if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
			    startTakePhotoZoom(Uri.fromFile(tempFile), 1, 1, 200, 200);
		}
		if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
			Bitmap bitMap = null ;
			try {
				// Decodes the cropped tempFile; if the file is missing, the exception is printed
				// and bitMap stays null.
				bitMap = decodeUriAsBitmap(Uri.fromFile(tempFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			cameraImg.setBackgroundColor(16777215);
			cameraImg.setImageBitmap(bitMap);
	    	app.getUser_2().setImgUri(Uri.fromFile(tempFile));
		}
	}
	private Bitmap decodeUriAsBitmap(Uri uri) throws FileNotFoundException{  
        Bitmap bitmap = null;  
        // Opening through the content resolver lets both file and content uris work; decodeStream
        // yields null for data it cannot decode.
        bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));    
        return bitmap;  
	} 
	/**
	 * Crop for the camera shot: aspect X:Y, output sizeX by sizeY, scaled, written back to uri as
	 * JPEG with face detection off and no bitmap in the result; the result comes back as 300.
	 */
	private void startTakePhotoZoom(Uri uri, int X, int Y, int sizeX, int sizeY) {
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		// crop为true是设置在开启的intent中设置显示的view可以剪裁  
		intent.putExtra("crop", "true");  
		// aspectX,aspectY 是宽高的比例  
		intent.putExtra("aspectX", X);  
		intent.putExtra("aspectY", Y);  
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", sizeX);  
		intent.putExtra("outputY", sizeY);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri); 
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 300);
		}  
}
