/*
 * Manages one floating icon window added through the WindowManager and shared as a lazily created
 * singleton. show inflates and adds the view, sets the icon from the bitmap given to setBitmap,
 * and attaches a touch handler. A drag moves the window; a tap removes it and opens
 * ActivityOkamiRoom. hide and toggle switch only the view's visibility while the window stays
 * added, and remove takes the view off the window manager. The layout parameters outlive remove,
 * so the next show puts the icon back where it was left.
 */
package com.veltalor.e7langapp.utils.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.okami_room.ActivityOkamiRoom;
import com.veltalor.e7langapp.utils.config.AppContext;
import com.veltalor.e7langapp.utils.media.ImageCompressor;
import com.veltalor.e7langapp.utils.util.SystemUtils;

/** 
 * 悬浮窗口 
 *  
 */  
public class FlowView
{
	/**
	 * True from addView in show until remove; it keeps the same view from being added twice.
	 */
	private boolean showing = false;
	private View view;
	private WindowManager windowManager; 
	private WindowManager.LayoutParams layoutParams; 
	/**
	 * downX and downY hold the press point in view coordinates for drag offsets; downRawX and
	 * downRawY hold it in screen coordinates for tap detection.
	 */
	private float downX = 0; 
	private float downY = 0; 
	private ImageView imageView;
	private Bitmap bitmap;
	private float downRawX;
	private float downRawY;
	private static FlowView instance;

	private FlowView()
	{
	}

	public static FlowView getInstance()
	{
		if(instance==null)
		{
			instance = new FlowView();
		}
		return instance;
	}

	/**
	 * Takes effect on the next show.
	 */
	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
  	/**
  	 * Does nothing unless floating windows are allowed. A fresh view is inflated only while the
  	 * window is not added, so remove() always takes off the view that is on screen.
  	 */
  	public void show()
	{  
		
  		try
		{

			if(SystemUtils.isFloatWindowAllowed(AppContext.getInstance().getContext())) {

				if (!showing) {
					view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.window_layout, null);
				}


				imageView = (ImageView) view.findViewById(R.id.imageIcon);
				if (bitmap!=null) {
					// This runs on every show, so calling setBitmap and then show while the icon
					// is showing swaps the image without adding the window again.
					imageView.setImageBitmap(ImageCompressor.compress(bitmap));
				}
				windowManager = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
				// Built once and reused, so the dragged x and y survive remove and show.
				if (layoutParams == null) {
					layoutParams = new WindowManager.LayoutParams();
					layoutParams.width = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.show_round);
					layoutParams.height = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.show_round);
					// With LEFT and CENTER_VERTICAL, x counts from the left edge and y from the
					// vertical centre, so a y of 0 puts the icon mid-screen.
					layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					Log.i("znh", "手机" + Build.MANUFACTURER);
					if ("smartisan".equals(Build.MANUFACTURER)) {
						layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
					} else {
						layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
					}

					// NOT_TOUCH_MODAL passes touches outside the icon to the windows behind it,
					// and NOT_FOCUSABLE keeps key input away from it.
					layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					layoutParams.format = PixelFormat.RGBA_8888;
				}
				if (!showing) {
					Log.i("znh", "flow view show");
					showing = true;
					windowManager.addView(view, layoutParams);
				}
				// Set again on each show; the new listener replaces the old one.
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								downX = event.getX();
								downY = event.getY();
								downRawX = event.getRawX();
								downRawY = event.getRawY();
								Log.i("znh", "down x=" + downX + "   y=" + downY + "  ---" + 0.0f + "  ---" + 0.0f);
								break;
							case MotionEvent.ACTION_MOVE:

								float x = event.getX();
								float y = event.getY();
								float offsetX = x - downX;
								float offsetY = y - downY;
								// Moves by a third of the finger offset: a move 30 px right of the
								// press point adds 10 to x.
								layoutParams.x += offsetX / 3;
								layoutParams.y += offsetY / 3;
								if (view != null) {
									try {
										windowManager.updateViewLayout(view, layoutParams);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								break;
							case MotionEvent.ACTION_UP:
								Log.i("znh", "down absx=" + Math.abs(0.0f - event.getRawX()) + "   absy=" + Math.abs(0.0f - event.getRawY()) + "\n" + " down  x=" + downRawX + "  down  y=" + downRawY + "\n" + " up  x=" + event.getRawX() + "  up  y=" + event.getRawY());
								// Raw screen coordinates are compared because view coordinates
								// shift as the window moves. With a 40 px limit on each axis, a
								// release 30 px right and 50 px below the press counts as a drag,
								// not a tap.
								float upX = event.getRawX();
								float upY = event.getRawY();
								// a release close to the press point counts as a click
								if ((Math.abs(downRawX - upX) <= 40F) && (Math.abs(downRawY - upY) <= 40F)) {
									try {
										remove();
										Intent intent = new Intent(AppContext.getInstance().getContext(), ActivityOkamiRoom.class);
										// FLAG_ACTIVITY_NEW_TASK is required to start an activity
										// from a context that is not an Activity.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										AppContext.getInstance().getContext().startActivity(intent);
									} catch (Exception e) {

									}
								}
								break;
						}
						return true;
					}
				});
			}

		}
		catch(Exception e)
		{e.printStackTrace();}
	}  
	public void remove()
	{  		
		try
		{

			// State is reset before removeView, so even if removal throws, for example when show
			// never ran and windowManager is null, the object counts as not showing.
			showing = false;
			bitmap = null;
			imageView = null;
			Log.i("znh", "flow view remove");
			windowManager.removeView(view);
		}
		catch(Exception e)
		{e.printStackTrace();}
	}

	public void hide()
	{
		// GONE hides the icon but keeps the window added, so showing stays true.
		if(view!=null&&view.getVisibility()==View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
	}

	public void toggle()
	{
		// A hidden view is only made visible again; otherwise show runs, which adds the window if
		// needed or else just rebinds the icon and listener.
		if(view != null&&view.getVisibility()==View.GONE)
		{
			view.setVisibility(View.VISIBLE);
		}else {
			show();
		}
	}

	public boolean isShowing()
	{
		// Reads the view's visibility rather than the showing flag, so after hide this returns
		// false.
		return view!=null && view.getVisibility()==View.VISIBLE;
	}
}
