/*
 * Only the alpha changes, so the view keeps its position and size during the flash. The end
 * listener then hides the view and redraws the parent so the cleared window shows.
 */
package com.elvoro.iVMS.component;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The white flash over a window when a picture is captured: the flash view fades from opaque to
 * clear and is hidden when the animation ends. Callers make the flash view visible first.
 */
public class FlashAnimation extends Animation {

    public FlashAnimation(final View flashView, final View parent) {
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flashView.setVisibility(View.INVISIBLE);
                parent.invalidate();
            }
        });
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // This is a linear fade: interpolatedTime 0 gives alpha 1, 0.25 gives 0.75, and 1 gives 0.
        t.setAlpha(1.0f - interpolatedTime);
    }
}
