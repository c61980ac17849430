package com.solmetec.xwriter;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A {@link DialogPreference} that displays a dialog with a
 * {@link SeekBar} that is used for setting numeric int preferences.
 */
public final class SeekBarPreference extends DialogPreference
		implements SeekBar.OnSeekBarChangeListener {

	private final int minValue;
	private final int maxValue;
	private final int defaultValue;

	/** The text view displaying the current value. */
	private TextView valueText;

	private SeekBar seekBar;

	/** The current int value. */
	private int currentValue;

	/**
	 * Instantiates a new seekbar preference.
	 */
	public SeekBarPreference(final Context context, final AttributeSet attrs) {

		super(context, attrs);

		// read parameters from attributes
		minValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/com.solmetec.xwriter",
				"minValue", 6);
		maxValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/com.solmetec.xwriter",
				"maxValue", 40);
		defaultValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "defaultValue",
				10);
	}

	@Override
	protected final View onCreateDialogView() {
		// get current value from preferences
		currentValue = getPersistedInt(defaultValue);

		// inflate layout
		final LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = layoutInflater.inflate(
				R.layout.dialog_seekbar, null);

		// setup text views
		final TextView textMin = (TextView) dialogView
				.findViewById(R.id.min_value);
		textMin.setText(Integer.toString(minValue));
		final TextView textMax = (TextView) dialogView
				.findViewById(R.id.max_value);
		textMax.setText(Integer.toString(maxValue));

		// setup seekBar
		seekBar = (SeekBar) dialogView.findViewById(R.id.seek_bar);
		// The bar runs from 0 to max - min. With 6 and 40 it spans 0 to 34, and a stored 10
		// becomes progress 4.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(currentValue - minValue);
		// The listener is attached after setProgress, so the initial position does not call
		// onProgressChanged before valueText is assigned.
		seekBar.setOnSeekBarChangeListener(this);

		// setup text view displaying the current value
		valueText = (TextView) dialogView.findViewById(R.id.current_value);
		valueText.setText(Integer.toString(currentValue));
		return dialogView;
	}

	@Override
	protected final void onDialogClosed(final boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// return value if OK has been requested
		if (positiveResult) {
			// Nothing is stored unless the dialog closed with OK.
			if (shouldPersist()) {
				persistInt(currentValue);
			}
			notifyChanged();
		}
	}

	@Override
	public final void onProgressChanged(final SeekBar seek, final int value,
			final boolean fromTouch) {
		// Inverse of the offset above: progress 4 with minValue 6 gives 10.
		currentValue = minValue + value;
		valueText.setText(Integer.toString(currentValue));
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seek) {
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seek) {
	}
}
