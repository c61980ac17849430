/*
 * Listens to an animation and acts only when it ends, setting the owning NoteActivity's
 * toolbarDisabled flag back to false.
 */
package com.solmetec.xwriter;

import android.view.animation.Animation;

/**
 * Animation end "reset" listener object.
 */
final class AnimationEndResetListener implements Animation.AnimationListener 
{
  final NoteActivity activity;
  
  AnimationEndResetListener(NoteActivity activity) 
	{
    this.activity = activity;
  }

  @Override
  public final void onAnimationEnd(Animation animation) 
	{
		// Undoes the true value that the start listeners set; start and repeat events leave the
		// flag unchanged.
		activity.toolbarDisabled = false;
  }

  @Override
  public final void onAnimationRepeat(Animation animation) 
	{
  }

  @Override
  public final void onAnimationStart(Animation animation) 
	{
  }
}
