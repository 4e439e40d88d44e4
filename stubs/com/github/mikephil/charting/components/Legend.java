/* Stand-in for MPAndroidChart's legend (see HorizontalBarChart); a(false) turns it off. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
