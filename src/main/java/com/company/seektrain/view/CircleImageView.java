/*
 * Draws the ImageView's drawable clipped to a centered circle, scaled to cover the view like
 * centerCrop, with an optional ring on top. onDraw gets a Bitmap from getBitmap, builds a
 * BitmapShader whose matrix scales and centers it, and fills a circle with it. The ring width and
 * color come from the border_width and border_color attributes, read once in the constructor.
 */
package com.company.seektrain.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.company.seektrain.R;

/**
 * 圆形头像：把图片按 centerCrop 缩放后画在一个圆里，可带一圈边框（border_width、border_color）。
 */
public class CircleImageView extends ImageView {
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private final int mBorderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Bitmap bitmap = getBitmap(getDrawable(), width, height);
		if (bitmap == null) {
			return;
		}
		// The larger ratio makes the image cover the whole view; e.g. a 200x100 bitmap in a
		// 100x100 view gets max(0.5, 1.0) = 1.0, and the translate moves it by (100-200)/2 = -50
		// in x to center it.
		float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2f,
				(height - bitmap.getHeight() * scale) / 2f);
		// CLAMP repeats edge pixels beyond the bitmap, but after the cover scaling the circle lies
		// inside the image.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		float radius = Math.min(width, height) / 2f;
		// The image circle is shrunk by the whole border width so the ring lies outside it; with
		// no border it fills the full radius.
		canvas.drawCircle(width / 2f, height / 2f, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			// A stroke is centered on its path, so radius minus half the width puts the ring's
			// outer edge at the view's edge; e.g. radius 50 and border 4 draw the ring from 46 to
			// 50, and the image reaches 46.
			canvas.drawCircle(width / 2f, height / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/** 取出图片的位图，不是位图的 Drawable 先画到一张位图上 */
	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		// Before layout the size is zero, and onDraw then draws nothing.
		if (drawable == null || width == 0 || height == 0) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1 and are rendered at the view's size instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
