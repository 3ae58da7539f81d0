/*
 * Runs SNP commands of UtilitiesMain end to end on small files in a JUnit temporary directory and
 * checks the text they write. Most tests chain commands so that one step's output path is the next
 * step's input: alleles from BAMs, then allele lists, then SNP calls against a FASTA reference,
 * then comparisons and merges across samples. Other tests feed hand-written tables to the
 * parental-frequency, locus-filter and windowed heterozygosity commands. Helpers build paths under
 * the directory and a two-chromosome BAM whose bases decide where SNPs appear.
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

/** Alleles and SNPs, through UtilitiesMain. */
public class UtilitiesSnpTest {

	/**
	 * JUnit injects a fresh directory for each test, so files from one test never reach another.
	 */
	@TempDir
	Path dir;

	/**
	 * Gives the absolute path string that the commands take as an argument, without creating the
	 * file.
	 */
	String out(String name) {
		return dir.resolve(name).toString();
	}

	/**
	 * Calls the entry point in-process, so the output files can be read as soon as the call
	 * returns.
	 */
	static void run(String... args) {
		UtilitiesMain.main(args);
	}

	/** A BAM of two reads on each strand at position 1 of each chromosome, with these bases. */
	String bamOf(String name, String chr1Bases, String chr2Bases) throws Exception {
		// Both chromosomes are 10 bases long, and every read maps at position 1 with CIGAR 4M, so
		// only positions 1 to 4 get coverage.
		StringBuilder sam = new StringBuilder("@HD\tVN:1.4\tSO:coordinate\n@SQ\tSN:chr1\tLN:10\n@SQ\tSN:chr2\tLN:10\n");
		// Flag 0 is the forward strand and 16 the reverse, so each position gets one read per
		// strand; read names join the chromosome and flag, such as chr116.
		for (String[] read : new String[][] { { "chr1", chr1Bases }, { "chr2", chr2Bases } })
			for (int flag : new int[] { 0, 16 })
				sam.append(read[0] + flag + "\t" + flag + "\t" + read[0] + "\t1\t60\t4M\t*\t0\t0\t" + read[1] + "\tIIII\n");
		// Files go under bams/ so FindBulkAlleles can take that folder, and the returned path is
		// passed straight to the commands.
		return bam(dir.resolve("bams/" + name + ".bam"), sam.toString());
	}

	/**
	 * Expected first line of each txt SNP file, with its trailing newline.
	 */
	static final String SNP_HEADER = "chromosome\tposition\treference\talternate allele\tAlt Allele Expanded\tread depth\tfrequency\tavgMappingQuality\tsnpType\n";

