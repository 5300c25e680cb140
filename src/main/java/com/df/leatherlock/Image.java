/*
 * Holds a decoded drawable bitmap together with its pixel size and a movable top-left position, so
 * a view can draw it where it currently sits and test whether a touch point falls inside it.
 */
package com.df.leatherlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

public class Image {
	public int width,height;
	public float x,y;
	public Bitmap bmp;
	public Image(Context context, int drawableId) {
		bmp = BitmapFactory.decodeResource(context.getResources(), drawableId);
		width = bmp.getWidth();
		height = bmp.getHeight();
	}
	
	public void setPosition(float x,float y){
		this.x = x;
		this.y = y;
	}
	
	public boolean isImageTouched(float x,float y) {
		RectF rect = new RectF(this.x,this.y,this.x+width,this.y+height);
		return rect.contains(x, y);
		
	}
}
