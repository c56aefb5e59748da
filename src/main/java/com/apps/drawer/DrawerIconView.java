package com.apps.drawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seltevex.englandweather.R;

/**
 * ImageView that keeps a ColorStateList and applies the color for the current drawable state as a
 * color filter. It is re-applied whenever the state changes, e.g. pressed or selected.
 */
public class DrawerIconView extends ImageView {

	private ColorStateList tintList;

	/**
	 * Creates a new DrawerIconView without additional attributes.
	 * 
	 * @param context
	 *            The Context the View is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public DrawerIconView(Context context) {
		super(context);
		// no need to read attributes
	}

	/**
	 * Creates a new DrawerIconView, with specified attributes.
	 * 
	 * @param context
	 *            The Context the View is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attributes
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public DrawerIconView(Context context, AttributeSet attributes) {
		super(context, attributes);
		// read the tint attribute
		readAttributes(context, attributes, 0);
	}

	/**
	 * Creates a new DrawerIconView, with specified attributes and style.
	 * 
	 * @param context
	 *            The Context the View is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attributes
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defaultStyle
	 *            An attribute in the current theme that contains a reference to
	 *            a style resource that supplies default values for the view.
	 *            Can be 0 to not look for defaults.
	 */
	public DrawerIconView(Context context, AttributeSet attributes,
			int defaultStyle) {
		super(context, attributes, defaultStyle);
		// read the tint attribute
		readAttributes(context, attributes, defaultStyle);
	}

	/**
	 * Reads the tint color list from the DrawerIconView attributes.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attributes
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defaultStyle
	 *            The default style given to the constructor; not used when
	 *            reading the attributes.
	 */
	private void readAttributes(Context context, AttributeSet attributes,
			int defaultStyle) {
		// obtain a typed array of attributes
		TypedArray typedArray = context.obtainStyledAttributes(attributes,
				R.styleable.DrawerIconView);
		// retrieve the values for the attributes
		tintList = typedArray.getColorStateList(0);
		// recycle the typed array
		typedArray.recycle();
	}

	/**
	 * A non-stateful list gives the same color for every state, so only a stateful list needs
	 * re-applying here.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		if (tintList != null && tintList.isStateful())
			applyTint();
	}

	/**
	 * Replaces the stored list and applies it at once for the current state. A state with no entry
	 * in the list gets color 0. colorStateList must not be null, since it is dereferenced straight
	 * away.
	 */
	public void setColorFilter(ColorStateList colorStateList) {
		this.tintList = colorStateList;
		super.setColorFilter(tintList.getColorForState(getDrawableState(), 0));
	}

	/**
	 * Calls the int overload of setColorFilter, not the ColorStateList one, so tintList is kept as
	 * it is.
	 */
	private void applyTint() {
		setColorFilter(tintList.getColorForState(getDrawableState(), 0));
	}
}
