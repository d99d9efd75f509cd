// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves here.
// Own code written from the app's calls in support/customcharts; only what the app uses.
package com.github.mikephil.charting.components;

/**
 * The legend keeps only its enabled flag: the stand-in draws no legend, and every chart of the app
 * turns it off.
 */
public class Legend extends ComponentBase {
}
