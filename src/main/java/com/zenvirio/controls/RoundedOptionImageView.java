/*
 * Draws the view's bitmap clipped to a rounded rectangle. onDraw copies the drawable's bitmap, and
 * createRoundedBitmap first paints a rounded gradient shape, then draws the bitmap over it with
 * SRC_IN. Only the bitmap pixels inside the shape are kept, and the result is drawn at the view's
 * origin.
 */
package com.zenvirio.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Custom image view to clip all four corners of an image
 */
public class RoundedOptionImageView extends ImageView {

    public RoundedOptionImageView(Context context) {
        super(context);
    }

    public RoundedOptionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedOptionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * radius is scaled by screen density, so radius 100 at density 2.0 gives a 200-pixel corner
     * radius. A true corner flag fills that quarter of the view, which makes that corner square.
     */
    private Bitmap createRoundedBitmap(final Context context, Bitmap bitmap, final int radius, final int width, final int height, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final float densityMultiplier = context.getResources().getDisplayMetrics().density;
        final float roundPixelSize =  radius * densityMultiplier;

        // These offsets centre a smaller bitmap: a view 200 wide and a bitmap 100 wide give x =
        // 50.
        final int x = (width / 2) - (bitmap.getWidth() / 2);
        final int y = (height / 2) - (bitmap.getHeight() / 2);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        paint.setAlpha(255);
        // The opaque top-to-bottom gradient acts as the mask, and it stays visible wherever the
        // bitmap does not cover it.
        paint.setShader(new LinearGradient(0, 0, 0, height, 0xFF7BB992, 0xFF9BD2AF, Shader.TileMode.CLAMP));

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPixelSize, roundPixelSize, paint);

        //choose which corners stay square
        if(topLeft)
            canvas.drawRect(0,0,width / 2, height / 2, paint); //top left
        if(topRight)
            canvas.drawRect(width / 2,0,width, height / 2, paint); //top right
        if(bottomLeft)
            canvas.drawRect(0,height / 2,width / 2, height, paint); //bottom left
        if(bottomRight)
            canvas.drawRect(width / 2, height / 2, width, height, paint); //bottom right

        // SRC_IN keeps source pixels only where the rounded shape already has alpha, so nothing is
        // drawn outside the shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A bitmap at least as large as the view in both directions is drawn from the top-left, so
        // its right and bottom excess is cropped rather than centred.
        if (bitmap.getWidth() >= width && bitmap.getHeight() >= height){
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        else{
            canvas.drawBitmap(bitmap, x, y, paint);
        }
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        // Bitmap.createBitmap needs a positive width and height, so drawing waits until layout
        // gives the view a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The cast requires the drawable to be a BitmapDrawable.
        Bitmap b = ((BitmapDrawable)drawable).getBitmap() ;
        if (b == null) {
            return;
        }

        Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);
        final int w = getWidth();
        final int h = getHeight();

        // All four flags are false, so every corner is rounded. ImageView's own drawing is not
        // called, so this output replaces it.
        bitmap = createRoundedBitmap(getContext(), bitmap, 100, w, h, false, false, false, false);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
