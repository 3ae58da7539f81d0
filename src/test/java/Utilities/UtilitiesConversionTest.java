/*
 * Runs UtilitiesMain conversion commands on small files in a temporary folder and compares what
 * they write with exact text, or with lines the output must contain where row order may vary.
 * MERGED, shared by the distance test, has chr, pos, ref and alt columns, then one base call per
 * sample.
 */
package Utilities;

import static Utilities.TestFiles.read;
import static Utilities.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Conversions, matrices, read simulation and sequence extraction, through UtilitiesMain. */
public class UtilitiesConversionTest {

	@TempDir
	Path dir;

	String out(String name) {
		return dir.resolve(name).toString();
	}

	static void run(String... args) {
		UtilitiesMain.main(args);
	}

	static final String MERGED = "chr\tpos\tref\talt\ts1\ts2\ts3\nchr1\t10\tA\tT\tA\tA\tC\nchr2\t20\tA\tT\tA\tC\tC\n";

	@Test
	void distanceMatricesAverageTheScoringMatrixOverMarkers() throws Exception {
		String merged = write(dir.resolve("m.txt"), MERGED);
		String scoring = write(dir.resolve("score.txt"), "\tA\tC\nA\t0\t1\nC\t1\t0\n");
		run("CalculateDistanceMatrix", "-i", merged, "-s", scoring, "-o", out("d.txt"));
		// Each distance is the mean score over the two markers: s1 and s2 score 0 and 1, giving
		// 0.5; s1 and s3 score 1 and 1, giving 1.0.
		assertEquals("    3\ns1          0.0 0.5 1.0 \ns2          0.5 0.0 0.5 \ns3          1.0 0.5 0.0 \n", read(dir.resolve("d.txt")));
		run("GenerateDistanceMatrixMEGA", "-i", merged, "-s", scoring, "-o", out("mega.txt"));
		// Only the lower triangle follows the names: s2 against s1, then s3 against s1 and s2.
		assertEquals("#mega\n!Title: LowerTriangular Matrix;\n#s1\n#s2\n#s3\n0.5 \n1 0.5 \n", read(dir.resolve("mega.txt")));
		run("DivideMergedFiles2ChrFiles", "-i", merged, "-t", "AlleleFile", "-o", dir.toString());
		// The per-chromosome file drops the ref and alt columns.
		assertEquals("chr\tpos\ts1\ts2\ts3\nchr2\t20\tA\tC\tC\n", read(dir.resolve("chr2.txt")));
	}

	@Test
	void phaseAndFastStructureTakeBothLettersOfAHeterozygousCall() throws Exception {
		String merged = write(dir.resolve("m.txt"), "chr\tpos\tref\tparent\ts1\ts2\nchr1\t10\tA\tT\tA\tCT\nchr1\t20\tG\tC\t-\tG\n");
		run("Convert2PhaseFormat", "-i", merged, "-o", out("phase.txt"));
		// Two rows per sample: s1's A and its missing call (0) repeat on both rows, while s2's
		// heterozygous CT gives 3 on the first row and 2 on the second.
		assertEquals("Fam1 s1 1 0\nFam1 s1 1 0\nFam1 s2 3 4\nFam1 s2 2 4\n", read(dir.resolve("phase.txt")));
		// The same calls again, with -9 in place of 0 for the missing one.
		run("ConvertMergedAllele2FastStructure", "-i", merged, "-o", out("fs.str"));
		assertEquals("s1\t0\t0\t0\t0\t0\t1\t-9\ns1\t0\t0\t0\t0\t0\t1\t-9\ns2\t0\t0\t0\t0\t0\t3\t4\ns2\t0\t0\t0\t0\t0\t2\t4\n",
				read(dir.resolve("fs.str")));
	}

