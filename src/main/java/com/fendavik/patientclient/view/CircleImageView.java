/*
 * Draws the image it holds as a circle with a ring border around it. Each setImage call stores a
 * Bitmap, converting drawables through toBitmap, then calls initializeBitmap. That method builds a
 * BitmapShader, works out the ring and image radii from the current view size and border width,
 * and lets updateShaderMatrix scale and centre the bitmap like CENTER_CROP inside the border.
 * onSizeChanged and setBorderWidth rerun this setup, while setBorderColor only recolours the ring.
 * ImageView's constructor can set an image before this class's fields are ready, so
 * initializeBitmap defers itself through pendingSetup until the constructor sets initialized.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fendavik.patientclient.R;

/**
 * Circular image view which takes a android.widget.ImageView's drawable and
 * draws a circular version of the image. This image view can have its image
 * changed however it currently does not support changing scales.
 */
public class CircleImageView extends ImageView {
    /**
     * The only scale type accepted: setScaleType rejects any other, and getScaleType always
     * reports this one.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF drawableRect = new RectF();
    private final RectF viewBounds = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    /**
     * Read before the constructor body runs; the constructor then replaces it with the
     * border_color attribute.
     */
    private int borderColor = defaultBorderColor;
    /**
     * Static, so each new instance rewrites it for all instances.
     */
    private static int defaultBorderColor = 0;

    /**
     * In pixels; the constructor overwrites it with the border_width attribute, which also falls
     * back to 8.
     */
    private int borderWidth = 8;
    private int bitmapWidth;
    private int bitmapHeight;

    private Bitmap image;

    private BitmapShader shader;

    /**
     * Radius of the image circle, which sits inside the border.
     */
    private float circleRadius;
    /**
     * Radius to the centre line of the border stroke, so half of the stroke lies outside it.
     */
    private float borderRadius;

    /**
     * Set when initializeBitmap runs before construction has finished, so that the constructor can
     * run it again.
     */
    private boolean pendingSetup;
    private boolean initialized;

    /**
     * A BitmapDrawable gives back its own bitmap. Any other drawable is rendered into a new
     * bitmap: 1×1 for a ColorDrawable, the intrinsic size when the intrinsic height is positive,
     * otherwise 60×60. Running out of memory yields null.
     */
    private Bitmap toBitmap(Drawable drawable) {

        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else if (drawable.getIntrinsicHeight() > 0){
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(60, 60, BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            // The bounds cover the whole bitmap, so the drawable fills it; a ColorDrawable becomes
            // one pixel of its colour.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void updateShaderMatrix() {
        float scale;
        float dx;
        float dy;

        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying. E.g. a 200×100 bitmap in a 100×100 area
        // gives 200*100 > 100*100, so the height is matched: scale 1, dx (100-200)/2 = -50, and
        // the sides are cropped evenly.
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
            scale = drawableRect.height() / bitmapHeight;
            dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = drawableRect.width() / bitmapWidth;
            dx = 0;
            dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Adds 0.5 before truncating the offsets to whole pixels, then shifts by borderWidth
        // because drawableRect starts borderWidth in from the view's corner.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable nothing is drawn, not even the border.
        if (getDrawable() == null) {
            return;
        }
        // The image circle is drawn first so that the ring's stroke paints over its edge; both
        // circles are centred on the view using integer halves of its size.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, imagePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii depend on the view size, which is 0 before layout, so an image set earlier
        // only gets its real geometry here.
        initializeBitmap();
    }

    public void setBorderColor(int borderColor) {
        // An unchanged colour returns early and skips the redraw.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // The width changes both radii and the image inset, so the whole setup runs again instead
        // of only updating the paint.
        initializeBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        image = bm;
        initializeBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        image = toBitmap(drawable);
        initializeBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The superclass resolves the resource id, so the bitmap is taken from the drawable it
        // set.
        image = toBitmap(getDrawable());
        initializeBitmap();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other type throws; CENTER_CROP is accepted but not forwarded, because the
        // constructor already set it on the superclass.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    public CircleImageView(Context context) {
        // Delegates so that this constructor also applies defaults and sets initialized.
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Calls the superclass directly because this class's setScaleType does not pass the value
        // on.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        defaultBorderColor = getResources().getColor(android.R.color.transparent);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        // index 1: border width, index 0: border color
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 8);
        borderColor = typedArray.getColor(R.styleable.CircleImageView_border_color, defaultBorderColor);

        typedArray.recycle();

        // From here on, initializeBitmap runs instead of deferring; an image set during super() is
        // applied just below.
        initialized = true;

        if (pendingSetup) {
            initializeBitmap();
            pendingSetup = false;
        }
    }

    private void initializeBitmap() {
        if (!initialized) {
            pendingSetup = true;
            return;
        }

        // Without a bitmap, for instance when toBitmap returned null, nothing is rebuilt.
        if (image == null) {
            return;
        }

        // CLAMP repeats the edge pixels beyond the bitmap, so a 1×1 colour bitmap covers the whole
        // circle.
        shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = image.getHeight();
        bitmapWidth = image.getWidth();

        viewBounds.set(0, 0, getWidth(), getHeight());
        // Measured to the stroke's centre line: a 100×100 view with borderWidth 8 gives
        // borderRadius 46, a ring from 42 to 50.
        borderRadius = Math.min((viewBounds.height() - borderWidth) / 2, (viewBounds.width() - borderWidth) / 2);

        // The image area is inset by the full borderWidth on each side. The same 100×100 view
        // gives an 84×84 rect and circleRadius 42, which meets the inner edge of the ring.
        drawableRect.set(borderWidth, borderWidth, viewBounds.width() - borderWidth, viewBounds.height() - borderWidth);
        circleRadius = Math.min(drawableRect.height() / 2, drawableRect.width() / 2);

        // Must follow the drawableRect and bitmap size updates above, since the matrix is computed
        // from them.
        updateShaderMatrix();
        invalidate();
    }
}
