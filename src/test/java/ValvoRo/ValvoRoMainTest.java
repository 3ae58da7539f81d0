/*
 * Runs ConvertPopsicle2highlightFiles of ValvoRoMain on a hand-made cluster table, baseline and
 * cluster file, and checks the links file it writes. Samples are grouped by the assignments for
 * the chosen cluster count, each group's baseline mean sets the links between groups, and the
 * lines are sorted before comparing because their order is not fixed.
 */
package ValvoRo;

import static Utilities.TestFiles.read;
import static Utilities.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ValvoRoMainTest {

	@TempDir
	Path dir;

	@Test
	void highlightFilesLinkTheClustersOfTheChosenCount() throws Exception {
		String mix = write(dir.resolve("mix.txt"), "Chr\tstrt\tend\ts1\ts2\ts3\ts4\ts5\ts6\tnumberOfMarkers\n"
				+ "glob\tglobstrt\tglobend\tred\tred\tblue\tblue\tbrown\tbrown\t0\n"
				+ "chr1\t1\t100\tred\tred\tblue\tblue\tbrown\tbrown\t2\nchr1\t101\t200\tred\tred\tblue\tred\tbrown\tbrown\t2\n");
		// Baseline values give means 0 for s1–s2, 1 for s3–s4 and 3 for s5–s6 under the
		// three-cluster assignment.
		String baseline = write(dir.resolve("baseline.txt"), "chr\tpos\tref\tparent\ts1\ts2\ts3\ts4\ts5\ts6\n"
				+ "chr1\t10\tA\tT\t0\t0\t1\t1\t3\t3\n");
		// minClusters 3: the chosen count's assignments stand on the second line
		String clusters = write(dir.resolve("clusters.txt"), "minClusters\t3\tmaxClusters\t4\n0\t0\t1\t1\t2\t2\n0\t0\t1\t3\t2\t2\n"
				+ "Metadata\nClusters\n3\n");
		// The ids fall as the distance between means grows: distance 3 gives 0.0, 2 gives 33.33…
		// and 1 gives 66.66….
		ValvoRoMain.main(new String[] { "ConvertPopsicle2highlightFiles", "-i", mix, "-b", baseline, "-c", clusters, "-o", dir.toString() });
		// cluster means 0, 1 and 3, each shown by its second sample, the link's width by their distance
		assertEquals("s2 50 148 s6 50 148 id=0.0\ns2 83 115 s4 83 115 id=66.66666666666667\ns4 66 132 s6 66 132 id=33.33333333333334\n",
				sorted(read(dir.resolve("links.txt"))));
	}

	static String sorted(String lines) {
		// A TreeSet both sorts the lines and merges any repeats, and a final newline is added to
		// match the file's last line.
		return String.join("\n", new java.util.TreeSet<>(java.util.List.of(lines.split("\n")))) + "\n";
	}
}