	@Test
	void allelesListsAndSnpsOfEveryChromosome() throws Exception {
		// Against the all-A and all-C reference, chr1 AAGA and chr2 CCTC each differ only at
		// position 3.
		String s1 = bamOf("s1", "AAGA", "CCTC");
		String ref = write(dir.resolve("ref.fa"), ">chr1 first chromosome\nAAAAAAAAAA\n>chr2 second\nCCCCCCCCCC\n");
		// The rows show the field order by trace: chr1 position 3, a G, puts 2 in the fourth
		// field, chr2 position 3, a T, in the second, and C in the third; 1;1 is one read per
		// strand, and 120 matches two reads of mapping quality 60.
		run("FindAlleles", "-i", s1, "-o", out("s1.allele"), "-s", "1");
		// the first read of chr2 counts its strand and mapping quality as every other read does
		assertEquals("chr1\n1\t2;0;0;0;1;1;120\n2\t2;0;0;0;1;1;120\n3\t0;0;0;2;1;1;120\n4\t2;0;0;0;1;1;120\n"
				+ "chr2\n1\t0;0;2;0;1;1;120\n2\t0;0;2;0;1;1;120\n3\t0;2;0;0;1;1;120\n4\t0;0;2;0;1;1;120\n", read(dir.resolve("s1.allele")));
		run("ListAlleles", "-i", out("s1.allele"), "-f", "0.3", "-d", "2", "-o", out("s1.list"));
		// The list row gives depth 2.0, then C's 1.0 in the third of the four frequencies, one
		// read per strand, and mean mapping quality 60.0.
		assertTrue(read(dir.resolve("s1.list")).contains("chr2\n1\tC\t2.0\t0.0\t0.0\t1.0\t0.0\t1\t1\t60.0\n"), read(dir.resolve("s1.list")));
		// Both position-3 differences are called homozygous at 100 percent with depth 2.
		String snps = SNP_HEADER + "chr1\t3\tA\tG\tG\t2.0\t100.0\t60.0\tHom\nchr2\t3\tC\tT\tT\t2.0\t100.0\t60.0\tHom\n";
		run("FindSNPs", "-i", out("s1.list"), "-r", ref, "-m", "0.1", "-o", out("s1.snp"), "-f", "txt");
		assertEquals(snps, read(dir.resolve("s1.snp")));
		// With one chromosome at somy 2 and one at 1, FindSNPsSomy still yields the same calls as
		// FindSNPs.
		String somies = write(dir.resolve("somies.txt"), "chr1\t2\nchr2\t1\n");
		run("FindSNPsSomy", "-i", out("s1.list"), "-r", ref, "-m", "0.1", "-o", out("somy.snp"), "-f", "txt", "-c", somies, "-p", "2");
		assertEquals(snps, read(dir.resolve("somy.snp")));
		// a chromosome missing from the reference is skipped, and the next one still searched
		String unknown = write(dir.resolve("unknown.list"), "chr0\n1\tC\t2.0\t0.0\t0.0\t1.0\t0.0\t1\t1\t60.0\n" + read(dir.resolve("s1.list")));
		run("FindSNPsSomy", "-i", unknown, "-r", ref, "-m", "0.1", "-o", out("unknown.snp"), "-f", "txt", "-c",
				write(dir.resolve("somies0.txt"), "chr0\t2\nchr1\t2\nchr2\t1\n"), "-p", "2");
		assertEquals(snps, read(dir.resolve("unknown.snp")));
		// FindAlleles drops the "|" of a reference name, which FindSNPs meets in the header's first word
		String pipe = bam(dir.resolve("pipe.bam"), "@HD\tVN:1.4\tSO:coordinate\n@SQ\tSN:ctg1|arrow\tLN:10\nr\t0\tctg1|arrow\t1\t60\t4M\t*\t0\t0\tAAGA\tIIII\n"
				+ "r\t16\tctg1|arrow\t1\t60\t4M\t*\t0\t0\tAAGA\tIIII\n");
		run("FindAlleles", "-i", pipe, "-o", out("pipe.allele"), "-s", "1");
		run("ListAlleles", "-i", out("pipe.allele"), "-f", "0.3", "-d", "2", "-o", out("pipe.list"));
		run("FindSNPs", "-i", out("pipe.list"), "-r", write(dir.resolve("pipe.fa"), ">ctg1|arrow polished\nAAAAAAAAAA\n"), "-m", "0.1", "-o", out("pipe.snp"),
				"-f", "txt");
		// The reference header's first word ctg1|arrow matches the allele file's pipe-free name,
		// so the SNP is found and reported as ctg1arrow.
		String pipeSnps = SNP_HEADER + "ctg1arrow\t3\tA\tG\tG\t2.0\t100.0\t60.0\tHom\n";
		assertEquals(pipeSnps, read(dir.resolve("pipe.snp")));
		run("FindSNPsSomy", "-i", out("pipe.list"), "-r", out("pipe.fa"), "-m", "0.1", "-o", out("pipe.somy"), "-f", "txt", "-c",
				write(dir.resolve("pipe.somies"), "ctg1arrow\t2\n"), "-p", "2");
		assertEquals(pipeSnps, read(dir.resolve("pipe.somy")));
	}