	@Test
	void phaseFilesBecomeMergedAlleleTables() throws Exception {
		write(dir.resolve("phase/chrA.out"), "2\n2\n2\nP 10 20\nSS\n01\n00\n11\n10\n");
		Files.createDirectories(dir.resolve("merged"));
		run("ConvertPhase2MergedAlleleFormat", "-i", out("phase"), "-o", out("merged"));
		// Each sample has two haplotype lines, one digit per P position: sample1's 01 and 00 give
		// 0 at 10 and 0.5 at 20, sample2's 11 and 10 give 1 and 0.5; the HomOnly file keeps only
		// position 10, which has no 0.5.
		assertEquals("chr\tpos\tRef\tAlt\tsample1\tsample2\nchr1\t10\t0\t1\t0\t1\nchr1\t20\t0\t1\t0.5\t0.5\n",
				read(dir.resolve("merged/mergedAlleleFileHomHet.txt")));
		assertEquals("chr\tpos\tRef\tAlt\tsample1\tsample2\nchr1\t10\t0\t1\t0\t1\n", read(dir.resolve("merged/mergedAlleleFileHomOnly.txt")));
	}

	@Test
	void ploidyMatrixPairsEachFileWithItsOwnValues() throws Exception {
		write(dir.resolve("depth/s1.depth"), "chr1\n1\t10\n2\t10\nchr2\n1\t20\n");
		write(dir.resolve("depth/s2.depth"), "chr1\n1\t5\nchr2\n1\t5\n2\t5\n");
		write(dir.resolve("depth/s3.depth"), "chr1\n1\t4\nchr2\n");
		for (String other : new String[] { "a", "b", "c", "x", "y", "z" })
			Files.createDirectories(dir.resolve("depth/" + other));
		run("ConcatenatedPloidyMatrix", "-i", out("depth"), "-o", out("ploidy"));
		// For s1, chr1 has depths 10 and 10 over two positions (mean 10) and chr2 20 over one
		// (mean 20); their median is 15, giving 10 / 15 * 2 and 20 / 15 * 2. ploidyCov holds depth
		// sums and ploidyConsensusLength position counts.
		String ploidy = read(dir.resolve("ploidy"));
		assertTrue(ploidy.startsWith("\tchr1\tchr2\n"), ploidy);
		// depth over the median of the file's references, times 2
		assertTrue(ploidy.contains("\ns1\t1.3333333333333333\t2.6666666666666665\n"), ploidy);
		assertTrue(ploidy.contains("\ns2\t2.0\t2.0\n"), ploidy);
		assertTrue(read(dir.resolve("ploidyCov")).contains("\ns2\t5.0\t10.0\n"));
		assertTrue(read(dir.resolve("ploidyConsensusLength")).contains("\ns1\t2.0\t1.0\n"));
		// s3 has no positions on chr2
		assertTrue(ploidy.contains("\ns3\t4.0\t0.0\n"), ploidy);
		assertTrue(read(dir.resolve("ploidyCov")).contains("\ns3\t4.0\t0.0\n"));
		// no reference is in every file: f1 lacks chrB and f3 chrA
		write(dir.resolve("part/f1.depth"), "chrA\n1\t2\n");
		write(dir.resolve("part/f2.depth"), "chrA\n1\t4\nchrB\n1\t6\n");
		write(dir.resolve("part/f3.depth"), "chrB\n1\t8\n");
		// Absent references count as 0: f2 has means 4 and 6, median 5, giving 1.6 and 2.4; f1 has
		// 2 and 0, median 1, giving 4.0.
		run("ConcatenatedPloidyMatrix", "-i", out("part"), "-o", out("partial"));
		assertEquals(java.util.Set.of("\tchrA\tchrB", "f1\t4.0\t0.0", "f2\t1.6\t2.4", "f3\t0.0\t4.0"),
				java.util.Set.of(read(dir.resolve("partial")).split("\n")));
	}

