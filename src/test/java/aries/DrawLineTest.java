/*
 * Tests the DrawLine chart panel through the calls a host program makes. Each test builds a panel
 * with chart(), and sometimes renders it once so the axes have tick sizes. It then runs a zoom,
 * resume, sampling, marker, label or panel call and checks the resulting axis bounds, auto-range
 * flags, markers or ChartPanel settings. Y-axis calls go through both(), which applies each call
 * to the ADC axis and then to the temperature axis, so one assertion pair covers both axes.
 * Expected bounds are built from the tick sizes read after rendering.
 */
package aries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Millisecond;
import org.jfree.ui.Layer;
import org.junit.Test;

/**
 * Drives DrawLine as a host program does: getDispositivoTemp, then initChart, then the call under
 * test, and reads the result off the chart the panel built.
 */
public class DrawLineTest {

    /**
     * Tolerance for double comparisons, since expected bounds such as 19.5 or 24.8 come out of
     * floating-point arithmetic.
     */
    private static final double EPS = 1e-9;

    /**
     * getDispositivoTemp must run before initChart; dispositivo 1 makes initChart add a second
     * range axis, while 0 leaves index 1 null, as the first test checks.
     */
    private static DrawLine chart(int dispositivo) {
        DrawLine d = new DrawLine();
        d.getDispositivoTemp(dispositivo);
        d.initChart();
        return d;
    }

    /** Axes pick their tick units only when the chart is drawn. */
    private static XYPlot drawn(DrawLine d) {
        // The image is thrown away; rendering is only needed for its side effect of setting tick
        // units, which the zoom expectations depend on.
        d.result.createBufferedImage(770, 650);
        return d.result.getXYPlot();
    }

    private static double tick(ValueAxis axis) {
        // Returns the tick step in data units, which is the amount the zoom and scroll calls add
        // to or take from a bound.
        return ((NumberAxis) axis).getTickUnit().getSize();
    }

    /** Runs a Y axis call on the ADC axis, then on the temperature axis. */
    private static void both(Consumer<Boolean> zoom) {
        // true targets the ADC axis (index 0) and false the temperature axis (index 1).
        zoom.accept(true);
        zoom.accept(false);
    }

    private static void assertRange(double lower, double upper, ValueAxis axis) {
        assertEquals(lower, axis.getLowerBound(), EPS);
        assertEquals(upper, axis.getUpperBound(), EPS);
    }

    @Test
    public void initChartBuildsTheAxesAndPlotsBothSeries() {
        DrawLine d = chart(1);
        XYPlot plot = d.result.getXYPlot();
        // The defaults 0..16500 for ADC and 0..50 for temperature are also the caps and floors the
        // later zoom tests run into.
        assertRange(0, 16500, plot.getRangeAxis());
        assertRange(0, 50, plot.getRangeAxis(1));
        assertTrue(plot.getDomainAxis().isAutoRange());
        // The time axis follows the data with a fixed window of 60000 ms, which is one minute.
        assertEquals(60000, plot.getDomainAxis().getFixedAutoRange(), EPS);
        assertEquals("UTC", plot.getDomainAxis().getLabel());
        Millisecond now = new Millisecond();
        d.series.add(now, 1234);
        d.series2.add(now, 21.5);
        // Values added to series and series2 show up at once in datasets 0 and 1, so the plot
        // reads the live series.
        assertEquals(1234, plot.getDataset(0).getYValue(0, 0), EPS);
        assertEquals(21.5, plot.getDataset(1).getYValue(0, 0), EPS);
        assertSame(plot.getRangeAxis(1), plot.getRangeAxisForDataset(1));
        assertNull(chart(0).result.getXYPlot().getRangeAxis(1));
    }

    @Test
    public void zoomPiuYaxesRaisesTheUpperBoundUpToItsCap() {
        DrawLine d = chart(1);
        XYPlot plot = d.result.getXYPlot();
        // resume centres a window on the value, here 920..1080 and 19.5..20.5; the render happens
        // afterwards so the tick sizes belong to these narrow ranges.
        d.resume(1000);
        d.resume_temp(20);
        drawn(d);
        double adcTick = tick(plot.getRangeAxis()), tempTick = tick(plot.getRangeAxis(1));
        both(d::zoomPiuYaxes);
        // zoomPiuYaxes keeps the lower bound and raises the upper bound by one tick.
        assertRange(920, 1080 + adcTick, plot.getRangeAxis());
        assertRange(19.5, 20.5 + tempTick, plot.getRangeAxis(1));

        // An upper bound already past the cap is snapped back to it.
        d.resume(16400);
        // 16400 gives 16320..16480 and 50.2 gives 49.7..50.7; the raised upper bounds land at
        // 16500 and 50.
        d.resume_temp(50.2);
        both(d::zoomPiuYaxes);
        assertRange(16320, 16500, plot.getRangeAxis());
        assertRange(49.7, 50, plot.getRangeAxis(1));

        // A span that has reached the cap does not grow.
        d.resume_def();
        d.resume_def_temp();
        // soglia_supRound is set to the same value as the ADC cap before the zoom.
        d.soglia_supRound = 16500;
        both(d::zoomPiuYaxes);
        assertRange(0, 16500, plot.getRangeAxis());
        assertRange(0, 50, plot.getRangeAxis(1));
    }

