/*
 * Feeds hand-written FindMix output files, each a header, a glob row and one row per window, to
 * the commands that read them, and compares the files or columns those commands write. classes()
 * puts s1 to s4 in class A and s5 to s8 in class B for the genotype-phenotype commands.
 */
package POPSICLE;

import static Utilities.TestFiles.read;
import static Utilities.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The commands that read FindMix's output, through POPSICLEMain. */
public class MixAnalysisTest {

	@TempDir
	Path dir;

	/**
	 * There are eight samples; each test appends the glob row's sample values and 0 as its marker
	 * count.
	 */
	static final String MIX_HEADER = "Chr\tstrt\tend\ts1\ts2\ts3\ts4\ts5\ts6\ts7\ts8\tnumberOfMarkers\nglob\tglobstrt\tglobend";

	@Test
	void polishKeepsEachSampleOwnColourInAShortFile() throws Exception {
		// The input sits in run.1, a directory name containing a dot, and the output is expected
		// beside it as mix_polished.txt.
		String mix = write(dir.resolve("run.1/mix.txt"), "Chr\tstrt\tend\ts1\ts2\tnumberOfMarkers\nglob\tglobstrt\tglobend\tred\tblue\t0\n"
				+ "chr1\t1\t100\tred\twhite\t3\nchr1\t101\t200\tred\twhite\t2\nchr1\t201\t300\tblue\twhite\t4\n");
		POPSICLEMain.main(new String[] { "PolishPopsicle", "-i", mix, "-w", "5" });
		// With three windows, fewer than -w 5, s1's lone blue window becomes red like its other
		// two while s2 stays white; the numberOfMarkers column is dropped and the glob row kept.
		assertEquals("Chr\tstrt\tend\ts1\ts2\nglob\tglobstrt\tglobend\tred\tblue\n"
				+ "chr1\t1\t100\tred\twhite\nchr1\t101\t200\tred\twhite\nchr1\t201\t300\tred\twhite\n",
				read(dir.resolve("run.1/mix_polished.txt")));
	}

	@Test
	void indexRecodesEachWindowByFirstAppearance() throws Exception {
		String mix = write(dir.resolve("mix.txt"), "Chr\tstrt\tend\ts1\ts2\ts3\tnumberOfMarkers\nglob\tglobstrt\tglobend\tred\tblue\tred\t0\n"
				+ "chr1\t1\t100\tblue\tred\tblue\t3\n");
		POPSICLEMain.main(new String[] { "IndexMixedFile", "-i", mix, "-o", dir.resolve("index.txt").toString() });
		// Each window's colours are numbered in order of first appearance, blue 0 then red 1, so
		// blue red blue becomes 0 1 0; the header keeps numberOfMarkers, but the glob row and the
		// count are not written.
		assertEquals("Chr\tstrt\tend\ts1\ts2\ts3\tnumberOfMarkers\nchr1\t1\t100\t0\t1\t0\n", read(dir.resolve("index.txt")));
	}

	String classes() throws Exception {
		return write(dir.resolve("classes.txt"), "s1\tA\ns2\tA\ns3\tA\ns4\tA\ns5\tB\ns6\tB\ns7\tB\ns8\tB\n");
	}

	@Test
	void associationScoresAsTheBootstrapFullRunDoes() throws Exception {
		// red is all of A and a quarter of B: blue's class B must not be held to A's proportion
		String mix = write(dir.resolve("mix.txt"), MIX_HEADER + "\tred\tred\tred\tred\tblue\tblue\tblue\tblue\t0\n"
				+ "chr1\t1\t100\tred\tred\tred\tred\tred\tblue\tblue\tblue\t3\n");
		// Both commands read the same one-window file, and the bootstrap run with -n 0 must give
		// the association's score.
		POPSICLEMain.main(new String[] { "FindGenotypePhenotypeAssociation", "-i", mix, "-c", classes(), "-o", dir.resolve("assoc.txt").toString() });
		POPSICLEMain.main(new String[] { "FindGenotypePhenotypeBootstrap", "-i", mix, "-c", classes(), "-o", dir.resolve("boot.txt").toString(), "-n",
				"0" });
		String[] assoc = read(dir.resolve("assoc.txt")).split("\n");
		String[] boot = read(dir.resolve("boot.txt")).split("\n");
		assertEquals("Chromosome\tStart\tEnd\tScore\tnumberOfMarkers\tp-value", assoc[0]);
		// The file holds one header line and one row for the single window.
		assertEquals(2, assoc.length);
		// Column 3 is the score in both files, compared within 1e-9.
		assertEquals(Double.parseDouble(boot[1].split("\t")[3]), Double.parseDouble(assoc[1].split("\t")[3]), 1e-9, assoc[1] + "\n" + boot[1]);
	}

	@Test
	void bootstrapCountsEveryEqualNullScoreAsAtOrAbove() throws Exception {
		StringBuilder mix = new StringBuilder(MIX_HEADER + "\tred\tred\tred\tred\tblue\tblue\tblue\tblue\t0\n");
		for (int i = 0; i < 3; i++)
			mix.append("chr1\t" + (100 * i + 1) + "\t" + (100 * i + 100) + "\tred\tred\tblue\tblue\tred\tred\tblue\tblue\t2\n");
		String input = write(dir.resolve("mix.txt"), mix.toString());
		POPSICLEMain.main(new String[] { "FindGenotypePhenotypeBootstrap", "-i", input, "-c", classes(), "-o", dir.resolve("boot.txt").toString(), "-n",
				"0" });
		String[] out = read(dir.resolve("boot.txt")).split("\n");
		// There is a header plus the three windows; column 5 is p_val, and since each locus ties
		// every score, all three must be 1.0.
		assertEquals(4, out.length);
		for (int i = 1; i < 4; i++)
			assertEquals("1.0", out[i].split("\t")[5], out[i]);
	}

	@Test
	void bootstrapLeavesTheTopScoreOutOfTheNullScores() throws Exception {
		// one locus that splits the classes perfectly, with the fewest markers, and 39 that do not
		StringBuilder mix = new StringBuilder(MIX_HEADER + "\tred\tred\tred\tred\tblue\tblue\tblue\tblue\t0\n"
				+ "chr1\t1\t100\tred\tred\tred\tred\tblue\tblue\tblue\tblue\t1\n");
		// Windows 2 to 40 repeat the mixed pattern with two markers each, in adjacent 100-base
		// spans.
		for (int i = 1; i < 40; i++)
			mix.append("chr1\t" + (100 * i + 1) + "\t" + (100 * i + 100) + "\tred\tred\tblue\tblue\tred\tred\tblue\tblue\t2\n");
		String input = write(dir.resolve("mix.txt"), mix.toString());
		POPSICLEMain.main(new String[] { "FindGenotypePhenotypeBootstrap", "-i", input, "-c", classes(), "-o", dir.resolve("boot.txt").toString(), "-n",
				"60" });
		String[] out = read(dir.resolve("boot.txt")).split("\n");
		assertEquals("chr\tstart\tend\tscore\tmax_score\tp_val\tnumberOfMarkers", out[0]);
		// The header and one row per locus make 41 lines.
		assertEquals(41, out.length);
		// Its score stands once among the null scores, so its p-value is 1 over their number: about
		// 40 + 39 * 60 * 16/75 = 539 of them. Were it drawn again, its p-value would be at least twice that.
		double p = Double.parseDouble(out[1].split("\t")[5]);
		// Column 5 is p_val, and both checks rest on the count worked out above.
		assertTrue(1 / p > 400, out[1]);
		assertEquals(1 / p, Math.rint(1 / p), 1e-6, out[1]);
	}
}
