package com.melsario.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A round or square patch of one colour with a short white text in its middle, used as the
 * photo of a contact who has none: TextDrawable.builder().beginConfig().width(w).height(h)
 * .fontSize(s).endConfig().buildRound(text, color).
 */
public class TextDrawable extends ShapeDrawable {

	private final String mText;
	private final int mFontSize;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private TextDrawable(Builder builder, Shape shape, String text, int color) {
		super(shape);
		getPaint().setColor(color);
		// -1 (not configured) means no intrinsic size: the drawable fills its bounds.
		setIntrinsicWidth(builder.mWidth);
		setIntrinsicHeight(builder.mHeight);
		mText = text;
		mFontSize = builder.mFontSize;
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTypeface(builder.mFont);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect bounds = getBounds();
		// Without a configured font size the text takes half the smaller side.
		mTextPaint.setTextSize(mFontSize < 0 ? Math.min(bounds.width(), bounds.height()) / 2 : mFontSize);
		float baseline = bounds.exactCenterY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
		canvas.drawText(mText, bounds.exactCenterX(), baseline, mTextPaint);
	}

	public static class Builder {
		private int mWidth = -1;
		private int mHeight = -1;
		private int mFontSize = -1;
		private Typeface mFont = Typeface.DEFAULT;

		private Builder() {
		}

		public Builder beginConfig() {
			return this;
		}

		public Builder useFont(Typeface font) {
			mFont = font;
			return this;
		}

		public Builder fontSize(int size) {
			mFontSize = size;
			return this;
		}

		public Builder width(int width) {
			mWidth = width;
			return this;
		}

		public Builder height(int height) {
			mHeight = height;
			return this;
		}

		public Builder endConfig() {
			return this;
		}

		public TextDrawable buildRound(String text, int color) {
			return new TextDrawable(this, new OvalShape(), text, color);
		}

		public TextDrawable buildRect(String text, int color) {
			return new TextDrawable(this, new RectShape(), text, color);
		}
	}
}
