package com.ralralor.irfanulquran.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ralralor.irfanulquran.utils.Utils;

public class TextToBitmap {

  /**
   * Draws the text centered on a mutable copy of a drawable resource.
   */
  public static Bitmap drawMultilineTextToBitmap(Context gContext,int gResId,
                                                 Spannable spannableString) {

    Resources resources = gContext.getResources();
    float scale = resources.getDisplayMetrics().density;

    // decodeResource scales the image for the screen density.
    Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);

    Bitmap.Config bitmapConfig = bitmap.getConfig();
    // set default bitmap config if none
    if (bitmapConfig == null) {
      bitmapConfig = Bitmap.Config.ARGB_8888;
    }
    // resource bitmaps are imutable,
    // so we need to convert it to mutable one
    bitmap = bitmap.copy(bitmapConfig, true);

    Canvas canvas = new Canvas(bitmap);


    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    // new antialised Paint

    textPaint.setColor(0xff0B4761); // text color

    // E.g. density 2.0 gives 30 px.
    textPaint.setTextSize((int) (15 * scale)); // text size in pixels



    textPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
    // text shadow

    // set text width to canvas width minus padding
    int textWidth = canvas.getWidth() - Utils.dpToInt(gContext, 25);

    // init StaticLayout for text
    StaticLayout textLayout = new StaticLayout(
        spannableString, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

    // get position of text's top left corner
    float x = (bitmap.getWidth() - textWidth) / 2;

    // Determined by the wrap width and the text.
    int textHeight = textLayout.getHeight();

    // If the text is taller than the bitmap, y is negative and the text is clipped at the top and
    // bottom.
    float y = (bitmap.getHeight() - textHeight) / 2;


    // draw text to the Canvas center
    canvas.save();
    // StaticLayout draws at the origin, so the canvas is moved. The save/restore pair undoes the
    // move.
    canvas.translate(x, y);
    textLayout.draw(canvas);
    canvas.restore();

    return bitmap;

  }

}
