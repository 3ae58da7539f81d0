/*
 * Runs each baseline-preparation command through POPSICLEMain on a few hand-written lines and
 * compares the written file with text traced by hand from those lines. The steps cover somy
 * estimates from BAM read counts through to exports and annotation joins. Flag pairs may come in
 * any order, as one filter call shows, and every test works in its own temporary directory.
 */
package POPSICLE;

import static Utilities.TestFiles.bam;
import static Utilities.TestFiles.read;
import static Utilities.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The commands that prepare POPSICLE's baseline, through POPSICLEMain. */
public class POPSICLEBaselineTest {

	@TempDir
	Path dir;

	/**
	 * There are two references, chr1 of 1000 and chr2 of 500 bases, matching the sizes file in
	 * findSomies.
	 */
	static final String SAM_HEADER = "@HD\tVN:1.4\tSO:coordinate\n@SQ\tSN:chr1\tLN:1000\n@SQ\tSN:chr2\tLN:500\n";

	static String samRead(String name, String chr, int pos) {
		// This builds an unpaired read with flag 0 and four bases at the given position.
		return name + "\t0\t" + chr + "\t" + pos + "\t60\t4M\t*\t0\t0\tACGT\tIIII\n";
	}

	@Test
	void findSomiesTakesOnlyBamFiles() throws Exception {
		Path bams = dir.resolve("bams");
		// A subdirectory sits next to the BAM, yet only s1.bam may get a column.
		Files.createDirectories(bams.resolve("sub"));
		bam(bams.resolve("s1.bam"), SAM_HEADER + samRead("r1", "chr1", 1) + samRead("r2", "chr1", 5) + samRead("r3", "chr1", 9)
				+ samRead("r4", "chr1", 20) + samRead("r5", "chr2", 3));
		String sizes = write(dir.resolve("sizes.txt"), "chr1\t1000\nchr2\t500\n");
		POPSICLEMain.main(new String[] { "FindSomies", "-i", bams.toString(), "-o", dir.resolve("somy.txt").toString(), "-p", "2", "-c", sizes });
		String out = read(dir.resolve("somy.txt"));
		// densities 0.004 and 0.002 over their mean 0.003, times ploidy 2
		assertTrue(out.startsWith("chromosome\ts1.bam\n"), out);
		assertTrue(out.contains("chr1\t2.66666666666666"), out);
		assertTrue(out.contains("chr2\t1.33333333333333"), out);
		// The header and one row per chromosome make three lines, so the subdirectory added
		// nothing.
		assertEquals(3, out.split("\n").length, out);
	}

	@Test
	void generateInputKeepsTheFractionsThatPassTheSomyThreshold() throws Exception {
		// After the chromosome line, each line holds a position and four counts split by ';'; at
		// position 10, 8 of 10 reads give 0.8 and 0.2.
		write(dir.resolve("alleles/s1.alleles"), "chr1\n10\t8;2;0;0\n20\t0;0;5;5\n");
		write(dir.resolve("alleles/s2.alleles"), "chr1\n10\t8;2;0;0\n20\t0;0;5;5\n");
		// The SNP file lists position 20 before 10, but the output comes in position order.
		write(dir.resolve("snps/parent.snp"), "chr\tpos\tref\talt\nchr1\t20\tC\tG\nchr1\t10\tA\tT\n");
		String somies = write(dir.resolve("somy.txt"), "chromosome\ts1.bam\ts2.bam\nchr1\t2\t1\n");
		// s1, with somy 2, keeps 0.5 and 0.5 at position 20, but its 0.8 at 10 fails and writes
		// "-". s2, with somy 1, keeps 0.8 at 10 with 0.2 set to 0.0, while its two 0.5 values at
		// 20 both fail, giving "-".
		POPSICLEMain.main(new String[] { "GenerateInputFromAlleleFiles", "-i", dir.resolve("alleles").toString(), "-s",
				dir.resolve("snps").toString(), "-o", dir.resolve("input.txt").toString(), "-f", "txt", "-m", somies });
		// somy 2 keeps fractions in [0.35, 0.65], somy 1 those of at least 0.7
		assertEquals("chr\tpos\tref\tparent\ts1.alleles\ts2.alleles\t\n"
				+ "chr1\t10\tA\tT\t-\t0.8:0.0:0.0:0.0\t\n"
				+ "chr1\t20\tC\tG\t0.0:0.0:0.5:0.5\t-\t\n", read(dir.resolve("input.txt")));
	}

