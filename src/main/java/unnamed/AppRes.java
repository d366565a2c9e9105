package unnamed;

import com.dratelix.smart.R;

/**
 * Styleable attribute sets used by custom views, named as the views use them.
 */
public final class AppRes {

	public static final class Styleable {
		/** Attributes of CheckBoxImageView: index 0 is its type (close, icon, default). */
		public static final int[] CustomCheckBox = R.styleable.CustomCheckBox;
	}
}
