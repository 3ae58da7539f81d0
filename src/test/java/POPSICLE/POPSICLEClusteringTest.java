/*
 * Drives POPSICLE commands end to end: each test writes a small input into a temporary folder,
 * calls POPSICLEMain.main with a command name and its flags, and reads back what the command
 * wrote. The shared ARFF from arff() holds three groups of two identical samples, so only one
 * three-way grouping fits it. The landscape test must run PerformKmeansClustering first, because
 * DrawClusterLandscape reads the clusters file that step writes.
 */
package POPSICLE;

import static Utilities.TestFiles.read;
import static Utilities.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The clustering, principal component and landscape commands, through POPSICLEMain. */
public class POPSICLEClusteringTest {

	@TempDir
	Path dir;

	/** Six samples in three groups on one line: -1, 0 and 1, in Convert2ARFFformat's layout. */
	String arff() throws Exception {
		return write(dir.resolve("b.arff"), "@RELATION POPSICLE\n@ATTRIBUTE chr1_10 NUMERIC\n@ATTRIBUTE chr1_20 NUMERIC\n@DATA\n"
				+ "-1,-1\n-1,-1\n0,0\n0,0\n1,1\n1,1\n");
	}

	@Test
	void kmeansWritesTheAssignmentsOfEveryNumberOfClusters() throws Exception {
		String clusters = dir.resolve("clusters.txt").toString();
		POPSICLEMain.main(new String[] { "PerformKmeansClustering", "-i", arff(), "-o", clusters, "-min", "2", "-max", "3" });
		// Expected layout: a header, then one assignment row per cluster count from min to max
		// (out[1] for 2, out[2] for 3), then a Metadata section from out[3], and last a Clusters
		// line followed by the recommended count.
		String[] out = read(dir.resolve("clusters.txt")).split("\n");
		assertEquals("minClusters\t2\tmaxClusters\t3", out[0]);
		assertEquals("Metadata", out[3]);
		assertEquals("Clusters", out[out.length - 2]);
		assertEquals("3", out[out.length - 1]);
		// Ids are compared with each other, not with fixed numbers: samples 0-1, 2-3 and 4-5 must
		// share an id, and the three ids must differ.
		String[] three = out[2].split("\t");
		assertEquals(three[0], three[1]);
		assertEquals(three[2], three[3]);
		assertEquals(three[4], three[5]);
		assertEquals(3, java.util.Set.of(three[0], three[2], three[4]).size());
	}

	@Test
	void kmeansDoesNotRecommendClustersOfOneSampleEach() throws Exception {
		// three clusters keep 0 and 1 together; four leave every sample alone, with no spread
		String arff = write(dir.resolve("line.arff"), "@RELATION POPSICLE\n@ATTRIBUTE chr1_10 NUMERIC\n@DATA\n0\n1\n10\n20\n");
		String clusters = dir.resolve("clusters.txt").toString();
		POPSICLEMain.main(new String[] { "PerformKmeansClustering", "-i", arff, "-o", clusters, "-min", "3", "-max", "4" });
		String[] out = read(dir.resolve("clusters.txt")).split("\n");
		// Four clusters are expected to score a Dunn index of 1.0, yet the recommendation on the
		// last line must still be 3.
		assertEquals("The Dunn index for 4 clusters is:1.0", out[5]);
		assertEquals("3", out[out.length - 1]);
	}

	@Test
	void landscapePlacesEveryClusterWhenTwoLieAtTheSameDistance() throws Exception {
		String clusters = dir.resolve("clusters.txt").toString();
		POPSICLEMain.main(new String[] { "PerformKmeansClustering", "-i", arff(), "-o", clusters, "-min", "3", "-max", "3" });
		POPSICLEMain.main(new String[] { "DrawClusterLandscape", "-c", clusters, "-i", arff(), "-o", dir.resolve("land.txt").toString() });
		String[] out = read(dir.resolve("land.txt")).split("\n");
		assertEquals(4, out.length, String.join("\n", out));
		// the middle group sits at the centre, the other two one unit from it
		String middle = read(dir.resolve("clusters.txt")).split("\n")[1].split("\t")[2];
		assertTrue(out[1 + Integer.parseInt(middle)].startsWith("1\t" + middle + "\t50\t50\t"));
		for (int ii = 1; ii < 4; ii++) {
			String[] row = out[ii].split("\t");
			assertEquals(ii - 1, Integer.parseInt(row[1]));
			double x = Double.parseDouble(row[2]) - 50, y = Double.parseDouble(row[3]) - 50;
			// Squared distance from the centre (50,50): 0 for the middle group and 1 for each
			// outer group, the groups at (-1,-1) and (1,1) being tied at about 1.41 from the
			// middle.
			assertEquals(row[1].equals(middle) ? 0 : 1, x * x + y * y, 1e-9);
		}
	}

	@Test
	void emAndHierarchicalClusteringWriteTheirModels() throws Exception {
		POPSICLEMain.main(new String[] { "PerformEMclustering", "-i", arff(), "-o", dir.resolve("em.txt").toString() });
		assertTrue(read(dir.resolve("em.txt")).contains("EM\n=="), read(dir.resolve("em.txt")));
		// s1 and s2 differ only by 0.1 on chr1_20, so the tree is expected to join them first,
		// each on a branch of 0.1.
		String csv = write(dir.resolve("b.csv"), "sample,chr1_10,chr1_20\ns1,0,0\ns2,0,0.1\ns3,1,1\nfiller,?,?\n");
		POPSICLEMain.main(new String[] { "PerformHierarchicalClustering", "-i", csv, "-o", dir.resolve("tree.txt").toString() });
		assertTrue(read(dir.resolve("tree.txt")).contains("((s1:0.1,s2:0.1):"), read(dir.resolve("tree.txt")));
	}

	@Test
	void scatterplotOpensItsWindowFromTheClassPath() throws Exception {
		String file = write(dir.resolve("pc.arff"), "@relation pc\n@data\n1.5,2.0\n-3.0,4.25\n");
		Thread window = new Thread(() -> POPSICLEMain.main(new String[] { "Scatterplot", "-i", file }));
		window.start();
		String points = "";
		// Polls every 200 ms for about 20 seconds at most; shownPoints throws
		// IllegalStateException until JavaFX has started and returns an empty string until a chart
		// is shown.
		for (int tries = 0; tries < 100 && points.isEmpty(); tries++) {
			Thread.sleep(200);
			try {
				points = ScatterplotTest.shownPoints();
			} catch (IllegalStateException notStartedYet) {
			}
		}
		assertEquals("1.5,2.0 -3.0,4.25", points);
		javafx.application.Platform.exit();
		window.join(20000);
	}

	@Test
	void principalComponentsAreWrittenAsArff() throws Exception {
		POPSICLEMain.main(new String[] { "FindPrincipalComponents", "-i", arff(), "-o", dir.resolve("pc.arff").toString() });
		// Both attributes are equal in every sample, so the component weighs them equally, 0.707
		// being about 1/sqrt(2).
		String pc = read(dir.resolve("pc.arff"));
		// one component along the line of the three groups, one value per sample
		assertTrue(pc.contains("@attribute 0.707chr1_10+0.707chr1_20 numeric"), pc);
		assertEquals(6, pc.substring(pc.indexOf("@data") + 6).trim().split("\n").length, pc);
	}
}
