/*
 * Popup with three buttons (pick from album, take with camera, cancel) inflated from
 * camera_popupwindow_layout; the caller supplies one click listener for all of them and shows or
 * dismisses the window itself.
 */
package com.lannetia.view.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvomex.newband.R;

public class CameraPopupWindow extends PopupWindow {
	
	private Button photo_from_album_btn;
	private Button photo_from_camera_btn;
	private Button camera_cancel_btn;
	private View view;

	public CameraPopupWindow(final Activity context, View.OnClickListener onclick) {
        super(context); 
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.camera_popupwindow_layout,null);
        
		photo_from_album_btn = (Button) view.findViewById(R.id.photo_from_album_btn);
		photo_from_camera_btn = (Button) view.findViewById(R.id.photo_from_camera_btn);
		camera_cancel_btn = (Button) view.findViewById(R.id.camera_cancel_btn);
		
		// All three buttons share this one listener, so it must tell them apart by view id.
		photo_from_album_btn.setOnClickListener(onclick); 
		photo_from_camera_btn.setOnClickListener(onclick); 
		camera_cancel_btn.setOnClickListener(onclick);
		
		
        this.setContentView(view);
        // Full width, with the height sized to the inflated content.
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
}