	@Test
	void findDivergenceMeasuresEachSampleFromTheDominantBase() throws Exception {
		String in = write(dir.resolve("input.txt"), "chr\tpos\tref\tparent\ts1\ts2\ts3\ts4\n"
				+ "chr1\t10\tA\tT\t1.0:0:0:0\t0.5:0:0:0\t-\t0:1.0:0:0\n");
		// s1 matches the dominant A and scores 0.0, and s3's "-" stays "-". s4, wholly on the
		// second base, scores 1 for the A it lacks plus 1 for the base it has, 2.0.
		POPSICLEMain.main(new String[] { "FindDivergenceFromBaseline", "-i", in, "-o", dir.resolve("baseline.txt").toString() });
		// 0.5 of A gives 0.25 plus the penalty (1 - 0.5)^2 for its low total
		assertEquals("chr\tpos\tref\tparent\ts1\ts2\ts3\ts4\nchr1\t10\tA\tT\t0.0\t0.5\t-\t2.0\n", read(dir.resolve("baseline.txt")));
	}

	@Test
	void lociFiltersDropWhatReachesTheirThresholds() throws Exception {
		String in = write(dir.resolve("input.txt"), "chr\tpos\tref\tparent\ts1\ts2\n"
				+ "chr1\t10\tA\tT\t1:0:0:0\t1:0:0:0\n"
				+ "chr1\t20\tA\tT\t1:0:0:0\t0:1:0:0\n"
				+ "chr1\t30\tA\tT\t1:0:0:0\t-\n");
		// At 0.8, locus 10, where both samples agree, and locus 30, with one sample missing, are
		// dropped; only locus 20, where the samples differ, stays.
		POPSICLEMain.main(new String[] { "RemoveInsignificantLoci", "-i", in, "-o", dir.resolve("sig.txt").toString(), "-t", "0.8" });
		assertEquals("chr\tpos\tref\tparent\ts1\ts2\nchr1\t20\tA\tT\t1:0:0:0\t0:1:0:0\n", read(dir.resolve("sig.txt")));
		// The flags come first here and are still matched. At 0.5, locus 30's one missing sample
		// of two reaches the threshold and is dropped, leaving the header and loci 10 and 20.
		POPSICLEMain.main(new String[] { "RemoveLociWithLotsOfMissingData", "-t", "0.5", "-i", in, "-o", dir.resolve("full.txt").toString() });
		assertEquals(3, read(dir.resolve("full.txt")).split("\n").length);
		assertTrue(!read(dir.resolve("full.txt")).contains("chr1\t30"));
	}

	@Test
	void sampleBaseLineFileKeepsOneLocusPerGap() throws Exception {
		String in = write(dir.resolve("baseline.txt"), "chr\tpos\ta\tb\ts1\n"
				+ "chr1\t100\tA\tT\t0\nchr1\t300\tA\tT\t0\nchr1\t600\tA\tT\t0\nchr2\t50\tA\tT\t0\n");
		// With -d 2, chr1's 300 is dropped between 100 and 600, and chr2 keeps its one locus.
		POPSICLEMain.main(new String[] { "SampleBaseLineFile", "-i", in, "-o", dir.resolve("sampled.txt").toString(), "-d", "2" });
		assertEquals("chr\tpos\ta\tb\ts1\nchr1\t100\tA\tT\t0\nchr1\t600\tA\tT\t0\nchr2\t50\tA\tT\t0\n", read(dir.resolve("sampled.txt")));
	}

	@Test
	void extractRegionsKeepsRowsInsideTheBedRegions() throws Exception {
		String in = write(dir.resolve("baseline.txt"), "chr\tpos\ta\tb\ts1\n"
				+ "chr1\t100\tA\tT\t0\nchr1\t200\tA\tT\t0\nchr2\t150\tA\tT\t0\n");
		// The BED file has a header line. Its region chr1 100-200 keeps position 100 but not 200,
		// as BED ends are exclusive, and chr2 rows lie outside it.
		String bed = write(dir.resolve("regions.bed"), "chrom\tstart\tend\nchr1\t100\t200\n");
		POPSICLEMain.main(new String[] { "ExtractRegionsFromBaseline", "-i", in, "-b", bed, "-o", dir.resolve("out.txt").toString() });
		assertEquals("chr\tpos\ta\tb\ts1\nchr1\t100\tA\tT\t0\n", read(dir.resolve("out.txt")));
	}

