package com.fendavik.support.view;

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
 * An ImageView that make a [circle] image from source.
 * <p>
 * {@link com.fendavik.support.view.CircleImageView#setScaleType(ImageView.ScaleType)} only
 * accept ScaleType.CENTER_CROP.
 * </p>
 */
public class CircleImageView extends ImageView {
    /**
     * All the details of this class, you can find in
     * {@link android.graphics.BitmapShader}
     */
    private BitmapShader shader;

    /**
     * just accept ScaleType.CENTER_CROP.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

    /**
     * Bitmap.Config.ARGB_8888
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * if setBorderColor isn't called, use this color.
     */
    private static int defaultBorderColor = 0;

    /**
     * The rect inside the border in which the image is drawn.
     */
    private final RectF imageRect = new RectF();

    /**
     * The rect of this view.
     */
    private final RectF viewRect = new RectF();

    /**
     * Used for matching the size of source bitmap to bound of this image view.
     */
    private final Matrix shaderMatrix = new Matrix();

    /**
     * draw source bitmap
     */
    private final Paint imagePaint = new Paint();

    /**
     * draw border ring
     */
    private final Paint borderPaint = new Paint();

    /**
     * the color of border ring.
     */
    private int borderColor = defaultBorderColor;

    /**
     * the width of border ring.
     */
    private int borderWidth = 8;

    /**
     * The bitmap of the source drawable of this view
     */
    private Bitmap bitmap;
    /**
     * the image radius after border width cutting
     */
    private float imageRadius;
    /**
     * the radius of the border ring around the image
     */
    private float borderRadius;
    /**
     * the width of the bitmap
     */
    private int bitmapWidth;
    /**
     * the height of the bitmap
     */
    private int bitmapHeight;
    /**
     * a setup was requested before the view was ready
     */
    private boolean pendingSetup;
    /**
     * simply UI initialization flag
     */
    private boolean ready;

    /**
     * get the border color of this view
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * get the border width of this view
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * return the [DEFAULT_SCALE_TYPE]
     */
    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }


    /**
     * init the fields and attributes of this view
     */
    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        // The superclass constructor may already push a src drawable through setImageDrawable
        // while ready is still false, so setupShader only records pendingSetup. The setScaleType
        // override never calls super, so CENTER_CROP is set through super directly.
        super(context, attrs, defStyle);
        // set scale type to CENTER_CROP
        super.setScaleType(DEFAULT_SCALE_TYPE);
        // borderColor's field initializer ran before this line and read the static default, so
        // borderColor is assigned again below from the attributes.
        defaultBorderColor = getResources().getColor(android.R.color.transparent);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        //get the border width, default 8 px.
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 8);
        // get the border color, default transparent.
        borderColor = typedArray.getColor(R.styleable.CircleImageView_border_color, defaultBorderColor);
        typedArray.recycle();

        // Attributes are read before ready is set, so a replayed setup uses the styled border
        // width and colour.
        ready = true;
        if (pendingSetup) {
            setupShader();
            pendingSetup = false;
        }
    }

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * transform the source drawable to the specific [Bitmap]
     *
     * @param drawable used for source
     * @return the [Bitmap] for field bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A null drawable yields a null bitmap, which setupShader treats as nothing to set up.
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            // The BitmapDrawable's bitmap is taken directly, without drawing it again.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // One pixel is enough for a solid colour: the shader clamps it and the matrix
                // scales it over the whole circle.
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else if (drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        BITMAP_CONFIG);
            } else {
                // Drawables with no intrinsic size are rendered at a fixed 60 x 60 px.
                bitmap = Bitmap.createBitmap(60, 60, BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            // The drawable fills the whole bitmap only when its bounds match the canvas size.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * update the [ShaderMatrix] for source bitmap, the [shader],
     * accomplish the translation
     */
    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;
        shaderMatrix.set(null);
        // Compares aspect ratios by cross-multiplying. When true, the bitmap is relatively wider
        // than imageRect, so it is scaled to the rect height and cropped left and right. Otherwise
        // it is scaled to the width and cropped top and bottom.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            // Example: a 200 x 100 bitmap in an 84 x 84 rect gives scale 0.84 and dx -42, centring
            // the 168 px width.
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // The offset is cast to whole pixels and shifted by borderWidth, because imageRect starts
        // at (borderWidth, borderWidth). With dx -42 and border 8, the x shift is (int)(-41.5) + 8
        // = -33.
        shaderMatrix
                .postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the ImageView's rectangular drawing never appears; only
        // the two circles do.
        if (getDrawable() == null) {
            return;
        }

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        // The border is drawn second so it lies over the image edge. For a 100 x 100 view with
        // border 8: imageRadius is 42 and borderRadius is 46. The 8 px stroke spans 42 to 50,
        // meeting the image edge and ending at the view edge.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radii and the shader matrix depend on the view size, which is 0 before layout. This call
        // recomputes them once the real size is known.
        setupShader();
    }

    /**
     * reset the border color
     */
    public void setBorderColor(int color) {
        // An unchanged colour skips the redraw.
        if (color == borderColor) {
            return;
        }
        borderColor = color;
        // Only the paint changes and the geometry stays the same, so invalidate is enough without
        // a shader rebuild.
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * reset the border width
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        // The width changes both radii and the image offset, so the full setup runs.
        setupShader();
    }

    /**
     * reset the source bitmap
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        setupShader();
    }

    /**
     * reset the source drawable
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        setupShader();
    }

    /**
     * reset the source resource
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The drawable is read back from super, because super resolves the resource id.
        bitmap = drawableToBitmap(getDrawable());
        setupShader();
    }

    /**
     * this view just accept {@link android.widget.ImageView.ScaleType#CENTER_CROP}
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted but not passed on, since the constructor already set it through
        // super.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * init the [BitmapShader], [imagePaint], [borderPaint].
     * Calculate the image radius and border radius. And
     * [radius = min(width, height) / 2f].
     * Called the [updateShaderMatrix] to match the
     * size of source bitmap with this view.
     */
    private void setupShader() {
        // Before the constructor finishes, the request is remembered and replayed once the
        // attributes are read.
        if (!ready) {
            pendingSetup = true;
            return;
        }

        // With no bitmap, the previous shader and radii stay in effect.
        if (bitmap == null) {
            return;
        }

        // A BitmapShader is bound to one bitmap, so a new one is made per call. CLAMP repeats the
        // edge pixels wherever the scaled bitmap falls short of the rect.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewRect.set(0, 0, getWidth(), getHeight());
        // The stroke is centred on the circle path, so borderWidth is subtracted before halving to
        // keep the stroke's outer half inside the view.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);

        // imageRect is the view inset by borderWidth on every side, and the shader is mapped into
        // this rect.
        imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);

        updateShaderMatrix();
        invalidate();
    }
}
