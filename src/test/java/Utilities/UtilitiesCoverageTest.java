/*
 * Runs UtilitiesMain coverage, region and sequence commands on BAM, depth and FASTA files built in
 * a temporary folder. reads() turns chr, position and length triples into SAM text that
 * TestFiles.bam stores as an indexed BAM, and assertCoverage checks a full per-position depth
 * table against read ranges.
 */
package Utilities;

import static Utilities.TestFiles.bam;
import static Utilities.TestFiles.read;
import static Utilities.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Coverage, regions and sequences, through UtilitiesMain. */
public class UtilitiesCoverageTest {

	@TempDir
	Path dir;

	String out(String name) {
		return dir.resolve(name).toString();
	}

	static void run(String... args) {
		UtilitiesMain.main(args);
	}

	static String reads(String header, String... chrPositionCigar) {
		StringBuilder sam = new StringBuilder("@HD\tVN:1.4\tSO:coordinate\n" + header);
		for (int i = 0; i < chrPositionCigar.length; i += 3) {
			// Each triple gives one forward read of that many A bases with a matching cigar; the
			// names r0, r3, r6 stay distinct.
			int length = Integer.parseInt(chrPositionCigar[i + 2]);
			sam.append("r" + i + "\t0\t" + chrPositionCigar[i] + "\t" + chrPositionCigar[i + 1] + "\t60\t" + length + "M\t*\t0\t0\t" + "A".repeat(length)
					+ "\t" + "I".repeat(length) + "\n");
		}
		return sam.toString();
	}

	static final String CHRS = "@SQ\tSN:chr1\tLN:20000\n@SQ\tSN:chr2\tLN:100\n";

	@Test
	void coverageDepthKeepsEveryPositionOfEveryChromosome() throws Exception {
		// the unmapped read last is not counted
		String in = bam(dir.resolve("bams/s1.bam"), reads(CHRS, "chr1", "1", "3", "chr1", "2", "3", "chr2", "1", "2") + "u\t4\t*\t0\t0\t*\t*\t0\t0\tAAAA\tIIII\n");
		String depth = "chr1\n1\t1\n2\t2\n3\t2\n4\t1\nchr2\n1\t1\n2\t1\n";
		run("FindCoverageDepth", "-i", in, "-o", out("s1.depth"), "-s", "1");
		// Reads at chr1 1-3 and 2-4 overlap on 2 and 3, giving depth 2 there; chr2 gets 1 on
		// positions 1 and 2.
		assertEquals(depth, read(dir.resolve("s1.depth")));
		Files.createDirectories(dir.resolve("depths"));
		run("FindBulkCoverage", "-i", out("bams"), "-o", out("depths"), "-s", "1");
		assertEquals(Set.of("s1.depth"), Set.of(dir.resolve("depths").toFile().list()));
		assertEquals(depth, read(dir.resolve("depths/s1.depth")));
		// a depth every 10 bases, with a gap after 11
		run("FindCovNoChr", "-i", write(dir.resolve("sparse.txt"), "chr1\n1\t5\n11\t6\n31\t7\n"), "-o", out("dense.txt"), "-s", "10");
		// -s 10 fills the missing step 21 with depth 0, and the chr1 header line is not written.
		assertEquals("1\t5\n11\t6\n21\t0\n31\t7\n", read(dir.resolve("dense.txt")));
	}

	/** Breakpoints at every position from 1 to last. */
	String breakpoints(String chr, int last) throws Exception {
		StringBuilder breakpoints = new StringBuilder();
		for (int pos = 1; pos <= last; pos++)
			breakpoints.append(pos + "\t.\n");
		// Written as brk_<chr>, so the -b brk_ given below is a prefix to which each chromosome
		// name is added.
		return write(dir.resolve("brk_" + chr), breakpoints.toString());
	}

	/** rows are positions 1 to last, those in the ranges (from, to, ...) covered once. */
	static void assertCoverage(String[] rows, int last, int... ranges) {
		assertEquals(last, rows.length);
		for (int pos = 1; pos <= last; pos++) {
			int depth = 0;
			for (int i = 0; i < ranges.length; i += 2)
				depth += pos >= ranges[i] && pos <= ranges[i + 1] ? 1 : 0;
			// Ranges are inclusive and overlapping ones add, so 3001, inside two ranges, expects
			// depth 2.
			assertEquals(pos + "\t" + depth, rows[pos - 1]);
		}
	}