	@Test
	void convertsTheBaselineToArffAndCsv() throws Exception {
		String in = write(dir.resolve("baseline.txt"), "chr\tpos\ta\tb\ts1\ts2\n"
				+ "chr1\t10\tA\tT\t0.5\t-\nchr1\t20\tA\tT\t0\t1\n");
		// The ARFF has one attribute per locus named chr_pos and one data row per sample. "-"
		// becomes "?", lines end in the platform separator, and no separator follows the last row.
		POPSICLEMain.main(new String[] { "Convert2ARFFformat", "-i", in, "-o", dir.resolve("b.arff").toString() });
		String eol = System.lineSeparator();
		assertEquals("@RELATION POPSICLE" + eol + "@ATTRIBUTE chr1_10 NUMERIC" + eol + "@ATTRIBUTE chr1_20 NUMERIC" + eol
				+ "@DATA" + eol + "0.5,0" + eol + "?,1", read(dir.resolve("b.arff")));
		POPSICLEMain.main(new String[] { "Convert2CSVformat", "-i", in, "-o", dir.resolve("b.csv").toString() });
		// The CSV has a sample column with one row per sample, adds a filler row of "?" values and
		// ends with a separator.
		assertEquals(String.join(eol, "sample,chr1_10,chr1_20", "s1,0.5,0", "s2,?,1", "filler,?,?", ""), read(dir.resolve("b.csv")));
	}

	@Test
	void nucleotideCompositionCountsEveryBaseOfEachBlock() throws Exception {
		String fasta = write(dir.resolve("fa/g.fa"), ">c1\nAAAT\nGG\n");
		// A record's lines are joined, so c1 reads AAATGG. Block 0-3 holds 3 A and 1 T, giving
		// 0.75 and 0.25, and the short block 4-5 is all G, giving 1.0 in the last share.
		POPSICLEMain.main(new String[] { "FindNucleotideComposition", "-i", fasta, "-o", dir.resolve("comp.txt").toString(), "-n", "4" });
		assertEquals("c1\t0\t3\t0.75,0.25,0.0,0.0\nc1\t4\t5\t0.0,0.0,0.0,1.0\n", read(dir.resolve("comp.txt")));
		// Over the whole directory, g.fa's six bases give A 3/6, T 1/6 and G 2/6, on a row named
		// by the file.
		POPSICLEMain.main(new String[] { "FindGlobalNucleotideComposition", "-i", dir.resolve("fa").toString(), "-o", dir.resolve("global.txt").toString() });
		assertEquals("g.fa\t0.5,0.16666666666666666,0.0,0.3333333333333333\n", read(dir.resolve("global.txt")));
	}

	@Test
	void consolidateJoinsSnpEffValuesWithTheAnnotation() throws Exception {
		write(dir.resolve("snpEff/a.txt"), "chr1\t15\t.\tA\tT\nchr1\t40\t.\tA\tC\n");
		// The annotation file has a header and one region, chr1 10-20; column 5 carries
		// "gene;desc" and column 12 the p-value.
		String annot = write(dir.resolve("annot.txt"), "chr\tstart\tend\nchr1\t10\t20\tx\tx\tgene;desc\tx\tx\tx\tx\tx\tx\t0.01\n");
		POPSICLEMain.main(new String[] { "ConsolidateSnpEffPopsicleAnnot", "-i", dir.resolve("snpEff").toString(), "-a", annot, "-o",
				dir.resolve("out.txt").toString() });
		// Only site 15 lies in the region. Its alt base T fills the file's column, the ';' in the
		// annotation becomes ':', and the count is 1.
		assertEquals("chr\tposition\ta.txt\tAnnotation\tp-value\tcount\nchr1\t15\tT\tgene:desc\t0.01\t1\n", read(dir.resolve("out.txt")));
	}
}
