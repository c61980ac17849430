/*
 * Listens to an animation and acts only when it starts, setting the owning NoteActivity's
 * toolbarDisabled flag to true.
 */
package com.solmetec.xwriter;

import android.view.animation.Animation;

/**
 * Animation start "set" listener object.
 */
final class AnimationStartSetListener implements Animation.AnimationListener 
{
  final NoteActivity activity;
  
  AnimationStartSetListener(NoteActivity activity) 
	{
    this.activity = activity;
  }

  @Override
  public final void onAnimationEnd(Animation animation) 
	{
  }

  @Override
  public final void onAnimationRepeat(Animation animation) 
	{
  }

  @Override
  public final void onAnimationStart(Animation animation) 
	{
		// The end handler here is empty, so the flag stays true until something else, such as an
		// end listener, clears it.
		activity.toolbarDisabled = true;
  }
}
