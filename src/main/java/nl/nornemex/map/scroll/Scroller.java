/*
 * Tracks an animated scroll position over time in two modes. startScroll runs a fixed-duration
 * scroll, eased by the given Interpolator or by the built-in viscousFluid curve. fling runs a
 * movement whose distance and duration come from the starting velocity; it follows a precomputed
 * spline and is clamped to min/max bounds. Callers start one mode, then call computeScrollOffset
 * every frame and read getCurrX/getCurrY while it returns true. Both modes share the position,
 * start time and finished flag, so starting one replaces whatever was running.
 */
package nl.nornemex.map.scroll;

import android.content.Context;
import android.util.FloatMath;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class Scroller
{
	private int mode;
	private int startX;
	private int startY;
	private int finalX;
	private int finalY;
	private int minX;
	private int maxX;
	private int minY;
	private int maxY;
	private int currX;
	private int currY;
	private long startTime;
	private int duration;
	private float durationReciprocal;
	private float deltaX;
	private float deltaY;
	private boolean finished;
	private Interpolator interpolator;
	private final float pixelsPerInch;
	private float deceleration;
	private static float decelerationRate;
	private static float splineVelocityLimit;
	private static float inflexion;
	private static float inflexionComplement;
	private static final float[] splinePositions;
	private static float splineStartScale;
	private static float splineNormalizer;
	private float currVelocity;
	private boolean continuousFling;

	static
	{
		// ln(0.75)/ln(0.9) is about 2.73; fling uses it to derive duration and distance from
		// velocity.
		decelerationRate = (float) (Math.log(0.75D) / Math.log(0.9D));
		splineVelocityLimit = 800.0F;
		inflexion = 0.4F;
		inflexionComplement = 1.0F - inflexion;
		splinePositions = new float[101];

		// bottom is not reset between samples, so each bisection starts from where the previous
		// search ended.
		float bottom = 0.0F;

		// precompute the fling spline by bisection for each of the 101 sample points
		for (int i = 0; i <= 100; i++)
		{
			float intermediate = i / 100.0F;
			float top = 1.0F;
			for (;;)
			{
				// Bisection on the parameter t: it evaluates 3t(1-t)((1-t)*inflexion +
				// t*(1-inflexion)) + t^3 minus the target time fraction. Once the error is under
				// 1e-5, it stores 3t(1-t) + t^3 as the distance fraction for that sample.
				float discVal = (top - bottom) / 2.0F + bottom;
				float propV1 = 3.0F * discVal * (1.0F - discVal);

				float distVal = inflexionComplement * discVal
						+ (1.0F - discVal) * inflexion;

				float distMin = propV1 * distVal + discVal * discVal
						* discVal - intermediate;

				if (Math.abs(distMin) < 1.0E-005)
				{
					splinePositions[i] = (propV1 + discVal * discVal * discVal);
					break;
				}
				if (distMin > 0.0F)
					top = discVal;
				else
					bottom = discVal;
			}
		}

		// The last sample is forced to exactly 1 so that a fling at full time reaches its final
		// position.
		splinePositions[100] = 1.0F;

		splineStartScale = 8.0F;

		splineNormalizer = 1.0F;
		// The normalizer is first set to 1 so that viscousFluid(1) returns the raw curve value;
		// its inverse then makes viscousFluid(1) equal 1.
		splineNormalizer = 1.0F / viscousFluid(1.0F);
	}

	public Scroller(Context context)
	{
		this(context, null);
	}

	public Scroller(Context context, Interpolator interpolator_)
	{
		finished = true;

		interpolator = interpolator_;

		// Screen density times 160 gives pixels per inch.
		pixelsPerInch = context.getResources().getDisplayMetrics().density * 160.0F;

		deceleration = decelerationFor(ViewConfiguration.getScrollFriction());
	}

	public final void setFriction(float friction)
	{
		deceleration = decelerationFor(friction);
	}

	private float decelerationFor(float friction)
	{
		// Deceleration scales linearly with both pixel density and friction; getCurrVelocity is
		// its only reader here.
		return 386.0878F * pixelsPerInch * friction;
	}

	public final boolean isFinished()
	{
		return finished;
	}

	public final int getCurrX()
	{
		return currX;
	}

	public final int getCurrY()
	{
		return currY;
	}

	public float getCurrVelocity()
	{
		// Velocity falls linearly with elapsed milliseconds from the speed recorded at the start
		// of the fling.
		return currVelocity - deceleration * timePassed() / 2000.0F;
	}

	public final int getFinalX()
	{
		return finalX;
	}

	public final int getFinalY()
	{
		return finalY;
	}

	public boolean computeScrollOffset()
	{
		if (finished)
			return false;
		int l_timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

		if (l_timePassed < duration)
			switch (mode)
			{
			case 0:
				// The time fraction runs from 0 to 1, for example 50 ms into a 200 ms scroll gives
				// 0.25.
				float sc = l_timePassed * durationReciprocal;

				float tmp = interpolator == null ? viscousFluid(sc)
						: interpolator.getInterpolation(sc);

				currX = (startX + Math.round(tmp * deltaX));

				currY = (startY + Math.round(tmp * deltaY));
				break;
			case 1:
				// Linear interpolation between spline samples: x = 0.256 uses index 25 and blends
				// 60% toward sample 26. Because elapsed time is less than duration here, the index
				// stays at or below 99, so index + 1 is in range.
				float x = (float) l_timePassed / duration;

				int l_index = (int) (100.0F * x);
				float l_tCurr = l_index / 100.0F;
				float l_tNext = (l_index + 1) / 100.0F;
				float distance_coef = splinePositions[l_index];

				distance_coef += (x - l_tCurr) / (l_tNext - l_tCurr)
						* (splinePositions[(l_index + 1)] - distance_coef);

				currX = (startX + Math
						.round(distance_coef * (finalX - startX)));

				currX = Math.min(currX, maxX);
				currX = Math.max(currX, minX);

				currY = (startY + Math
						.round(distance_coef * (finalY - startY)));

				currY = Math.min(currY, maxY);
				currY = Math.max(currY, minY);

				// A clamped fling can reach its final position early and finish before the
				// duration ends.
				if ((currX == finalX) && (currY == finalY))
					finished = true;
				break;
			}
		else
		{
			// After the duration, the position snaps to the end and this call still returns true;
			// the next call returns false.
			currX = finalX;
			currY = finalY;
			finished = true;
		}
		return true;
	}

	public void startScroll(int startX_, int startY_, int dx, int dy,
			int duration_)
	{
		mode = 0;
		finished = false;
		duration = duration_;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		startX = startX_;
		startY = startY_;
		finalX = (startX_ + dx);
		finalY = (startY_ + dy);
		deltaX = dx;
		deltaY = dy;
		// With a zero duration, the first computeScrollOffset jumps straight to the end.
		durationReciprocal = (1.0F / duration);
	}

	public void fling(int startX_, int startY_, int velocityX, int velocityY,
			int minX_, int maxX_, int minY_, int maxY_)
	{
		// When continuousFling is set during a running fling, the current speed is projected onto
		// the old direction. It is added to the new velocity only if both axis signs agree.
		if ((continuousFling) && (!finished))
		{
			float oldVel = getCurrVelocity();

			float dx = finalX - this.startX;
			float dy = finalY - this.startY;
			float hyp = FloatMath.sqrt(dx * dx + dy * dy);

			float ndx = dx / hyp;
			float ndy = dy / hyp;

			float oldVelX = ndx * oldVel;
			float oldVelY = ndy * oldVel;
			if ((Math.signum(velocityX) == Math.signum(oldVelX))
					&& (Math.signum(velocityY) == Math.signum(oldVelY)))
			{
				velocityX = ((int) (velocityX + oldVelX));
				velocityY = ((int) (velocityY + oldVelY));
			}

		}

		mode = 1;
		finished = false;

		float velocity = FloatMath.sqrt(velocityX * velocityX + velocityY
				* velocityY);
		currVelocity = velocity;

		// l = ln(0.4 * v / 800) sets both duration and distance. For v = 2000, l = 0, giving 1000
		// ms and 800 px. For v = 0, l is negative infinity, so both become 0.
		double l = Math.log(inflexion * velocity / splineVelocityLimit);
		duration = (int) (1000.0D * Math
				.exp(l / (decelerationRate - 1.0D)));
		startTime = AnimationUtils.currentAnimationTimeMillis();
		startX = startX_;
		startY = startY_;
		// These are the direction cosines of the velocity; for zero velocity they default to 1,
		// which has no effect because the distance is 0.
		float coeffX = velocity == 0.0F ? 1.0F : velocityX / velocity;
		float coeffY = velocity == 0.0F ? 1.0F : velocityY / velocity;
		int totalDistance = (int) (splineVelocityLimit * Math
				.exp(decelerationRate / (decelerationRate - 1.0D) * l));

		minX = minX_;
		maxX = maxX_;
		minY = minY_;
		maxY = maxY_;

		finalX = (startX_ + Math.round(totalDistance * coeffX));

		// The target is clamped to the bounds, so the clamped per-frame position can match it
		// exactly and end the fling.
		finalX = Math.min(finalX, maxX);
		finalX = Math.max(finalX, minX);

		finalY = (startY_ + Math.round(totalDistance * coeffY));

		finalY = Math.min(finalY, maxY);
		finalY = Math.max(finalY, minY);
	}

	static float viscousFluid(float x)
	{
		// The input is scaled by 8. Below 1, the curve is x - (1 - e^-x), which equals 0.36787945
		// at x = 1. Above that, it rises from that value toward 1. The normalizer then maps an
		// input of 1 to exactly 1.
		x *= splineStartScale;
		float val;
		if (x < 1.0F)
			val = x - (1.0F - (float) Math.exp(-x));
		else
		{
			val = 0.36787945F;
			val += (1.0F - val)
					* (1.0F - (float) Math.exp(1.0F - x));
		}

		val *= splineNormalizer;

		return val;
	}

	public void abortAnimation()
	{
		currX = finalX;
		currY = finalY;
		finished = true;
	}

	public int timePassed()
	{
		return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
	}
}
