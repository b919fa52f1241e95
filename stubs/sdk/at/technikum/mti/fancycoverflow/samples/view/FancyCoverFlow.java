/*
 * Stand-in for the FancyCoverFlow library (at.technikum.mti.fancycoverflow), which can't be had
 * here: a Gallery whose items shrink towards unselectedScale and turn up to maxRotation degrees as
 * they move away from the centre. Unselected saturation is only stored (items are not greyed).
 */
package at.technikum.mti.fancycoverflow.samples.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {
	/** 作用距离取此值时，按控件宽度自动计算 */
	public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;
	private float unselectedSaturation = 1f;
	private float unselectedScale = 1f;
	private int maxRotation = 0;
	private float scaleDownGravity = 0.5f;
	private int actionDistance = ACTION_DISTANCE_AUTO;
	private final Camera camera = new Camera();

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public FancyCoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	/** 未选中项的饱和度（0灰色，1原色）；本替身只记录 */
	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	/** 未选中项的缩放比例 */
	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	/** 边缘项的最大旋转角度 */
	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	/** 缩小的基准点高度（0顶部，1底部） */
	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	/** 效果达到最大的距离（像素），ACTION_DISTANCE_AUTO为自动 */
	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);// 未选中项的透明度
		int distance = actionDistance == ACTION_DISTANCE_AUTO ? (getWidth() + child.getWidth()) / 2 : actionDistance;
		if (distance <= 0) {
			return true;
		}
		float offset = (child.getLeft() + child.getWidth() / 2f) - getWidth() / 2f;
		float effect = Math.max(-1f, Math.min(1f, offset / distance));
		float scale = 1f - (1f - unselectedScale) * Math.abs(effect);
		float pivotX = child.getWidth() / 2f;
		float pivotY = child.getHeight() * scaleDownGravity;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(-maxRotation * effect);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		matrix.postScale(scale, scale, pivotX, pivotY);
		return true;
	}
}