	@Test
	void bulkStepsMergeTheSamplesAtTheirSnps() throws Exception {
		bamOf("s1", "AAGA", "CCTC");
		// s2 matches s1 on chr1 but agrees with the reference on chr2, so it has only the chr1
		// SNP.
		bamOf("s2", "AAGA", "CCCC");
		String ref = write(dir.resolve("ref.fa"), ">chr1 first chromosome\nAAAAAAAAAA\n>chr2 second\nCCCCCCCCCC\n");
		for (String folder : new String[] { "alleles", "lists", "snps" })
			Files.createDirectories(dir.resolve(folder));
		// One allele file is written per BAM, named after the BAM with its extension replaced.
		run("FindBulkAlleles", "-i", out("bams"), "-s", "1", "-o", out("alleles"));
		assertEquals(Set.of("s1.allele", "s2.allele"), Set.of(dir.resolve("alleles").toFile().list()));
		assertTrue(read(dir.resolve("alleles/s2.allele")).startsWith("chr1\n1\t2;0;0;0;1;1;120\n"));
		run("FindBulkList", "-i", out("alleles"), "-f", "0.3", "-s", "2", "-o", out("lists"));
		run("FindBulkSNPs", "-i", out("lists"), "-r", ref, "-m", "0.1", "-o", out("snps"), "-f", "txt");
		assertEquals(SNP_HEADER + "chr1\t3\tA\tG\tG\t2.0\t100.0\t60.0\tHom\n", read(dir.resolve("snps/s2.snp")));

		run("FindCommonSpecificSNPs", "-i", out("snps"), "-o", out("cmp"));
		// The common file name is the prefix plus _common, while the specific one is the prefix
		// plus specific, with no separator.
		String[] common = read(dir.resolve("cmp_common")).split("\n");
		String[] specific = read(dir.resolve("cmpspecific")).split("\n");
		// The directory listing order is not fixed, so the header's second column shows which
		// sample the first row holds and each expected row is chosen to match.
		int s1 = common[0].split("\t")[1].endsWith("s1.snp") ? 1 : 2;
		// s1 has two SNPs and s2 one, which s1 holds too
		assertEquals(s1 == 1 ? "\t2\t1" : "\t1\t1", common[1].substring(common[1].indexOf('\t')));
		assertEquals(s1 == 1 ? "\t1\t1" : "\t1\t2", common[2].substring(common[2].indexOf('\t')));
		assertEquals(s1 == 1 ? "\t0\t0" : "\t0\t1", specific[1].substring(specific[1].indexOf('\t')));

		run("FindAllelesSNPpositions", "-i", out("lists"), "-s", out("snps"), "-o", out("merged.txt"), "-f", "txt");
		String[] merged = read(dir.resolve("merged.txt")).split("\n");
		// The sample columns follow the list files in either order; each row ends with a tab.
		boolean s1First = merged[0].startsWith("chr\tpos\tref\tparent\ts1.list");
		assertEquals(s1First ? "chr\tpos\tref\tparent\ts1.list\ts2.list\t" : "chr\tpos\tref\tparent\ts2.list\ts1.list\t", merged[0]);
		assertEquals("chr1\t3\tA\tG\tG\tG\t", merged[1]);
		// At chr2:3, s1 carries the T while s2 shows the reference C.
		assertEquals(s1First ? "chr2\t3\tC\tT\tT\tC\t" : "chr2\t3\tC\tT\tC\tT\t", merged[2]);

		run("FindAlleleFreqsSNPpositions", "-i", out("lists"), "-s", out("snps"), "-o", out("freqs.txt"));
		String[] freqs = read(dir.resolve("freqs.txt")).split("\n");
		// Both samples show 1.0 at chr2:3 although one holds T and the other C.
		assertEquals("chr2\t3\t1.0\t1.0\t", freqs[2]);
	}

