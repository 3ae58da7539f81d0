/*
 * Runs the assembly commands through AssemblyMain on small BAMs built from SAM text with two
 * contigs, ctgA of 150 and ctgB of 1000 bases, and checks which reads or scaffold links they
 * write. pair() gives every read flag 65, the first of a pair, with its mate's contig and
 * position, and names() lists a BAM's read names in file order.
 */
package Assembly;

import static Utilities.TestFiles.bam;
import static Utilities.TestFiles.read;
import static Utilities.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;

public class AssemblyMainTest {

	@TempDir
	Path dir;

	/**
	 * The lengths files repeat these LN values, and the rows in each test are added in coordinate
	 * order to match SO:coordinate.
	 */
	static final String HEADER = "@HD\tVN:1.4\tSO:coordinate\n@SQ\tSN:ctgA\tLN:150\n@SQ\tSN:ctgB\tLN:1000\n";

	static String pair(String name, String chr, int pos, String mateChr, int matePos) {
		return name + "\t65\t" + chr + "\t" + pos + "\t60\t4M\t" + mateChr + "\t" + matePos + "\t0\tACGT\tIIII\n";
	}

	static List<String> names(Path bam) {
		List<String> names = new ArrayList<>();
		SAMFileReader reader = new SAMFileReader(new File(bam.toString()));
		for (SAMRecord record : reader)
			names.add(record.getReadName());
		reader.close();
		return names;
	}

	@Test
	void readsAtContigEndsAndPairsAcrossContigsAreWrittenOnce() throws Exception {
		// With -n 100, ctgA's first and last 100 bases overlap, so "short" at 60 lies in both ends
		// yet must be written once; "middle" at 500 lies in neither end of ctgB.
		String in = bam(dir.resolve("in.bam"), HEADER + pair("short", "ctgA", 60, "=", 70) + pair("start", "ctgB", 10, "ctgA", 5)
				+ pair("middle", "ctgB", 500, "=", 600) + pair("end", "ctgB", 950, "=", 10));
		String lengths = write(dir.resolve("lengths.txt"), "ctgA\t150\nctgB\t1000\n");
		AssemblyMain.main(new String[] { "FindReadsEndContigs", "-i", in, "-l", lengths, "-n", "100", "-o", dir.resolve("ends.bam").toString() });
		assertEquals(List.of("short", "start", "end"), names(dir.resolve("ends.bam")));
		// From the same input only "start" has its mate on another contig; the other reads give
		// "=" as their mate's contig.
		AssemblyMain.main(new String[] { "FindPairsDiffChrEnds", "-i", in, "-o", dir.resolve("pairs.bam").toString() });
		assertEquals(List.of("start"), names(dir.resolve("pairs.bam")));
	}

	@Test
	void scaffoldMatchesOfTheLastContigAreWritten() throws Exception {
		StringBuilder sam = new StringBuilder(HEADER);
		// Fifteen pairs link ctgA's start to ctgB's start, and 15 link ctgB's end at 950 to ctgA
		// at 140, which is past ctgA's first 100 bases.
		for (int i = 0; i < 15; i++)
			sam.append(pair("a" + i, "ctgA", 10, "ctgB", 10));
		for (int i = 0; i < 15; i++)
			sam.append(pair("b" + i, "ctgB", 950, "ctgA", 140));
		String in = bam(dir.resolve("ends.bam"), sam.toString());
		String lengths = write(dir.resolve("lengths.txt"), "ctgA\t150\nctgB\t1000\n");
		String matches = dir.resolve("matches.txt").toString();
		AssemblyMain.main(new String[] { "FindProbableScaffoldMatchesBasedonEnds", "-i", in, "-o", matches, "-n", "100", "-l", lengths });
		// The result goes to the -o path with "_final.txt" appended, and each of the two links is
		// reported with score 1.0 and 15 reads.
		assertEquals("reference chromosome\tsize\tbeginingOrEnd\tpossibleLinkedScaffold\ttargetsize\tTargetBeginningOrEnd\tscore\ttotalReads\n"
				+ "ctgA\t150\tstart\tctgB\t1000\tstart\t1.0\t15.0\n"
				+ "ctgB\t1000\tend\tctgA\t150\tend\t1.0\t15.0\n", read(Path.of(matches + "_final.txt")));
	}
}