    @Test
    public void zoomMenoYaxesLowersTheUpperBoundDownToTheResumeWindow() {
        DrawLine d = chart(1);
        XYPlot plot = drawn(d);
        double adcTick = tick(plot.getRangeAxis()), tempTick = tick(plot.getRangeAxis(1));
        both(d::zoomMenoYaxes);
        // zoomMenoYaxes keeps the lower bound and lowers the upper bound by one tick.
        assertRange(0, 16500 - adcTick, plot.getRangeAxis());
        assertRange(0, 50 - tempTick, plot.getRangeAxis(1));

        d.resume(1000);
        d.resume_temp(25.3);
        both(d::zoomMenoYaxes);
        // A window that resume has just set is already the narrowest allowed, so zoomMenoYaxes
        // leaves it unchanged.
        assertRange(920, 1080, plot.getRangeAxis());
        assertRange(24.8, 25.8, plot.getRangeAxis(1));

        // A span less than one tick above that window stops at it.
        plot.getRangeAxis().setRange(1000, 1170);
        ((NumberAxis) plot.getRangeAxis()).setTickUnit(new NumberTickUnit(20));
        plot.getRangeAxis(1).setRange(20, 21.2);
        ((NumberAxis) plot.getRangeAxis(1)).setTickUnit(new NumberTickUnit(0.5));
        both(d::zoomMenoYaxes);
        assertRange(1000, 1160, plot.getRangeAxis());
        assertRange(20, 21, plot.getRangeAxis(1));
    }

    @Test
    public void temperatureZoomsDoNothingWithoutTheTemperatureAxis() {
        // Without the temperature axis, the false calls must return quietly and leave the ADC axis
        // at its default.
        DrawLine d = chart(0);
        d.zoomPiuYaxes(false);
        d.zoomMenoYaxes(false);
        d.zoomInSuYaxes(false);
        d.zoomInGiuYaxes(false);
        assertRange(0, 16500, d.result.getXYPlot().getRangeAxis());
    }

    @Test
    public void zoomInSuAndGiuScrollOneTickAndStopAtTheirLimits() {
        DrawLine d = chart(1);
        XYPlot plot = d.result.getXYPlot();
        d.resume(1000);
        d.resume_temp(20);
        drawn(d);
        double adcTick = tick(plot.getRangeAxis()), tempTick = tick(plot.getRangeAxis(1));
        both(d::zoomInSuYaxes);
        // zoomInSuYaxes moves both bounds up by one tick and keeps the span.
        assertRange(920 + adcTick, 1080 + adcTick, plot.getRangeAxis());
        assertRange(19.5 + tempTick, 20.5 + tempTick, plot.getRangeAxis(1));
        both(d::zoomInGiuYaxes);
        // Two downward scrolls after one upward scroll leave the window one tick below where it
        // started.
        both(d::zoomInGiuYaxes);
        assertRange(920 - adcTick, 1080 - adcTick, plot.getRangeAxis());
        assertRange(19.5 - tempTick, 20.5 - tempTick, plot.getRangeAxis(1));

        d.resume_def();
        d.resume_def_temp();
        // Scrolling down from 0..16500 has no effect, because the lower bound already sits at the
        // floor.
        both(d::zoomInGiuYaxes);
        assertRange(0, 16500, plot.getRangeAxis());
        assertRange(0, 50, plot.getRangeAxis(1));

        // 16304 gives 16224..16384 and 49.5 gives 49..50; the test expects the upward scroll to
        // leave both windows in place here.
        d.resume(16304);
        d.resume_temp(49.5);
        both(d::zoomInSuYaxes);
        assertRange(16224, 16384, plot.getRangeAxis());
        assertRange(49, 50, plot.getRangeAxis(1));
    }

    @Test
    public void resumeCentresAWindowAndResumeDefRestoresTheDefaults() {
        DrawLine d = chart(1);
        XYPlot plot = d.result.getXYPlot();
        // Windows span 160 ADC units and 1 degree: 1000 becomes 920..1080 and 25.3 becomes
        // 24.8..25.8.
        d.resume(1000);
        d.resume_temp(25.3);
        assertRange(920, 1080, plot.getRangeAxis());
        assertRange(24.8, 25.8, plot.getRangeAxis(1));
        d.resume_def();
        d.resume_def_temp();
        assertRange(0, 16500, plot.getRangeAxis());
        assertRange(0, 50, plot.getRangeAxis(1));
    }