	@Test
	void parentalFrequenciesFollowEachParentsBase() throws Exception {
		String header = "chr\tpos\tP1\tP2\tS1\n";
		// The files are read per chromosome, under matching names in the alleles and frequency
		// folders.
		write(dir.resolve("alleles/chr5.txt"), header + "chr5\t100\tA\tT\tTA\nchr5\t200\tA\tT\tAT\nchr5\t300\tA\tA\tA\n");
		write(dir.resolve("freqs/chr5.txt"), header + "chr5\t100\t1.0\t1.0\t0.8\nchr5\t200\t1.0\t1.0\t0.7\nchr5\t300\t1.0\t1.0\t1.0\n");
		run("GetParentalAlleleFreqs", "-f", out("freqs"), "-a", out("alleles"), "-p1", "P1", "-p2", "P2", "-o", out("out"));
		// the single frequency belongs to the base written first
		assertEquals("100\t0.19999999999999996\t0.8\n200\t0.7\t0.30000000000000004\n", read(dir.resolve("out/chr5/S1")));
		// 200 has a single frequency, as above
		write(dir.resolve("freqs/chr5.txt"), header + "chr5\t100\t1.0\t1.0\t0.8:0.2\nchr5\t200\t1.0\t1.0\t0.7\n");
		run("GetParentalAlleleFreqsHomo", "-f", out("freqs"), "-a", out("alleles"), "-p1", "P1", "-p2", "P2", "-o", out("homo"));
		// With both frequencies given, 0.8 goes to T and so to P2, and 0.2 to A and so to P1, with
		// no subtraction.
		assertEquals("100\t0.2\t0.8\n200\t0.7\t0.30000000000000004\n", read(dir.resolve("homo/chr5/S1")));
	}

	@Test
	void lociFiltersKeepSharedHomozygousAndUndecidedLoci() throws Exception {
		String merged = write(dir.resolve("merged.txt"), "chr\tpos\tref\tparent\ts1\ts2\ts3\ts4\n"
				+ "chr1\t1\tA\tG\tA\tA\tG\tG\nchr1\t2\tC\tT\tC\tCT\tT\tT\nchr1\t3\tG\tT\tG\tGT\tT\tT\nchr1\t4\tA\tG\tA\tA\tA\tG\n");
		// Loci 2 and 3 hold the two-base calls CT and GT, and those loci are dropped; the output
		// has no final newline.
		run("RemoveHeterozygousMergedAllele", "-i", merged, "-o", out("hom.txt"));
		assertEquals("chr\tpos\tref\tparent\ts1\ts2\ts3\ts4\nchr1\t1\tA\tG\tA\tA\tG\tG\nchr1\t4\tA\tG\tA\tA\tA\tG", read(dir.resolve("hom.txt")));
		// The companion file is named after the output path with .vcf appended.
		assertEquals("chr\tpos\tno\tref\talt\nchr1\t1\t1\tA\tG\nchr1\t4\t2\tA\tG", read(dir.resolve("hom.txt.vcf")));
		run("RemovePrivateSNPsAlleles", "-i", merged, "-o", out("shared.txt"));
		// loci 1 and 2 have two groups of at least two samples
		assertEquals("chr\tpos\tref\tparent\ts1\ts2\ts3\ts4\nchr1\t1\tA\tG\tA\tA\tG\tG", read(dir.resolve("shared.txt")));
		String popsicle = write(dir.resolve("popsicle.txt"), "chr\tpos\tref\tparent\ts1\ts2\ts3\ts4\n"
				+ "chr1\t1\tA\tG\t1:0:0:0\t1:0:0:0\t0.5:0.5:0:0\t0.5:0.5:0:0\nchr1\t2\tA\tG\t1:0:0:0\t1:0:0:0\t1:0:0:0\t0:1:0:0\n");
		// Locus 2's 0:1:0:0 occurs in one sample only, so that locus is dropped, while locus 1's
		// two profiles each occur twice.
		run("RemovePrivateSNPs", "-i", popsicle, "-o", out("private.txt"));
		assertEquals("chr\tpos\tref\tparent\ts1\ts2\ts3\ts4\nchr1\t1\tA\tG\t1:0:0:0\t1:0:0:0\t0.5:0.5:0:0\t0.5:0.5:0:0",
				read(dir.resolve("private.txt")));
		String baseline = write(dir.resolve("baseline.txt"), "chr\tpos\tref\tparent\ts1\ts2\ts3\ts4\n"
				+ "chr1\t1\tA\tG\t0\t0\t0\t1\nchr1\t2\tA\tG\t0\t0.5\t1\t-\n");
		// At threshold 0.7, locus 1 (0, 0, 0, 1) is dropped and locus 2 (0, 0.5, 1, -) is kept.
		run("RemoveInsignificantLociBaseline", "-i", baseline, "-o", out("significant.txt"), "-t", "0.7");
		assertEquals("chr\tpos\tref\tparent\ts1\ts2\ts3\ts4\nchr1\t2\tA\tG\t0\t0.5\t1\t-\n", read(dir.resolve("significant.txt")));
	}

