/*
 * Builds a baseline whose six samples fall into three tight pairs, converts it to ARFF and
 * clusters it into three groups with k-means. It then runs FindMix at several window sizes and
 * checks the windows it writes: one row per window that holds markers, placed inside fixed parts
 * of each chromosome. inputs() must run before windows(), which fills in and reuses the argument
 * array inputs() returns.
 */
package POPSICLE;

import static Utilities.TestFiles.read;
import static Utilities.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FindMix through POPSICLEMain, on a baseline of three groups of two samples. */
public class FindMixTest {

	@TempDir
	Path dir;

	/** Writes the baseline of these markers, its ARFF and its clusters file; returns FindMix's arguments. */
	String[] inputs(String... markers) throws Exception {
		// Column 0 is the chromosome and column 1 the position; ref and parent are fixed at A and
		// T, followed by six sample values.
		StringBuilder baseline = new StringBuilder("chr\tpos\tref\tparent\ts1\ts2\ts3\ts4\ts5\ts6\n");
		for (int i = 0; i < markers.length; i++) {
			// Marker i adds 0.01 * i to every sample; the third marker, for example, gives 0.02,
			// 0.04, 1.02, 1.04, 2.02 and 2.04, so each pair stays 0.02 apart and about 1 from the
			// next pair.
			double noise = 0.01 * i;
			baseline.append(markers[i].replace(' ', '\t') + "\tA\tT\t" + noise + "\t" + (0.02 + noise) + "\t" + (1 + noise) + "\t"
					+ (1.02 + noise) + "\t" + (2 + noise) + "\t" + (2.02 + noise) + "\n");
		}
		String file = write(dir.resolve("baseline.txt"), baseline.toString());
		String arff = dir.resolve("baseline.arff").toString(), clusters = dir.resolve("clusters.txt").toString();
		POPSICLEMain.main(new String[] { "Convert2ARFFformat", "-i", file, "-o", arff });
		POPSICLEMain.main(new String[] { "PerformKmeansClustering", "-i", arff, "-o", clusters, "-min", "3", "-max", "3" });
		Files.createDirectories(dir.resolve("temp"));
		// args[10], the value after -w, is set by windows() before each run.
		return new String[] { "FindMix", "-i", file, "-a", arff, "-c", clusters, "-o", dir.resolve("mix.txt").toString(), "-w", "", "-t",
				dir.resolve("temp").toString() };
	}

	/** Runs FindMix with this window size and returns each window as "chr strt end numberOfMarkers". */
	List<String> windows(String[] args, int windowSize) throws Exception {
		args[10] = "" + windowSize;
		// The test fails, and FindMix is stopped, if the run takes over 60 seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> POPSICLEMain.main(args));
		String[] out = read(dir.resolve("mix.txt")).split("\n");
		assertEquals("Chr\tstrt\tend\ts1\ts2\ts3\ts4\ts5\ts6\tnumberOfMarkers", out[0]);
		assertEquals("glob", out[1].split("\t")[0]);
		List<String> windows = new ArrayList<>();
		// Row 0 is the header and row 1 the glob row, so windows start at row 2; their ten columns
		// are chr, strt, end, the six samples and the marker count.
		for (int i = 2; i < out.length; i++) {
			String[] row = out[i].split("\t");
			assertEquals(10, row.length, out[i]);
			windows.add(row[0] + " " + row[1] + " " + row[2] + " " + row[9]);
		}
		return windows;
	}

	@Test
	void everyMarkerFallsInExactlyOneClosedWindow() throws Exception {
		// chr1 is cut in parts (0,200] (200,400] (400,600] (600,800] (800,1000]; the fourth is empty
		String[] args = inputs("chr1 1", "chr1 101", "chr1 129", "chr1 150", "chr1 201", "chr1 329", "chr1 500", "chr1 1000", "chr2 1", "chr2 2");
		// Each part's windows start at its first marker and step by the window size, and a window
		// with no marker writes no row. In (200,400] with size 100, marker 201 opens 201-300 and
		// 329 falls in 301-400. The end is start + size - 1 even past the part's bound, as in
		// 1000-1099.
		assertEquals(List.of("chr1 1 100 1", "chr1 101 200 3", "chr1 201 300 1", "chr1 301 400 1", "chr1 500 599 1", "chr1 1000 1099 1",
				"chr2 1 100 2"), windows(args, 100));
		// With size 128, the first part gives 1-128 holding 1 and 101, then 129-256 holding 129
		// and 150; 201 belongs to the next part, whose windows are 201-328 and 329-456.
		assertEquals(List.of("chr1 1 128 2", "chr1 129 256 2", "chr1 201 328 1", "chr1 329 456 1", "chr1 500 627 1", "chr1 1000 1127 1",
				"chr2 1 128 2"), windows(args, 128));
	}

	@Test
	void theFirstPartWithMarkersStartsTheOutputFile() throws Exception {
		write(dir.resolve("mix.txt"), "left from an earlier run\n");
		// All markers lie in the last part, (800,1000], so no earlier part writes a row.
		String[] args = inputs("chr1 900", "chr1 950", "chr1 1000");
		assertEquals(List.of("chr1 900 999 2", "chr1 1000 1099 1"), windows(args, 100));
	}

	@Test
	void aWindowThatCannotBeClusteredWritesNoRow() throws Exception {
		// two clusters among three samples leave no number of clusters to try
		String baseline = write(dir.resolve("b.txt"), "chr\tpos\tref\tparent\ts1\ts2\ts3\nchr1\t1\tA\tT\t0\t0.02\t1\nchr1\t2\tA\tT\t0.01\t0.03\t1.01\n");
		String arff = dir.resolve("b.arff").toString();
		POPSICLEMain.main(new String[] { "Convert2ARFFformat", "-i", baseline, "-o", arff });
		// In this hand-made clusters file the minimum and maximum are both 2, with one value per
		// sample on the next line.
		String clusters = write(dir.resolve("c.txt"), "minClusters\t2\tmaxClusters\t2\n0\t0\t1\t\nMetadata\nClusters\n2");
		Files.createDirectories(dir.resolve("temp"));
		POPSICLEMain.main(new String[] { "FindMix", "-i", baseline, "-a", arff, "-c", clusters, "-o", dir.resolve("mix.txt").toString(), "-w", "100", "-t",
				dir.resolve("temp").toString() });
		assertFalse(read(dir.resolve("mix.txt")).contains("chr1"));
	}
}
