/*
 * Tests the wheel pickers by dragging WheelViews with raw touch events and reading what is stored
 * on log entries and shown on screen. Weight is picked on two wheels (whole kilos and a fraction)
 * and can be shown in kilos, pounds or stone. Measurements are picked on one wheel, with units
 * toggled between cm and inches. The tests check that unit switches convert the shown value, and
 * for measurements the stored value too, without drift over a round trip.
 */
package com.fenvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbefen.common.Configuration;
import com.mitara.fenvolin.R;

import org.junit.Test;

import mitara.wheel.widget.WheelView;

/** Weight on two wheels with unit conversion, measurements on one wheel. */
public class WheelPickerTest extends AppTestBase {

	/** Drags the wheel upwards a pixel at a time until it shows the item. */
	private static void turnWheel(WheelView wheel, int item) {
		// All events share the same time t. The cap of -100000 px ends the loop if the wheel never
		// reaches the item, and the exact assert also fails if it overshoots.
		long t = SystemClock.uptimeMillis();
		float y = 0;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		while (wheel.getCurrentItem() < item && y > -100000) {
			y -= 1;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		assertEquals(item, wheel.getCurrentItem());
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/**
	 * Checks the prefix and the " unit" suffix, then parses the text between them within 0.01; for
	 * example, "Add Weight : 159.83 lb" gives 159.83.
	 */
	private void assertShown(String text, String prefix, float value, String unit) {
		assertTrue(text, text.startsWith(prefix) && text.endsWith(" " + unit));
		assertEquals(value, Float.parseFloat(text.substring(prefix.length(), text.length() - unit.length() - 1)), 0.01f);
	}

	@Test
	public void savedWeightIsStoredAndConvertedBetweenUnits() {
		start();
		openLogEntry(0, 2);
		tapAction(1);
		assertEquals("WeightWheelFragment", Configuration.currentLoadedScreen);
		// The value row stays hidden until a weight is saved.
		assertEquals(View.GONE, find(R.id.optionsValue).getVisibility());
		WheelView kilos = find(R.id.wheelItem1);
		long t = SystemClock.uptimeMillis();
		// Dragging 500 px downward from item 0 leaves the wheel on item 0, since it does not go
		// below its first item.
		kilos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		kilos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500, 0));
		assertEquals(0, kilos.getCurrentItem());
		turnWheel(kilos, 72);
		// Kilos on item 72 with the second wheel on item 500 are saved as 72.5.
		turnWheel((WheelView) find(R.id.wheelItem2), 500);
		click(R.id.saveWeight);
		assertEquals("72.5", entry(2).weight.SIUnitWeight);
		assertEquals("Add Weight : 72.5 Kg", text(R.id.displayName));
		assertEquals(View.VISIBLE, find(R.id.optionsValue).getVisibility());
		assertEquals(View.GONE, find(R.id.wheelContainer).getVisibility());

		click(R.id.poundWeight);
		// 72.5 kg × 2.20462 ≈ 159.83 lb.
		assertShown(text(R.id.displayName), "Add Weight : ", 159.83f, "lb");
		click(R.id.stoneWeight);
		// 159.83 lb ÷ 14 ≈ 11.42 st.
		assertShown(text(R.id.displayName), "Add Weight : ", 11.42f, "st");
		click(R.id.KgWeight);
		assertShown(text(R.id.displayName), "Add Weight : ", 72.5f, "Kg");
		// Switching display units leaves the stored kilos unchanged.
		assertEquals("72.5", entry(2).weight.SIUnitWeight);
	}

	private String measureShown(int row) {
		ListView list = find(R.id.measuresList);
		// Builds a fresh row view for the given position and returns its measureValue text.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.measureValue)).getText().toString();
	}

	@Test
	public void measurementIsPickedStoredListedAndConvertedBetweenCmAndInch() {
		start();
		openLogEntry(1, 0);
		tapAction(2);
		assertEquals("MeasuresFragment", Configuration.currentLoadedScreen);

		clickRow((ListView) find(R.id.measuresList), 0);
		assertEquals("cm", text(R.id.unitText));
		// The cm wheel moves in half-centimetre steps: item 161 × 0.5 = 80.5.
		turnWheel((WheelView) find(R.id.wheelItem), 161);
		click(R.id.saveValue);
		assertEquals("MeasuresFragment", Configuration.currentLoadedScreen);
		assertEquals("80.5", entry(6).measure.SIUnitwaist);
		assertEquals("80.5cm", measureShown(0));

		clickRow((ListView) find(R.id.measuresList), 7);
		assertEquals("%", text(R.id.unitText));
		// The body-fat wheel moves in tenths: item 225 × 0.1 = 22.5.
		turnWheel((WheelView) find(R.id.wheelItem), 225);
		click(R.id.saveValue);
		assertEquals("22.5", entry(6).measure.bodyfat);
		assertEquals("22.5%", measureShown(7));

		click(R.id.inchUnit);
		// Switching to inches rewrites the stored waist itself (80.5 / 2.54 ≈ 31.69), while body
		// fat is left unconverted.
		assertEquals(31.69f, Float.parseFloat(entry(6).measure.SIUnitwaist), 0.01f);
		assertTrue(measureShown(0), measureShown(0).endsWith("\""));
		assertEquals("22.5", entry(6).measure.bodyfat);
		click(R.id.cmUnit);
		assertEquals(80.5f, Float.parseFloat(entry(6).measure.SIUnitwaist), 0.01f);
		assertTrue(measureShown(0).endsWith("cm"));

		// A value picked in inches stays in inches when the screen comes back from the picker.
		click(R.id.inchUnit);
		clickRow((ListView) find(R.id.measuresList), 1);
		turnWheel((WheelView) find(R.id.wheelItem), 60);
		click(R.id.saveValue);
		String hips = entry(6).measure.SIUnithips;
		// The row shows the stored value followed by the inch mark.
		assertEquals(hips + "\"", measureShown(1));
		click(R.id.inchUnit);
		// Tapping inches again while inches are already selected leaves the stored value
		// unchanged.
		assertEquals(hips, entry(6).measure.SIUnithips);
	}
}
