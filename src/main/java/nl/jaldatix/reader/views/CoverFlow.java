package nl.jaldatix.reader.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import com.example.nmreaderlib.R;

import nl.jaldatix.reader.adapters.AbstractCoverFlowImageAdapter;
import nl.jaldatix.reader.adapters.ReflectingImageAdapter;

/**
 * Gallery that tilts each child around the Y axis by its distance from the centre and pushes the
 * centred child towards the viewer. Adapters must derive from AbstractCoverFlowImageAdapter.
 */
public class CoverFlow extends Gallery {
		
	/**
	 * Graphics Camera used for transforming the matrix of ImageViews
	 */
	private final Camera mCamera = new Camera();
	
	/**
	 * The maximum angle the Child ImageView will be rotated by
	 */
	private int mMaxRotationAngle = 60;
	
	/**
	 * The maximum zoom on the centre Child
	 */
	private int mMaxZoom = -120; 
	
	/**
	 * The Centre of the Coverflow
	 */
	private int mCoveflowCenter;
	
	/**
	 * The height of the scaled image in the {@link Gallery}
	 */
	private float imageHeight;
	
	/**
	 * The width of the scaled image in the {@link Gallery}
	 */
	private float imageWidth;
	
	/**
	 * The gap between the image and the reflection in the {@link Gallery}
	 */
	private float reflectionGap;
	
	/**
	 * If flag is set true then reflections of the pictures will be created
	 */
	private boolean withReflection;
	
	/**
	 * Ratio of reflection.
	 */
	private float imageReflectionRatio;

	// ===========================================================
	// Constructors
	// ===========================================================


