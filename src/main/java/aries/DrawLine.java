/*
 * A Swing panel that wraps a JFreeChart time-series chart of ADC counts over time, with a second
 * temperature axis on index 1 when dispositivo is 1. Callers fill the public series and series2
 * directly. initChart must run after construction, and after getDispositivoTemp if the temperature
 * axis is wanted, because it creates plot, chartPanel and the markers that most other methods use.
 * The Y methods move or resize a range axis by its current tick unit, within limits taken from the
 * soglia fields or from 50 and 1 degrees. The X methods change the width of the trailing time
 * window in milliseconds, and limit_sign replaces the two horizontal threshold lines.
 */
package aries;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class DrawLine extends JPanel {
    
    /**
     * Holds the ADC points. initChart wraps it as dataset 0, shown on the left axis, with one
     * period per millisecond.
     */
    public TimeSeries series;
    /**
     * Plotted only if dispositivo was 1 when createChart ran, because only then does it get a
     * dataset, renderer and axis.
     */
    public TimeSeries series2;
    private ChartPanel chartPanel; //grafico     
    private XYPlot plot;
    /**
     * Read by createChart and by the temperature branch of every Y zoom method. Only the value 1
     * builds and drives axis 1, so it has to be set before initChart.
     */
    int dispositivo=0;//parte con il dispositivo con un solo sensore ma poi può verirficare se cambiare
    Double minval=0.0;
    Double maxval=50.0;
    /**
     * Only chooses the time-axis label, both in createChart and in time_utc/time_local.
     */
    int time=0;//0= utc 1=locale
    Font font_tick,font_lab;
    
    XYItemRenderer renderer;
    JFreeChart result;
    ValueMarker marker;
    ValueMarker marker2;
    /**
     * Upper threshold: the initial upper marker line and the upper-bound limit in zoomInSuYaxes;
     * limit_sign overwrites it.
     */
    public int soglia_sup=16383;
    /**
     * Limit for both the span and the upper bound in the ADC branch of zoomPiuYaxes.
     */
    public int soglia_supRound=16385;
    /**
     * Default top of the ADC axis, used by createChart, resume_def and as the cap in zoomPiuYaxes.
     */
    public double soglia_supMax=16500;
    int soglia_inf=0;
    /**
     * Current width of the time window in milliseconds (60000 = one minute). Only zoomPiuXaxes and
     * zoomMenoXaxes update it.
     */
    public double dato_tempo_sec=1*60000;//valore in ms definizione di 1 minuto

    /**
     * Creates the fonts and both series but not the chart. BorderLayout lets the ChartPanel added
     * later by initChart fill the panel.
     */
    public DrawLine() 
     {   
        font_tick=new Font("Lato Regular",Font.PLAIN,12);  
        font_lab= new Font("Lato Regular",Font.PLAIN,18);  
        series = new TimeSeries("ADC Count", Millisecond.class);         
        series2 = new TimeSeries("Internal Temperature [°C]", Millisecond.class);
        setBounds(55,20,770,650); 
        setVisible(true);  
        setLayout(new BorderLayout()); 
      
      
    }
    /**
     * Restores the ADC axis to 0..soglia_supMax, the same range createChart sets.
     */
    public void resume_def()
    {
    
       plot.getRangeAxis().setRange(0,soglia_supMax); 
    }
   
    /**
     * Needs the temperature axis built by createChart, which only exists with dispositivo 1.
     */
    public void resume_def_temp()
    {
          plot.getRangeAxis(1).setRange(0,50);  
    }
    
    /**
     * Shows a 160-count window centred on the value, e.g. center 1000 gives 920..1080. This is the
     * same minimum span zoomMenoYaxes keeps.
     */
    public void resume(int center)
    {
        plot.getRangeAxis().setRange(center-80,center+80);    
    }
    
    /**
     * Shows a one-degree window, e.g. 25.0 gives 24.5..25.5.
     */
    public void resume_temp(double center)
    {
          plot.getRangeAxis(1).setRange(center-0.5,center+0.5);   
    }
    
    /**
     * Call after this panel is resized so the chart follows its size.
     */
    public void ridisegno()
    {
        chartPanel.setSize(getSize());
    }
    /**
     * Widens the chosen axis upward by one tick while keeping the lower bound. ADC_TEMP true means
     * the ADC axis, false means the temperature axis. In the temperature branch, e.g. 20..30 with
     * tick 2 becomes 20..32, and an upper bound above 50 snaps to 50.
     */
    public void zoomPiuYaxes(boolean ADC_TEMP)//controllare per le temote massimo
    {
        if(!ADC_TEMP)
        {  
            if(dispositivo==1) 
            {
                //controllare il massimo
                Double upper=plot.getRangeAxis(1).getUpperBound();
                Double lower=plot.getRangeAxis(1).getLowerBound();         
                Double delta=upper-lower;
                if(delta<50)//controllare se mettere 40
                {  
                    NumberAxis rangeaxis=(NumberAxis)plot.getRangeAxis(1);
                    TickUnit tu=rangeaxis.getTickUnit();        
                    double size=tu.getSize();
                    if(upper>50)
                    {
                        plot.getRangeAxis(1).setRange(lower,50);
                    }
                    else
                    {
                        plot.getRangeAxis(1).setRange(lower,upper+size);         
                    }
                }
            }
        }
        else
        {  
                // ADC branch: e.g. 0..1000 with tick 100 becomes 0..1100, and once the upper bound
                // passes soglia_supRound it jumps to soglia_supMax.
                Double upper=plot.getRangeAxis().getUpperBound();
                Double lower=plot.getRangeAxis().getLowerBound();         
                Double delta=upper-lower;
                if(delta<soglia_supRound)
                {
                    NumberAxis rangeaxis=(NumberAxis)plot.getRangeAxis();
                    TickUnit tu=rangeaxis.getTickUnit();        
                    double size=tu.getSize();
                    if(upper>soglia_supRound)
                    {
                      plot.getRangeAxis().setRange(lower,soglia_supMax);
                    }
                    else
                    {
                        plot.getRangeAxis().setRange(lower,upper+size);  
                    }
                }
        }
    }       
       
    /**
     * Narrows the chosen axis by lowering its upper bound one tick, keeping the lower bound. The
     * span never drops below 1 degree or 160 counts.
     */
    public void zoomMenoYaxes(boolean ADC_TEMP)
    {  
       if(!ADC_TEMP)
        {   
          if(dispositivo==1){//parte con il dispositivo con un solo sensore ma poi può verirficare se cambiare       
            //controllare il massimo
            Double upper=plot.getRangeAxis(1).getUpperBound();
            Double lower=plot.getRangeAxis(1).getLowerBound();         
            Double delta=upper-lower;
            if(delta>1)
            {        
                NumberAxis rangeaxis=(NumberAxis)plot.getRangeAxis(1);
                TickUnit tu=rangeaxis.getTickUnit();        
                double size=tu.getSize();
                // Math.max keeps the one-degree floor, e.g. 20..21.5 with tick 1 gives max(20.5,
                // 21) = 21.
                plot.getRangeAxis(1).setRange(lower,Math.max(upper-size,lower+1));                        
            }
          }
        }
        else
        {  
        
        Double upper=plot.getRangeAxis().getUpperBound();
        Double lower=plot.getRangeAxis().getLowerBound(); 
        Double delta=upper-lower;
   
        if(delta>160)
        {  
            NumberAxis rangeaxis=(NumberAxis)plot.getRangeAxis();
            TickUnit tu=rangeaxis.getTickUnit();        
            double size=tu.getSize();
            System.out.println(size);
            // e.g. 0..200 with tick 50 gives max(150, 160), so the result is 0..160.
            plot.getRangeAxis().setRange(lower,Math.max(upper-size,lower+160));          
        }        
        
        }
    }         
       
    /**
     * Scrolls the chosen axis down one tick, keeping its span. It acts only while the lower bound
     * is above 0.
     */
    public void zoomInGiuYaxes(boolean ADC_TEMP)
    {  
       if(!ADC_TEMP)
        {   
          if(dispositivo==1){//parte con il dispositivo con un solo sensore ma poi può verirficare se cambiare       
            //controllare il massimo
            Double upper=plot.getRangeAxis(1).getUpperBound();
            Double lower=plot.getRangeAxis(1).getLowerBound();         
           if(lower>0)
            {        
                NumberAxis rangeaxis=(NumberAxis)plot.getRangeAxis(1);
                TickUnit tu=rangeaxis.getTickUnit();        
                double size=tu.getSize();
                // Both bounds move together, e.g. 20..30 with tick 2 becomes 18..28.
                plot.getRangeAxis(1).setRange(lower-size,upper-size);                               
            }
          }                  
        }
        else
        {  
           Double upper=plot.getRangeAxis().getUpperBound();
           Double lower=plot.getRangeAxis().getLowerBound();         
           if(lower>0)
            {        
                NumberAxis rangeaxis=(NumberAxis)plot.getRangeAxis();
                TickUnit tu=rangeaxis.getTickUnit();        
                double size=tu.getSize();
                plot.getRangeAxis().setRange(lower-size,upper-size);                               
            }
        }
    }   
        
    /**
     * Scrolls the chosen axis up one tick, keeping its span. Temperature stops once the upper
     * bound reaches 50, ADC once it passes soglia_sup.
     */
    public void zoomInSuYaxes(boolean ADC_TEMP)//controllare per le telemetrie massimo inseire da qualche parte        
    {
         if(!ADC_TEMP)
         {     
            if(dispositivo==1){//parte con il dispositivo con un solo sensore ma poi può verirficare se cambiare       
            //controllare il massimo
            Double upper=plot.getRangeAxis(1).getUpperBound();  
            Double lower=plot.getRangeAxis(1).getLowerBound();
          
            if(upper<50)//controllare il 50
            {          
                NumberAxis rangeaxis=(NumberAxis)plot.getRangeAxis(1);
                TickUnit tu=rangeaxis.getTickUnit();        
                double size=tu.getSize();
                plot.getRangeAxis(1).setRange(lower+size,upper+size);                 
            }
          }               
        }
        else
        {   
            Double upper=plot.getRangeAxis().getUpperBound();
            Double lower=plot.getRangeAxis().getLowerBound();
            // Uses soglia_sup, so a call to limit_sign also moves this stop.
            if(upper<=soglia_sup)
            {                
                NumberAxis rangeaxis=(NumberAxis)plot.getRangeAxis();
                TickUnit tu=rangeaxis.getTickUnit();        
                double size=tu.getSize();
                plot.getRangeAxis().setRange(lower+size,upper+size);               
            }
        }
    }   
   
        /**
         * Widens the trailing time window by one domain tick, e.g. 60000 ms with a 10000 ms tick
         * becomes 70000.
         */
        public void zoomPiuXaxes(){
       
        ValueAxis xaxis=plot.getDomainAxis();        
        Double width=xaxis.getFixedAutoRange();
       
        DateAxis domainAxis = (DateAxis)plot.getDomainAxis();
        TickUnit tu = domainAxis.getTickUnit();
        double size=tu.getSize();                
        // Auto range is switched back on so the window follows the newest data again, even after
        // zoomPiuXaxesReset fixed it.
        xaxis.setAutoRange(true);         
        xaxis.setFixedAutoRange(width+size);  
        dato_tempo_sec=width+size;
    }
        
    /**
     * Sets an explicit time range, which in JFreeChart turns auto range off. The lower bound is
     * used as given in axis milliseconds, and the upper is the date's epoch milliseconds plus
     * local.
     */
    public void zoomPiuXaxesReset(long seconds,Date data,int local){
        ValueAxis xaxis=plot.getDomainAxis();        
        System.out.println(xaxis.getRange());
        xaxis.setRange(seconds,data.getTime()+local);        
    }   
    
    
    
    /**
     * Narrows the trailing window by one tick unless it is already at or below sampl minutes. e.g.
     * sampl 1 with 60000 ms stays put, and 70000 with a 10000 tick becomes 60000.
     */
    public void zoomMenoXaxes(int sampl){
       
        ValueAxis xaxis=plot.getDomainAxis();        
        Double width=xaxis.getFixedAutoRange();
       
        DateAxis domainAxis = (DateAxis)plot.getDomainAxis();
        TickUnit tu = domainAxis.getTickUnit();
        double size=tu.getSize();                          
        if(width<=sampl*60000){ //non si scende sotto la durata di campionamento           
            
        }
        else
        {          
            xaxis.setAutoRange(true);  
            xaxis.setFixedAutoRange(width-size);
            dato_tempo_sec=width-size;  
        }
    }
    
   
  
   
     /**
      * Builds dataset 0, the chart and its ChartPanel. The background is transparent, and the
      * popup menu, legend and mouse zoom are switched off, so axis changes come only from the
      * methods of this class.
      */
     public void initChart(){
        
           TimeSeriesCollection dataset = new TimeSeriesCollection(series);
            JFreeChart chart = createChart(dataset);    //init chart
            chartPanel = new ChartPanel(chart);
            add(chartPanel);  
            Color trans=new Color(255,255,255,0);
            chart.setBackgroundPaint(trans);                      
            chart.setBorderVisible(false);
            plot.setOutlineVisible(false);
            // Needed because the ChartPanel otherwise keeps the size it was created with, the same
            // reason ridisegno exists.
            chartPanel.setSize(getSize());          
            chartPanel.setPopupMenu(null);          
            chart.removeLegend();          
            chartPanel.setDomainZoomable(false);
            chartPanel.setRangeZoomable(false);
        
    }
    
    /**
     * Turns drag-to-zoom on or off for the time axis only; range zoom stays off from initChart.
     */
    public void enableMouseTrack(boolean status){
            chartPanel.setDomainZoomable(status);
    
    }
    
    /**
     * Shows crosshair lines that follow the mouse on both axes.
     */
    public void crossChart(){
        chartPanel.setHorizontalAxisTrace(true);
        chartPanel.setVerticalAxisTrace(true);
    }
    
    public void crossChartDisable(){
        chartPanel.setHorizontalAxisTrace(false);
        chartPanel.setVerticalAxisTrace(false);
    }
    
    /**
     * Besides building the chart, it fills the fields result, plot, renderer, marker and marker2
     * that the other methods rely on. The initial markers sit at 0 and soglia_sup.
     */
    private JFreeChart createChart(final XYDataset dataset) {
      
        result = ChartFactory.createTimeSeriesChart("","Time","ADC Count",dataset, true, true, false);
        plot = result.getXYPlot();        
        plot.setBackgroundPaint(new Color(0xFFFFFF));
        plot.setDomainGridlinesVisible(true);
        plot.setDomainGridlinePaint(Color.lightGray);
        plot.setRangeGridlinesVisible(true);
        plot.setRangeGridlinePaint(Color.lightGray);
        //marker
        marker=new ValueMarker(0);
        marker2=new ValueMarker(soglia_sup);
        plot.addRangeMarker(marker);
        plot.addRangeMarker(marker2);  
        Color white=new Color(255,255,255);
        plot.setBackgroundPaint(white);    
        
        //PARTE INSERITA PER IL TERZO ASSE(Y2) QUINDI USO UN ALTRO DATASET CON IL DATO DELLA TEMPERATURA
        
        if(dispositivo==1){
            
            TimeSeriesCollection dataset2 = new TimeSeriesCollection(series2);                 
            // The temperature data goes in as dataset 1, with its own renderer (blue line, no
            // shapes) and its own axis. Mapping dataset 1 to range axis 1 keeps it off the ADC
            // scale.
            plot.setDataset(1,dataset2);  
            
            NumberAxis numberaxis = new NumberAxis("Internal Temperature [°C]");
            numberaxis.setAutoRangeIncludesZero(false);
           
            XYLineAndShapeRenderer r2 = new XYLineAndShapeRenderer();       
            r2.setSeriesPaint(0, Color.BLUE);             
            r2.setSeriesShapesVisible(0, false);    //niente pallini sulla linea
            r2.setSeriesShapesVisible(1, false);    //niente pallini sulla linea
            plot.setRenderer(1, r2);       
            plot.setRangeAxis(1, numberaxis);            
            plot.mapDatasetToRangeAxis(1, 1);  
            ValueAxis yaxis2=plot.getRangeAxis(1);            
            yaxis2.setRange(0,50); 
            yaxis2.setTickLabelFont(font_tick);
            yaxis2.setLabelFont(font_lab);
        }
      
       //fine della parte del terzo asse
              
        renderer =result.getXYPlot().getRenderer(); 
        
        final ValueAxis xaxis=plot.getDomainAxis();        
       
        xaxis.setAutoRange(true);
        // The trailing window starts at 60000 ms, matching the starting value of dato_tempo_sec.
        xaxis.setFixedAutoRange(60000);    //inizialmente è settato a 60 sec
        xaxis.setVerticalTickLabels(true);
        
        //Axis Y
        final ValueAxis yaxis=plot.getRangeAxis();
        // A fixed range here turns auto range off, so the ADC axis does not rescale to the data.
        yaxis.setRange(0,soglia_supMax);
        
        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        // The "####" pattern prints ADC ticks as whole numbers without separators.
        DecimalFormat dec_axe = new DecimalFormat("####");//solo la parte intera, senza decimali
        rangeAxis.setNumberFormatOverride(dec_axe);  

        DateAxis domainAxis = (DateAxis) plot.getDomainAxis();             
        if(time==0) domainAxis.setLabel("UTC");
        if(time==1) domainAxis.setLabel("Time Local");

        
        yaxis.setTickLabelFont(font_tick);//questo setta riguarda le singole tacche
        xaxis.setTickLabelFont(font_tick);//questo setta riguarda le singole tacche
         
        domainAxis.setLabelFont(font_lab);//etichetta che contiene l'asse
        rangeAxis.setLabelFont(font_lab);
		
        return result;
    }
    
    /**
     * Despite its name, it only stores the device type. It must come before initChart to affect
     * the axes.
     */
    public void getDispositivoTemp(int dispositivo){
        this.dispositivo=dispositivo;
    }
    
    /**
     * Changes only the label and the field; the time values of the data are not converted.
     */
    public void time_utc(){
        time=0;
        DateAxis domainAxis = (DateAxis) plot.getDomainAxis();             
        domainAxis.setLabel("UTC");//devo settare anche gli altri ma non necessario   
    }
    
    public void time_local(){
        time=1;
        DateAxis domainAxis = (DateAxis) plot.getDomainAxis(); 
        domainAxis.setLabel("Time Local");
    }
	
    /**
     * Passing true shows the ADC axis and false hides it; the series itself stays drawn.
     */
    public void disable_adc(boolean stato){
        ValueAxis yaxis=plot.getRangeAxis();         
        yaxis.setVisible(stato);
    }
    
    /**
     * Same for the temperature axis, which has to exist (dispositivo 1 at init).
     */
    public void disable_temp(boolean stato){
        ValueAxis yaxis=plot.getRangeAxis(1);         
        yaxis.setVisible(stato);
    }

    
    /**
     * Converts minutes to milliseconds, e.g. 2 gives a 120000 ms window. It leaves dato_tempo_sec
     * unchanged.
     */
    public void x_sampling(double sampl){
        ValueAxis xaxis=plot.getDomainAxis();
        xaxis.setAutoRange(true);
        xaxis.setFixedAutoRange(sampl*60000); 
    }
    
     /**
      * Converts seconds to milliseconds, e.g. 30 gives 30000.
      */
     public void x_fixed_test(double sampl){
            ValueAxis xaxis=plot.getDomainAxis();
            xaxis.setAutoRange(true);
            xaxis.setFixedAutoRange(sampl*1000); 
      }
    
     /**
      * Returns the current trailing window width in milliseconds.
      */
     public double get_x_fixed(){
            ValueAxis xaxis=plot.getDomainAxis();            
            return xaxis.getFixedAutoRange();
            
    }
    
    /**
     * Removes the old markers first so repeated calls don't stack lines. It then draws both limits
     * as solid green lines; the new upper limit also becomes the stop for zoomInSuYaxes.
     */
    public void limit_sign(int limit_sup,int limit_inf){//per inserire se entro su tot dato devo prenderlo in considerzione
               
            plot.removeRangeMarker(marker);  
            plot.removeRangeMarker(marker2); 
            soglia_sup=limit_sup;
            soglia_inf=limit_inf;
            //marker
            marker = new ValueMarker(soglia_sup);
            marker.setPaint(Color.GREEN);      
            Stroke solid = new BasicStroke(1f);
            marker.setStroke(solid);  
            marker2 = new ValueMarker(soglia_inf);
            marker2.setPaint(Color.GREEN);         
            marker2.setStroke(solid); 
            plot.addRangeMarker(marker);
            plot.addRangeMarker(marker2);
          
    }

}
