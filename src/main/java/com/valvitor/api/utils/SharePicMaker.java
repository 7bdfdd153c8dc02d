/*
 * Builds a share image by drawing onto a canvas the size of the background resource: a framed
 * avatar at the top-left margin, the nickname below it, then a badge holding the number.
 * makeAvatar and makeNum each return a new mutable bitmap, which make draws; make recycles only
 * the avatar one.
 */
package com.valvitor.api.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;

import com.valvitor.R;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.UIHelper;

/**
 * <li>生成分享图片</li> 
 */
public class SharePicMaker {

	/**
	 * <li>合成分享图片</li>
	 * @param bmpAvatar
	 * @param nick
	 * @param num
	 * @return
	 */
	public static Bitmap make(Bitmap bmpAvatar, String nick, int num) {
		Resources res = WJApplication.getAppContext().getResources();
		Bitmap bmp_bg = BitmapFactory.decodeResource(res, R.drawable.share_bg);
		Bitmap bmAvatar = makeAvatar(res, bmpAvatar);
		Bitmap newBitMap = Bitmap.createBitmap(bmp_bg.getWidth(), bmp_bg.getHeight(), bmp_bg.getConfig());
		final int marginLeft = UIHelper.dipToPx(WJApplication.getAppContext(), 10f);
		Canvas canvas = new Canvas(newBitMap);
		canvas.save();
		canvas.drawBitmap(bmp_bg, new Matrix(), null);
		canvas.drawBitmap(bmAvatar, marginLeft, marginLeft, null);
		// Vertical offsets are taken from the frame's width: the badge's top sits 30dp past it,
		// and the nickname's baseline sits 24dp past it.
		canvas.drawBitmap(makeNum(res, num), marginLeft, bmAvatar.getWidth() + UIHelper.dipToPx(WJApplication.getAppContext(), 30f), null);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(UIHelper.sp2px(WJApplication.getAppContext(), 10f));
		paint.setAntiAlias(true);
		canvas.drawText(nick, marginLeft, bmAvatar.getWidth() + UIHelper.dipToPx(WJApplication.getAppContext(), 24f), paint);
		
		canvas.restore();
		// The caller's bmpAvatar is recycled too, so the caller must not use it after this call;
		// the returned bitmap belongs to the caller.
		bmp_bg.recycle();
		bmAvatar.recycle();
		bmpAvatar.recycle();
		
		return newBitMap;
	}
	
	/**
	 * <li>制作头像</li> 
	 * @param res
	 * @param bmpAvatar
	 * @return
	 */
	private static Bitmap makeAvatar(Resources res, Bitmap bmpAvatar) {
		int padding = UIHelper.dipToPx(WJApplication.getAppContext(), 3f);
		// copy(..., true) yields a mutable bitmap, which a Canvas needs, since bitmaps decoded
		// from resources are immutable.
		Bitmap bmp_avatar_bg = BitmapFactory.decodeResource(res, R.drawable.share_avatar_bg).copy(Bitmap.Config.ARGB_8888, true);
		// Scales the avatar uniformly so its width fills the frame minus 3dp of padding per side;
		// for example, a 100px frame, 6px padding and a 200px avatar give (100 - 12) / 200 = 0.44.
		float scale = (float)(bmp_avatar_bg.getWidth() - padding * 2) / bmpAvatar.getWidth();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		Bitmap scaleAvatar = Bitmap.createBitmap(bmpAvatar, 0, 0, bmpAvatar.getWidth(), bmpAvatar.getHeight(), matrix, true);
		Canvas canvas = new Canvas(bmp_avatar_bg);
		canvas.save();
		canvas.drawBitmap(scaleAvatar, padding, padding, null);
		canvas.restore();
		return bmp_avatar_bg;
	}
	
	/**
	 * <li>制作微巨号</li> 
	 * @param res
	 * @param num
	 * @return
	 */
	private static Bitmap makeNum(Resources res, int num) {
		Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.share_num_bg).copy(Bitmap.Config.ARGB_8888, true);
		String drawText = new StringBuilder(String.valueOf(res.getString(R.string.tv_weijuno_colon))).append(num).toString();
		
		Canvas canvas = new Canvas(bmp);
		canvas.save();
		Rect targetRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(3);
		paint.setTextSize(UIHelper.sp2px(WJApplication.getAppContext(), 8f));
		paint.setColor(Color.WHITE);
		FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Centres the text box vertically: with height 40, top -20 and bottom 5, (40 - 5 - 20) / 2
		// + 20 = 27, so the glyphs span 7 to 32.
		int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		paint.setTextAlign(Align.CENTER);
		canvas.drawText(drawText, targetRect.centerX(), baseline, paint);
		
		canvas.restore();
		return bmp;
	}
}