	@Test
	void everyReadSimulationConvertsTheLastRecord() throws Exception {
		String fasta = write(dir.resolve("g.fa"), ">r1 long\n" + "ACGT".repeat(1250) + "\n>r2\nACGTACGT\n");
		String[] commands = { "Convert2PacbioTypeReads", "Convert2PacbioTypeReadsVariety", "Convert2PacbioTypeReadsWithDiffLengthReads",
				"Convert2PacbioTypeReadsLeastOverlap" };
		// reads of the 5000 bases: 17 pairs, 25 draws, 17 pairs, 3 pairs
		int[] longReads = { 34, 25, 34, 6 };
		for (int i = 0; i < commands.length; i++) {
			run(commands[i], "-i", fasta, "-o", out(commands[i] + ".fq"));
			String[] lines = read(dir.resolve(commands[i] + ".fq")).split("\n");
			// Four FASTQ lines per read: the reads of r1 plus one for r2, so 140 lines for the
			// first command.
			assertEquals(4 * (longReads[i] + 1), lines.length, commands[i]);
			// Read numbers continue across records, so r2's read is number 35 for the first
			// command, and r2's 8 bases are expected whole.
			assertTrue(lines[lines.length - 4].startsWith("@r2_" + (longReads[i] + 1)), commands[i]);
			assertEquals("ACGTACGT", lines[lines.length - 3], commands[i]);
			assertEquals("////////", lines[lines.length - 1], commands[i]);
			for (int j = 0; j < lines.length; j += 4)
				assertEquals(lines[j + 1].length(), lines[j + 3].length(), commands[i]);
		}
		// the first of each pair 1001 to 1250 bases, the second 751 to 1000
		String[] diff = read(dir.resolve("Convert2PacbioTypeReadsWithDiffLengthReads.fq")).split("\n");
		for (int j = 0; j < 34 * 4; j += 8) {
			assertTrue(diff[j + 1].length() > 1000 && diff[j + 1].length() <= 1250, diff[j]);
			assertTrue(diff[j + 5].length() > 750 && diff[j + 5].length() <= 1000, diff[j + 4]);
		}
	}

	@Test
	void listFilesBecomeFastaWithGapsAndResolvedCalls() throws Exception {
		write(dir.resolve("lists/s1.list"), "chr1\n1\tA\n3\tCT\tx\t0\t0.4\t0.6\t0\n");
		Files.createDirectories(dir.resolve("fasta"));
		run("ConvertListFile2Fasta", "-i", out("lists"), "-o", out("fasta"), "-m", "1");
		// Position 2, absent from the list, becomes '-', and the two-letter call CT at position 3
		// is expected to come out as C.
		assertEquals("\n>s1.list_chr1\nA-C", read(dir.resolve("fasta/s1.list.fa")));
	}

	@Test
	void blastMismatchesTakeTheSubjectPositionAlongTheStrand() throws Exception {
		String blast = write(dir.resolve("blast.txt"), ">chr5\n\nQuery  1    ACGTACGTAC  10\n            ||| |||| |\n"
				+ "Sbjct  100  ACG-ACGTTC  108\n\nQuery  11   ACGTACGTAC  20\n            ||||||||| \nSbjct  500  ACGTACGTAA  491\n");
		run("ConvertNCBIblast2SNPfile", "-i", blast, "-o", out("snps.txt"));
		// Subject positions advance along each line's strand: in the first block the gap column
		// reports 103 without using it, so the A/T mismatch in column 9 falls at 107; the second
		// block counts down from 500, putting its last column at 491.
		assertEquals("chr\tpos\tdum\tref\tAlt\nchr5\t103\t.\tT\t-\nchr5\t107\t.\tA\tT\nchr5\t491\t.\tC\tA\n", read(dir.resolve("snps.txt")));
	}

	@Test
	void consensusCountsTheBasesOfWellCoveredContigs() throws Exception {
		write(dir.resolve("contigs/c1.fa"), ">g1\nACGT\n>g2\nTTTT\n");
		write(dir.resolve("contigs/c2.fa"), ">g1\nAYG-\n");
		write(dir.resolve("contigs/c3.fa"), ">g1\nGGGG\n");
		String covered = write(dir.resolve("covered.txt"), "genome\tc1.fa\tc2.fa\tc3.fa\ng1\t0.9\t0.8\t0.2\n");
		run("CreateTallezoConsensus", "-i", out("contigs"), "-g", "g1", "-t", covered, "-p", "0.5", "-o", out("cons.txt"));
		// c3's 0.2 is below -p 0.5, so only c1 and c2 count: at position 2, C and Y give C 2/3 and
		// T 1/3, Y adding one C and one T; at position 4 the gap is not counted.
		assertEquals("position\tA composition\tT composition\tC composition\t G composition\t total different bases\n"
				+ "1\t1.0\t0.0\t0.0\t0.0\t1\n2\t0.0\t0.3333333333333333\t0.6666666666666666\t0.0\t2\n3\t0.0\t0.0\t0.0\t1.0\t1\n"
				+ "4\t0.0\t1.0\t0.0\t0.0\t1\n", read(dir.resolve("cons.txt")));
	}