    @Test
    public void zoomXaxesChangeTheWindowByOneTickDownToTheSampling() {
        DrawLine d = chart(0);
        ValueAxis time = drawn(d).getDomainAxis();
        // The DateAxis tick size is in milliseconds, the same unit as the fixed auto range.
        double tick = ((DateAxis) time).getTickUnit().getSize();
        d.zoomPiuXaxes();
        // zoomPiuXaxes widens the window by one tick and copies the new width into dato_tempo_sec.
        assertEquals(60000 + tick, time.getFixedAutoRange(), EPS);
        assertEquals(60000 + tick, d.dato_tempo_sec, EPS);
        d.zoomMenoXaxes(1);
        assertEquals(60000, time.getFixedAutoRange(), EPS);
        assertEquals(60000, d.dato_tempo_sec, EPS);
        // With an argument of 1, the window does not go below 60000 ms, so this second call
        // changes nothing.
        d.zoomMenoXaxes(1);
        assertEquals(60000, time.getFixedAutoRange(), EPS);
    }

    @Test
    public void xSamplingTakesMinutesAndXFixedTestTakesSeconds() {
        DrawLine d = chart(0);
        d.x_sampling(5);
        // x_sampling takes minutes, so 5 × 60000 = 300000 ms; x_fixed_test takes seconds, so 30 ×
        // 1000 = 30000 ms.
        assertEquals(300000, d.get_x_fixed(), EPS);
        d.x_fixed_test(30);
        assertEquals(30000, d.get_x_fixed(), EPS);
    }

    @Test
    public void zoomPiuXaxesResetPinsTheTimeAxisUntilTheNextXCall() {
        DrawLine d = chart(0);
        ValueAxis time = d.result.getXYPlot().getDomainAxis();
        // Pins the axis: the lower bound is 5000 and the upper bound is the date's 1000000 ms plus
        // 3600000, which is 4600000, with auto range turned off.
        d.zoomPiuXaxesReset(5000, new Date(1000000), 3600000);
        assertFalse(time.isAutoRange());
        assertRange(5000, 4600000, time);
        // A later X call such as x_sampling turns auto range back on.
        d.x_sampling(1);
        assertTrue(time.isAutoRange());
        // Even with a third argument of 0 the axis is pinned, and the next zoomPiuXaxes turns auto
        // range back on.
        d.zoomPiuXaxesReset(5000, new Date(1000000), 0);
        d.zoomPiuXaxes();
        assertTrue(time.isAutoRange());
    }

    @Test
    public void limitSignReplacesBothMarkersWithGreenOnes() {
        DrawLine d = chart(0);
        // The second call replaces the first pair of markers instead of adding to it, so only
        // 10000 and 2000 remain.
        d.limit_sign(12000, 4000);
        d.limit_sign(10000, 2000);
        Set<Double> values = new HashSet<>();
        for (Object o : d.result.getXYPlot().getRangeMarkers(Layer.FOREGROUND)) {
            assertEquals(Color.GREEN, ((ValueMarker) o).getPaint());
            values.add(((ValueMarker) o).getValue());
        }
        assertEquals(2, d.result.getXYPlot().getRangeMarkers(Layer.FOREGROUND).size());
        assertEquals(new HashSet<>(Arrays.asList(10000.0, 2000.0)), values);
    }

    @Test
    public void timeLocalAndTimeUtcSetTheTimeLabel() {
        DrawLine d = chart(0);
        d.time_local();
        assertEquals("Time Local", d.result.getXYPlot().getDomainAxis().getLabel());
        d.time_utc();
        assertEquals("UTC", d.result.getXYPlot().getDomainAxis().getLabel());
    }

    @Test
    public void disableAdcAndTempHideAndShowTheirAxis() {
        DrawLine d = chart(1);
        XYPlot plot = d.result.getXYPlot();
        d.disable_adc(false);
        d.disable_temp(false);
        assertFalse(plot.getRangeAxis().isVisible() || plot.getRangeAxis(1).isVisible());
        d.disable_adc(true);
        d.disable_temp(true);
        assertTrue(plot.getRangeAxis().isVisible() && plot.getRangeAxis(1).isVisible());
    }

    @Test
    public void panelCallsSwitchZoomTracesAndSize() {
        DrawLine d = chart(0);
        // The ChartPanel is the first child of the DrawLine container.
        ChartPanel panel = (ChartPanel) d.getComponent(0);
        // Mouse zoom on the time axis stays off until enableMouseTrack(true) is called.
        assertFalse(panel.isDomainZoomable());
        d.enableMouseTrack(true);
        assertTrue(panel.isDomainZoomable());
        d.crossChart();
        assertTrue(panel.getHorizontalAxisTrace() && panel.getVerticalAxisTrace());
        d.crossChartDisable();
        assertFalse(panel.getHorizontalAxisTrace() || panel.getVerticalAxisTrace());
        // ridisegno resizes the inner ChartPanel to the panel's own size, here 400 × 300.
        d.setSize(400, 300);
        d.ridisegno();
        assertEquals(new Dimension(400, 300), panel.getSize());
    }
}
