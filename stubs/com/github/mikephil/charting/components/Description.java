// Stand-in for MPAndroidChart's Description: the chart's caption. Its text is empty here (the app
// never sets one), so an enabled description draws nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