	@Test
	void breakpointCoverageCountsEveryReadAtEveryBreakpoint() throws Exception {
		// chr1's second read lies three windows of breakpoints past its first; chM, a name too short
		// for files of its own, counts nowhere; chr2's first read starts past its first window; chr3 is the last
		breakpoints("chr1", 12000);
		breakpoints("chr2", 6000);
		write(dir.resolve("brk_chr3"), "5\t.\n8\t.\n");
		String in = bam(dir.resolve("s1.bam"), reads("@SQ\tSN:chr1\tLN:20000\n@SQ\tSN:chM\tLN:20000\n@SQ\tSN:chr2\tLN:20000\n@SQ\tSN:chr3\tLN:100\n", "chr1", "2",
				"4", "chr1", "11000", "4", "chM", "11001", "4", "chr2", "3000", "4", "chr2", "3001", "4", "chr2", "5900", "2", "chr3", "5", "4", "chr3", "6", "4"));
		run("FindCoverageDepthAtBrkPt", "-i", in, "-b", out("brk_"), "-o", out("cov_"));
		assertCoverage(read(dir.resolve("cov_chr1")).split("\n"), 12000, 2, 5, 11000, 11003);
		assertCoverage(read(dir.resolve("cov_chr2")).split("\n"), 6000, 3000, 3003, 3001, 3004, 5900, 5901);
		// chr3's reads span 5-8 and 6-9: breakpoint 5 sees one read and 8 sees both.
		assertEquals("5\t1\n8\t2\n", read(dir.resolve("cov_chr3")));
	}

	@Test
	void readsAndCoverageOfGivenRegions() throws Exception {
		String in = bam(dir.resolve("s1.bam"), reads(CHRS, "chr1", "1", "4", "chr1", "7", "4", "chr1", "15", "4", "chr2", "30", "4"));
		// chr1's regions are not contiguous
		String regions = write(dir.resolve("regions.txt"), "chr1\t1\t10\nchr2\t1\t10\nchr1\t11\t20\n");
		run("CountReadsPerInterval", "-i", in, "-g", regions, "-o", out("counts.txt"));
		// Counts follow the regions file's order: chr1 1-10 holds the reads at 1 and 7, chr1 11-20
		// the one at 15, and chr2's read at 30 falls outside 1-10.
		assertEquals("chr1\t1\t10\t2.0\nchr2\t1\t10\t0.0\nchr1\t11\t20\t1.0\n", read(dir.resolve("counts.txt")));
		String coverage = write(dir.resolve("cov.txt"), "chr1\n1\t4\n2\t6\n15\t10\nchr2\n50\t3\n");
		run("FindCoverageGivenRange", "-i", coverage, "-g", regions, "-o", out("mean.txt"));
		// Means are over listed positions only: (4 + 6) / 2 = 5.0, and 10.0 for the single
		// position 15; chr2 has none in range and gets 0. Rows here come grouped by chromosome.
		assertEquals("chr1\t1\t10\t5.0\nchr1\t11\t20\t10.0\nchr2\t1\t10\t0\n", read(dir.resolve("mean.txt")));
	}

	@Test
	void genomeCoverageCountsEverySequenceLine() throws Exception {
		write(dir.resolve("contigs/taxonA.fasta"), ">g1\nAC-T\nA\n>g2\n--\n");
		Files.createDirectories(dir.resolve("covered"));
		run("FindPercentGenomeCovered", "-i", out("contigs"), "-o", out("covered"));
		// g1's lines join to AC-TA, four bases of five, 0.8; g2 is all gaps.
		assertEquals("g1\t0.8\ng2\t0.0\n", read(dir.resolve("covered/taxonA.txt")));
		Files.createDirectories(dir.resolve("adequate"));
		run("FindGenomesAdequateCoverage", "-i", out("covered"), "-o", out("adequate"), "-t", "75");
		// -t 75 keeps g1, at 80 percent, and drops g2.
		assertEquals("g1\t0.8\n", read(dir.resolve("adequate/taxonA.txt")));
	}

