package aries;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jfree.data.time.Millisecond;

/**
 * Example host program: opens a DrawLine with the temperature axis in a window and feeds it one
 * ADC sample and one temperature sample a second.
 */
public class DrawLineExample {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            DrawLine panel = new DrawLine();
            panel.getDispositivoTemp(1);
            panel.initChart();
            panel.limit_sign(12000, 4000);

            JFrame frame = new JFrame("DrawLine example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(panel);
            frame.setSize(800, 700);
            frame.setVisible(true);

            int[] tick = {0};
            new Timer(1000, e -> {
                double t = tick[0]++;
                Millisecond now = new Millisecond();
                panel.series.add(now, 8000 + 6000 * Math.sin(t / 10));
                panel.series2.add(now, 25 + 5 * Math.sin(t / 30));
            }).start();
        });
    }
}
