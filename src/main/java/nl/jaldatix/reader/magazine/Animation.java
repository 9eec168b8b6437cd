/*
 * Holds a module's transition settings and turns the transition and direction names found in
 * edition data into the int codes that ViewAnimation switches on. The setters compare the whole
 * name exactly, so an unknown or differently cased name leaves the earlier value in place. A null
 * name throws NullPointerException.
 */
package nl.jaldatix.reader.magazine;

public class Animation {
	
	public int AnimationType;
	public int Position;
	/**
	 * Duration and StartInterval are not set by the constructor and so start at 0. ViewAnimation
	 * uses StartInterval as a start delay in milliseconds and treats -1 or less as no automatic
	 * animation for non-animatable views.
	 */
	public int Duration;
	public int StartInterval;
	
	public Animation() {
		this.AnimationType = 0;
		this.Position = 0;
	}
	
	/**
	 * Codes 0 to 4 are compile-time constants, so they can be read as Animation.AnimationTypes.X
	 * without an Animation instance.
	 */
	public class AnimationTypes {
		public final static int kCATransitionNone = 0;
		public final static int kCATransitionFade = 1;
		public final static int kCATransitionMoveIn = 2;
		public final static int kCATransitionPush = 3;
		public final static int kCATransitionReveal = 4;
	}
	
	public class Positions {
		public final static int kCATransitionFromNone = 0;
		public final static int kCATransitionFromRight = 1;
		public final static int kCATransitionFromLeft = 2;
		public final static int kCATransitionFromTop = 3;
		public final static int kCATransitionFromBottom = 4;
	}
	
	// Sets Animation Type from its name
	public void setAnimationType (String type) {
		if (type.equals("kCATransitionNone")) {
			this.AnimationType = AnimationTypes.kCATransitionNone;
		} else if (type.equals("kCATransitionFade")) {
			this.AnimationType = AnimationTypes.kCATransitionFade;
		} else if (type.equals("kCATransitionMoveIn")) {
			this.AnimationType = AnimationTypes.kCATransitionMoveIn;
		} else if (type.equals("kCATransitionPush")) {
			this.AnimationType = AnimationTypes.kCATransitionPush;
		} else if (type.equals("kCATransitionReveal")) {
			this.AnimationType = AnimationTypes.kCATransitionReveal;
		}
	}
	
	// Sets Position from its name
	public void setPosition (String position) {
		if (position.equals("kCATransitionFromNone")) {
			this.Position = Positions.kCATransitionFromNone;
		} else if (position.equals("kCATransitionFromRight")) {
			this.Position = Positions.kCATransitionFromRight;
		} else if (position.equals("kCATransitionFromLeft")) {
			this.Position = Positions.kCATransitionFromLeft;
		} else if (position.equals("kCATransitionFromTop")) {
			this.Position = Positions.kCATransitionFromTop;
		} else if (position.equals("kCATransitionFromBottom")) {
			this.Position = Positions.kCATransitionFromBottom;
		}
	}
}