	@Test
	void depthFilesAreDividedIntoFolders() throws Exception {
		String depth = write(dir.resolve("depth/s1.sorted.depth"), "chr1\n1\t5\n2\t6\nchr2\n1\t7\n*\n1\t0\n");
		run("DivideReadDepthFile", "-i", depth, "-o", out("one/s1"));
		assertEquals("1\t5\n2\t6\n", read(dir.resolve("one/s1/chr1")));
		assertEquals("1\t7\n", read(dir.resolve("one/s1/chr2")));
		run("DivideReadDepthBulk", "-i", out("depth"), "-o", out("bulk"));
		assertEquals("1\t7\n", read(dir.resolve("bulk/s1/chr2")));
		run("FilterRegionsUsingCoverage", "-i", write(dir.resolve("cov.txt"), "chr1\n1\t10\n2\t30\n3\t20\nchr2\n1\t5\n"), "-f", "1.5", "-o",
				out("filtered.txt"));
		// With -f 1.5, chr1 loses the depth 10 and keeps 30 and 20; chr2's single position stays.
		assertEquals("chr1\n2\t30\n3\t20\nchr2\n1\t5\n", read(dir.resolve("filtered.txt")));
	}

	@Test
	void extractionReverseComplementsPaddingAndAmbiguityCodes() throws Exception {
		// chrB's region runs past the end of its record, whose last line ends at the region's end
		String fasta = write(dir.resolve("genomes/g1.fa"), ">chr1\nAAAAACCCCCGGGGGTTTTTRN\n>chrB\n" + "A".repeat(60) + "\n" + "C".repeat(40) + "\n");
		write(dir.resolve("genomes/g1.fa.fai"), "chr1\t22\t6\t22\t23\n");
		String regions = write(dir.resolve("regions.txt"), "chr1\t20\t25\t-\tx\nchrB\t90\t120\t+\tgE\n");
		String sequences = ">chr1_20to25_-_x_g1\n---NRA\n>chrB_90to120_+_gE_g1\n" + "C".repeat(11) + "-".repeat(20) + "\n";
		// chr1 is 22 bases, so positions 23 to 25 are padded with '-' before the minus-strand
		// sequence is reversed and complemented; chrB's 100 bases give 11 C for 90 to 100, then 20
		// gaps.
		run("ExtractSequences", "-r", regions, "-i", fasta, "-o", out("one.fa"), "-f", "0", "-t", "1", "-n", "g1");
		assertEquals(sequences, read(dir.resolve("one.fa")));
		Files.createDirectories(dir.resolve("seqs"));
		run("ExtractBulkSequences", "-r", regions, "-i", out("genomes"), "-o", out("seqs"), "-f", "0", "-t", "1");
		assertEquals(sequences, read(dir.resolve("seqs/g1.seq")));
	}

	@Test
	void snpFilesKeepPopsicleLociAndTheirHeaderOnce() throws Exception {
		String popsicle = write(dir.resolve("p.txt"), "chr\tpos\nchr1\t10\nchr2\t5\n");
		write(dir.resolve("snps/a.vcf"), "##fileformat=VCFv4.2\n#CHROM\tPOS\nchr1\t10\tA\nchr1\t11\tC\nchr2\t5\tG\n");
		Files.createDirectories(dir.resolve("filtered"));
		run("FilterSNPsbasedonPOPSICLE", "-p", popsicle, "-i", out("snps"), "-o", out("filtered"));
		// chr1 11 is not among the POPSICLE loci and is dropped; both header lines are kept once.
		assertEquals("##fileformat=VCFv4.2\n#CHROM\tPOS\nchr1\t10\tA\nchr2\t5\tG\n", read(dir.resolve("filtered/a.vcf")));
	}
}
