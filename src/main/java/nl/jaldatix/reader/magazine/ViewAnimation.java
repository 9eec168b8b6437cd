/*
 * Starts a module's entrance animation on its view from the module's Animation settings, with
 * slide distances taken from the overlay size. The view is made visible first. Then either an
 * AnimatorSet slides and fades it in after StartInterval milliseconds, or a zero-length alpha
 * animation holds it transparent when the view is not animatable and its StartInterval is below 0.
 */
package nl.jaldatix.reader.magazine;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import nl.jaldatix.reader.views.OverlayView;

public class ViewAnimation {
	
	public static void createAnimation(Module moduleobj, View animationview, Boolean animatable, OverlayView overlay) {
		float startX = 0;
		float startY = 0;
		float startA = 0;
		float endA = 1;
		int duration = moduleobj.Animation.Duration;
		Boolean useDefault = true;
		
		// Set it visible before the animation runs
		animationview.setVisibility(View.VISIBLE);
		
		// Module type 16 gets a fixed alpha-only fade from 0.4 to 0 over 1500 ms. The fade is
		// forced on regardless of the animatable flag and is still delayed by StartInterval.
		if (moduleobj.ModuleType == 16) {
			
			animationview.setAlpha(0.4f);
			useDefault = false;
			animatable = true;
			duration = 1500;
			startA = 0.4f;
			endA = 0.0f;
		}
		
		// Equivalent to animatable or StartInterval > -1.
		if ((!animatable && moduleobj.Animation.StartInterval > -1) || (animatable)) {
			int width = overlay.getWidth();
			int height = overlay.getHeight();
			// Only move-in and push pick a start offset; fade, reveal and none keep 0,0 and so
			// only fade from 0 to 1.
			if (moduleobj.Animation.AnimationType == Animation.AnimationTypes.kCATransitionMoveIn || moduleobj.Animation.AnimationType == Animation.AnimationTypes.kCATransitionPush) {
				Log.d("ANIMATION", "MOVE");
				switch (moduleobj.Animation.Position) {
				case Animation.Positions.kCATransitionFromNone:
					startX = 0;
					startY = 0; 
					Log.d("ANIMATION", "from NONE!");
					break;
				case Animation.Positions.kCATransitionFromRight:
					// For example, with an overlay 1080 wide, translationX runs from 1080 to 0.
					startX = width;
					startY = 0;
					Log.d("ANIMATION", " - from Right " + width + " to 0");
					break;
				case Animation.Positions.kCATransitionFromLeft:
					// Uses the module's own width, not the overlay's, so the view starts just off
					// the left edge.
					startX = -moduleobj.Width;
					startY = 0;
					Log.d("ANIMATION", " -" + width + " from Left " + (-moduleobj.Width) + " to 0");
					break;
				case Animation.Positions.kCATransitionFromTop:
					startY = -height;
					startX = 0;
					Log.d("ANIMATION", " - from Top " + (-height)  + " to 0");
					break;
				case Animation.Positions.kCATransitionFromBottom:
					startY = height;
					startX = 0;
					Log.d("ANIMATION", " - from Bottom " + height  + " to 0");
					break;
				}
			}
			AnimatorSet animatorSet = new AnimatorSet();
			if (useDefault) {
					animatorSet.playTogether(
						ObjectAnimator.ofFloat(animationview, "translationX", startX, 0),
						ObjectAnimator.ofFloat(animationview, "translationY", startY, 0),
						ObjectAnimator.ofFloat(animationview, "Alpha", startA, endA)
					);
			} else {
				animatorSet.playTogether(
					ObjectAnimator.ofFloat(animationview, "Alpha", startA, endA)
				);
			}
			animatorSet.setDuration(duration);
			animatorSet.setStartDelay(moduleobj.Animation.StartInterval);
			animatorSet.start();
		} else {
			// fillAfter keeps the end alpha of 0 applied, so the view is drawn transparent even
			// though its visibility is VISIBLE.
			AlphaAnimation anim = new AlphaAnimation(1f, 0f);
			anim.setDuration(0);
			anim.setFillBefore(true);
			anim.setFillAfter(true);
			anim.setStartOffset(0);
			anim.setRepeatCount(0);
		    animationview.setAnimation(anim);
		}
	}
}
