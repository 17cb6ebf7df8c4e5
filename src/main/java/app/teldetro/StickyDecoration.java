/*
 * Holds the state for a sticky header decoration: a measuring helper, the orientation source and
 * one Rect kept for header bounds.
 */
package app.teldetro;

import android.graphics.Rect;

import app.orientation.OrientationProvider;
import app.stickymeasure.MeasureHelper;

public class StickyDecoration {
  public final MeasureHelper measureHelper = new MeasureHelper();
  public final OrientationProvider orientation;
  public final Rect headerBounds = new Rect();

  public StickyDecoration(OrientationProvider orientation) {
    this.orientation = orientation;
  }
}