	@Test
	void regionsEndWithTheirContig() throws Exception {
		StringBuilder loci = new StringBuilder();
		for (int pos : new int[] { 1, 2, 3, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 })
			loci.append("ctgA_" + pos + "\t5\nctgB_" + pos + "\t5\n");
		for (int pos = 21; pos <= 30; pos++)
			loci.append("ctgB_" + pos + "\t6\n");
		String lengths = write(dir.resolve("lengths.txt"), "ctgA\t20\nctgB\t30\n");
		run("FindRegions", "-i", write(dir.resolve("loci.txt"), loci.toString()), "-l", lengths, "-o", out("regions.txt"));
		// Positions 10 to 20 of ctgA and 10 to 30 of ctgB run to each contig's length and become
		// regions; positions 1 to 3 give none.
		assertEquals(Set.of("ctgA\t10\t20", "ctgB\t10\t30"), Set.of(read(dir.resolve("regions.txt")).split("\n")));

		// five pairs join the first 15 bases of ctgA to the last 15 of ctgB
		StringBuilder sam = new StringBuilder("@HD\tVN:1.4\tSO:coordinate\n@SQ\tSN:ctgA\tLN:50\n@SQ\tSN:ctgB\tLN:100\n");
		String bases = "A".repeat(15), quality = "I".repeat(15);
		// Flags 65 and 129 mark the first and second read of each pair, with the mate on the other
		// contig.
		for (int i = 0; i < 5; i++)
			sam.append("p" + i + "\t65\tctgA\t1\t60\t15M\tctgB\t86\t0\t" + bases + "\t" + quality + "\n");
		for (int i = 0; i < 5; i++)
			sam.append("p" + i + "\t129\tctgB\t86\t60\t15M\tctgA\t1\t0\t" + bases + "\t" + quality + "\n");
		String in = bam(dir.resolve("pairs.bam"), sam.toString());
		String assembly = write(dir.resolve("assembly.fa"), ">ctgA first\n" + "A".repeat(50) + "\n>ctgB\n" + "C".repeat(100) + "\n");
		Files.createDirectories(dir.resolve("temp"));
		run("StitchContigsTogether", "-i", in, "-a", assembly, "-o", out("new.fa"), "-t", out("temp"));
		assertEquals(Set.of("ctgA\t50", "ctgB\t100"), Set.of(read(dir.resolve("temp/ContigLengths.txt")).split("\n")));
		// Contig names are cut at the first space of the assembly header, and the loci are the
		// 15-base spans the pairs cover on each contig.
		assertEquals(Set.of("ctgA\t1\t15", "ctgB\t86\t100"), Set.of(read(dir.resolve("temp/lociRegions.txt")).split("\n")));
	}

	@Test
	void reverseComplementKeepsLettersItCannotPair() throws Exception {
		run("ReverseComplementFasta", "-i", write(dir.resolve("s.fa"), ">s1\nACGTN\nRx\n>s2\nAAC\n"), "-o", out("rc.fa"));
		// Lines of a record join before reversal: ACGTNRx becomes xYNACGT, R pairing with Y, N
		// with N, and x left as it is.
		assertEquals(">s1\nxYNACGT\n>s2\nGTT\n", read(dir.resolve("rc.fa")));
	}

	@Test
	void divergenceIsAveragedOverEveryWindow() throws Exception {
		String divergence = write(dir.resolve("div.txt"), "chr\tpos\tref\tparent\ts1\ts2\n" + "chr1\t150\tA\tT\t1\t-\nchr1\t200\tA\tT\t3\t2\n"
				+ "chr1\t201\tA\tT\t5\t4\nchr1\t450\tA\tT\t7\t6\nchr2\t1\tA\tT\t9\t8\nchr2\t100\tA\tT\t1\t0\n");
		run("SummarizeDivergenceFile", "-i", divergence, "-s", "100", "-o", out("summary.txt"));
		// Windows run from 1 to the last with data: chr1 101-200 averages s1's 1 and 3 to 2.0 and
		// takes s2's 2 alone, skipping '-'; windows with no sites give 0; chr2 averages 9 and 1 to
		// 5.0.
		assertEquals("chr\tstrt\tend\ts1\ts2\nchr1\t1\t100\t0\t0\nchr1\t101\t200\t2.0\t2.0\nchr1\t201\t300\t5.0\t4.0\nchr1\t301\t400\t0\t0\n"
				+ "chr1\t401\t500\t7.0\t6.0\nchr2\t1\t100\t5.0\t4.0\n", read(dir.resolve("summary.txt")));
	}

	@Test
	void annotationsArePutBeforeTheirRows() throws Exception {
		String combined = write(dir.resolve("combined.txt"), "identifier\ta\nchr1\t0.1\nchr2\t0.2\n");
		String annotations = write(dir.resolve("annotations.txt"), "chr1\tgene1\tkinase\n");
		run("FindAnnotationsTallezo", "-i", combined, "-a", annotations, "-o", out("annotated.txt"));
		// The annotation fields, each after ';', go in a new first column; chr2, with no
		// annotation, has no row in the expected output.
		assertEquals("Annotation\tidentifier\ta\n;gene1;kinase\tchr1\t0.1", read(dir.resolve("annotated.txt")));
	}
}
