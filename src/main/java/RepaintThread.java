/*
 * Loops while paused is zero, sleeping 200 ms and then repainting the whole canvas; an exception
 * from the sleep, such as an interrupt, ends the loop.
 */
import javax.microedition.lcdui.Canvas;

public class RepaintThread implements Runnable {

	Canvas canvas; // canvas to paint on
	volatile int paused = 0;
	int period = 1000;

	public RepaintThread(Canvas c) {
		canvas = c;
	}

	public void run() {
		while (true) {

			if (paused != 0)
				continue;

			// wait, then repaint screen
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				break;
			}
			canvas.repaint(0, 0, GameCanvas.W, GameCanvas.H);
		}
	}
}
