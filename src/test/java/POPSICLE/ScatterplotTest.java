/*
 * Tests the Scatterplot JavaFX application and supplies the helpers POPSICLEClusteringTest uses to
 * find its window. startFx starts the toolkit or accepts one already running, onFx runs work on
 * the JavaFX thread and blocks until it ends, and shownPoints reads the points of any open scatter
 * chart through onFx.
 */
package POPSICLE;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javafx.application.Platform;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.XYChart;
import javafx.stage.Stage;

public class ScatterplotTest {

	@TempDir
	Path dir;

	/** Starts JavaFX once for the whole test run; later calls find it running. */
	static void startFx() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		try {
			Platform.startup(started::countDown);
		} catch (IllegalStateException alreadyRunning) {
			started.countDown();
		}
		// Keeps the toolkit running after the last window closes, so later tests can open windows
		// again.
		Platform.setImplicitExit(false);
		started.await(20, TimeUnit.SECONDS);
	}

	/** Runs the action on the JavaFX thread and waits for it. */
	static void onFx(Runnable action) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				action.run();
			} finally {
				// Counting down in finally releases the waiting caller even when the action
				// throws.
				done.countDown();
			}
		});
		done.await(20, TimeUnit.SECONDS);
	}

	/** The points of the chart shown in one of the open windows, as "x,y". */
	static String shownPoints() throws Exception {
		StringBuilder points = new StringBuilder();
		onFx(() -> {
			for (javafx.stage.Window w : javafx.stage.Window.getWindows()) {
				// Only windows whose scene root is itself a ScatterChart count, and only the first
				// series of each is read.
				if (w.getScene() != null && w.getScene().getRoot() instanceof ScatterChart) {
					ScatterChart<?, ?> chart = (ScatterChart<?, ?>) w.getScene().getRoot();
					for (XYChart.Data<?, ?> d : chart.getData().get(0).getData())
						points.append(d.getXValue()).append(',').append(d.getYValue()).append(' ');
				}
			}
		});
		return points.toString().trim();
	}

	@Test
	void plotsOnePointPerRowAfterTheDataLine() throws Exception {
		Path file = dir.resolve("pc.arff");
		Files.writeString(file, "@relation pc\n@attribute a numeric\n@data\n1.5,2.0\n-3.0,4.25\n");
		Scatterplot.dataFile = file.toString();
		startFx();
		// A Stage must be created on the JavaFX thread, so the whole start runs through onFx;
		// dataFile is set beforehand.
		onFx(() -> new Scatterplot().start(new Stage()));
		assertEquals("1.5,2.0 -3.0,4.25", shownPoints());
		// The window list is copied first, since closing a stage removes it from that list during
		// the loop.
		onFx(() -> new java.util.ArrayList<>(javafx.stage.Window.getWindows()).forEach(w -> ((Stage) w).close()));
	}
}