	public CoverFlow(Context context) {
		super(context);
		// Without this, Gallery never calls getChildStaticTransformation and no child is rotated.
		// This constructor reads no attributes, so sizes, gap and ratio stay 0 and reflection
		// stays off until set.
		this.setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.galleryStyle);
	}


	// ===========================================================
	// Getter & Setter
	// ===========================================================



	/**
	 * @return Returns the center of a given view on the x-axis
	 */
	private static int getCenterOfView(View view) {
		
		// Centre in parent coordinates, rounded down by integer division.
		return view.getLeft() + view.getWidth()/2;
	}
	
	/**
	 * The height of the scaled image in the {@link Gallery}
	 * 
	 * @return height of scaled image
	 */
	public float getImageHeight() {
		return imageHeight;
	}

	/**
	 * The height of the scaled image in the {@link Gallery}
	 * @param imageHeight
	 */
	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
	}

	/**
	 * The width of the scaled image in the {@link Gallery}
	 * 
	 * @return width of scaled image
	 */
	public float getImageWidth() {
		return imageWidth;
	}

	/**
	 * The width of the scaled image in the {@link Gallery}
	 * 
	 * @param imageWidth
	 */
	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
	}
	
	/**
	 * The gap between the image and the reflection in the {@link Gallery}
	 * 
	 * @return gap size in pixel
	 */
	public float getReflectionGap() {
		return reflectionGap;
	}

	/**
	 * The gap between the image and the reflection in the {@link Gallery}
	 * 
	 * @param reflectionGap
	 */
	public void setReflectionGap(float reflectionGap) {
		this.reflectionGap = reflectionGap;
	}	

	/**
	 * If flag is set true then reflections of the pictures will be created.
	 * <br>
	 * Default value is false
	 * 
	 * @return Is the picture going to get reflected
	 */
	public boolean isWithReflection() {
		return withReflection;
	}

	/**
	 * If flag is set true then reflections of the pictures will be created
	 * @param withReflection
	 */
	public void setWithReflection(boolean withReflection) {
		this.withReflection = withReflection;
	}

	/**
	 * Ratio of reflection.
	 * 
	 * @return images reflection ratio
	 */
	public float getImageReflectionRatio() {
		return imageReflectionRatio;
	}

	/**
	 * Ratio of reflection
	 * 
	 * @param imageReflectionRatio
	 */
	public void setImageReflectionRatio(float imageReflectionRatio) {
		this.imageReflectionRatio = imageReflectionRatio;
	}
	
	/**
	 * The maximum angle the Child ImageView will be rotated by.
	 * <br>
	 * Default value is 60
	 * @return the maximal rotation angle in degrees
	 */
	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}
	
	/**
	 * The maximum angle the Child ImageView will be rotated by.
	 * <br>
	 * Default value is 60
	 * @param maxRotationAngle
	 */
	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	/**
	 * The {@link SpinnerAdapter} has to be a {@link AbstractCoverFlowImageAdapter} and else 
	 * an {@link IllegalArgumentException} will be thrown.
	 * 
	 * @param adapter
	 * {@link AbstractCoverFlowImageAdapter} is needed as input
	 * 
	 * @throws IllegalArgumentException
	 */
	public void setAdapter(SpinnerAdapter adapter) {
		
		// A null adapter clears the gallery without registering anything.
		if(adapter == null) {
			
			super.setAdapter(null);
			return;
		}
		
		if(!(adapter instanceof AbstractCoverFlowImageAdapter)) {
			
			throw new IllegalArgumentException("The adapter should derive from " +
					AbstractCoverFlowImageAdapter.class.getName());
		}

		AbstractCoverFlowImageAdapter coverImageAdapter = 
				(AbstractCoverFlowImageAdapter)adapter;
		
		// Sizes and reflection settings are read from this view at this call, so set them before
		// setting the adapter.
		coverImageAdapter.addAdaptingCoverFlow(this);
        
		coverImageAdapter.setWidth(this.imageWidth);
		coverImageAdapter.setHeight(this.imageHeight);

		if(this.withReflection) {
			
			ReflectingImageAdapter reflectingImageAdapter = 
					new ReflectingImageAdapter(coverImageAdapter);
			
			reflectingImageAdapter.setReflectionGap(this.reflectionGap);
			reflectingImageAdapter.setWidthRatio(this.imageReflectionRatio);
			reflectingImageAdapter.setWidth(this.imageWidth);
			// The reflecting adapter is taller by the reflection part, e.g. 320 * (0.20 + 1) =
			// 384.
			reflectingImageAdapter.setHeight(this.imageHeight * (imageReflectionRatio + 1f));
			
			super.setAdapter(reflectingImageAdapter);
		} else {
		
			super.setAdapter(coverImageAdapter);
		}
	}

	/**
	 * The maximum zoom on the centre Child. <br>
	 * The default value is -120
	 * 
	 * @return maximum zoom on the centre Child
	 */
	public int getMaxZoom() {
		
		return mMaxZoom;
	}

	/**
	 * The maximum zoom on the centre Child
	 * 
	 * @param maxZoom
	 */
	public void setMaxZoom(int maxZoom) {
		
		this.mMaxZoom = maxZoom;
	}

	/**
	 * @return The center of this Coverflow.
	 */
	private int getCenterOfCoverflow() {
		
		// Centre of the area inside the padding. Width 500 with paddings 10 and 30 gives 460 / 2 +
		// 10 = 240.
		return (getWidth() - getPaddingLeft() - getPaddingRight())/2 + getPaddingLeft();
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
	/**
	 * Transform the Image Bitmap by the Angle passed
	 * 
	 * @param child the ImageView whose bitmap we want to rotate
	 * @param t transformation
	 * @param rotationAngle the Angle by which to rotate the Bitmap
	 */
	private void transformImageBitmap(ImageView child, Transformation t, int rotationAngle) {
		// Camera state is saved and restored so each child's transform starts from the same base.
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();;
		// The pivot comes from the layout params, so children need explicit pixel sizes there.
		final int imageHeight = child.getLayoutParams().height;;
		final int imageWidth = child.getLayoutParams().width;;
		final int rotation = Math.abs(rotationAngle);
		mCamera.translate(0.0f, 0.0f, 100.0f);
		
		// As the angle of the view gets less, zoom in
		if (rotation < mMaxRotationAngle) {
			// At rotation 0 the zoom is -120, at 40 degrees it is -120 + 60 = -60. A negative
			// total z with the 100 above brings the view closer, so the centred child appears
			// largest. At or beyond the max angle only the 100 applies.
			float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}
		
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// Moving the image centre to the origin and back makes the rotation and zoom pivot on the
		// image centre instead of its top-left corner.
		imageMatrix.preTranslate(-(imageWidth / 2.0f), -(imageHeight / 2.0f));
		imageMatrix.postTranslate((imageWidth / 2.0f), (imageHeight / 2.0f));
		mCamera.restore();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		
		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		// The Transformation is reused across children, so old values are cleared first.
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == mCoveflowCenter) {
			// Every child must be an ImageView, otherwise this cast throws.
			transformImageBitmap((ImageView) child, t, 0);
		} else {
			// Children one child-width from the centre reach the max angle. Centre 240, child
			// centre 400, width 200 gives (240 - 400) / 200 * 60 = -48. Children left of the
			// centre get positive angles.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
			 if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				 // Clamp to plus or minus mMaxRotationAngle for children further out.
				 rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
			 }
			transformImageBitmap((ImageView) child, t, rotationAngle);
		}
 
		// True tells Gallery to apply t to this child.
		return true;
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Until the first size change the centre is 0.
		mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

	// ===========================================================
	// Help-Methods
	// ===========================================================
	
	/**
	 * Read the attributes specified in the XML file.
	 * 
	 * @param context the context param is used to access the attribute set
	 * @param attrs the attribute set parameter
	 */
	private void parseAttributes(Context context, AttributeSet attrs) {
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoverFlow);

		try {
			
			// getDimension returns pixels. The defaults are raw pixel values, not dp.
			this.imageWidth = typedArray.getDimension(R.styleable.CoverFlow_imageWidth, 480);
			this.imageHeight = typedArray.getDimension(R.styleable.CoverFlow_imageHeight, 320);
			this.withReflection = typedArray.getBoolean(R.styleable.CoverFlow_withReflection, false);
			this.imageReflectionRatio = typedArray.getFloat(R.styleable.CoverFlow_imageReflectionRatio, 0.20f);
			this.reflectionGap = typedArray.getDimension(R.styleable.CoverFlow_reflectionGap, 4f);
			
			// Negative spacing overlaps neighbouring covers by 15 px. It is only set by the XML
			// constructors.
			this.setSpacing(-15);
		} finally {
			
			// Recycled in finally so the TypedArray is returned even if a read throws.
			typedArray.recycle();
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings never scroll the gallery; only dragging moves it.
		return false;
	}

}
