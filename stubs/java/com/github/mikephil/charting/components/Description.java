// Stand-in for MPAndroidChart: com.github.mikephil.charting.components.Description
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
