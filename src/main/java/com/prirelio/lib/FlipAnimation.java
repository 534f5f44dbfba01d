/*
 * Rotates a view in 3D about the horizontal X axis, from fromDegrees to toDegrees, using a Camera
 * created in initialize. The pivot translations make the turn happen about (pivotX, pivotY)
 * instead of the view's origin.
 */
package com.prirelio.lib;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class FlipAnimation extends Animation
{
	private final float pivotX;
	private final float pivotY;
	private final float fromDegrees;
	private final float toDegrees;
	private Camera camera;

	public FlipAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY)
	{
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		
		camera = new Camera();
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t)
	{
		Matrix matrix = t.getMatrix();
		
		camera.save();
		// The angle moves linearly with interpolatedTime, so 0 to 90 degrees at time 0.5 gives 45.
		// save and restore keep one frame's rotation from adding onto the next.
		camera.rotateX(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

}