	@Test
	void heterozygousShareOfEveryWindowOfEveryChromosome() throws Exception {
		// Each record is chromosome, position, VCF genotype and table allele; Y is the IUPAC code
		// for C or T.
		String[][] records = { { "chr1", "5", "0/1", "AG" }, { "chr1", "6", "1|0", "AG" }, { "chr1", "8", "1/1", "A" }, { "chr1", "35", "1/1", "A" }, { "chr1", "40", "0/1", "AG" },
				{ "chr2", "3", "0/1", "CT" }, { "chr2", "4", "0/1", "Y" }, { "chr2", "6", "1/1", "-" }, { "chr2", "10", "1/1", "C" } };
		StringBuilder vcf = new StringBuilder("##fileformat=VCFv4.2\n#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\ts1\n");
		StringBuilder table = new StringBuilder("chr\tpos\tref\tparent\ts1\n");
		for (String[] record : records) {
			// The record whose table allele is - has no VCF line, yet both inputs give the same
			// windows, so the table command skips - rather than counting it.
			if (!record[3].equals("-"))
				vcf.append(record[0] + "\t" + record[1] + "\t.\tA\tG\t50\tPASS\t.\tGT\t" + record[2] + "\n");
			table.append(record[0] + "\t" + record[1] + "\tA\tG\t" + record[3] + "\n");
		}
		write(dir.resolve("vcfs/s1.vcf"), vcf.toString());
		write(dir.resolve("tables/s1.txt"), table.toString());
		// windows of 10, 1|0 heterozygous: chr1 ends with a window after a gap, at its largest position; chr2 ends the file
		Set<String> windows = Set.of("chr1\t1\t10\t0.6666666666666666", "chr1\t11\t20\t0", "chr1\t21\t30\t0", "chr1\t31\t40\t0.5",
				"chr2\t1\t10\t0.6666666666666666");
		// chr1 1–10 holds 5 and 6 (heterozygous) and 8 (homozygous), giving 2/3; 31–40 gives 1/2;
		// chr2 1–10 holds 3, 4 and 10 for 2/3.
		run("FindHomoHeteroSNPsPerKB", "-i", out("vcfs"), "-o", out("vcf.txt"), "-n", "10", "-f", "0");
		assertEquals("chromosome\tstart\tend\ts1.vcf", read(dir.resolve("vcf.txt")).split("\n")[0]);
		assertEquals(windows, rows(read(dir.resolve("vcf.txt"))));
		// A second file, named after the output path with rawnumbers appended, holds the
		// per-window numbers.
		assertTrue(read(dir.resolve("vcf.txtrawnumbers")).contains("chr1\t31\t40\t1.0\n"));
		run("FindHomoHeteroSNPsPerKBnoMetadata", "-i", out("tables"), "-o", out("table.txt"), "-n", "10", "-f", "0");
		assertEquals(windows, rows(read(dir.resolve("table.txt"))));
	}

	static Set<String> rows(String text) {
		// Set.of throws on duplicate elements, so repeated output lines fail the test here; the
		// header row is then removed.
		Set<String> rows = new TreeSet<>(Set.of(text.split("\n")));
		rows.removeIf(row -> row.startsWith("chromosome"));
		return rows;
	}
}
