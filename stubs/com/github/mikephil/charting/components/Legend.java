// Stand-in for MPAndroidChart's Legend: when enabled, the chart lists its labelled data sets with
// their colours along its bottom edge.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
