/*
 * Runs four TallezoMain commands on files written into a temporary folder: read densities per
 * chromosome, their combination, normalisation by alignment counts, and removal of rows and
 * columns with many zeros.
 */
package Tallezo;

import static Utilities.TestFiles.bam;
import static Utilities.TestFiles.read;
import static Utilities.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TallezoMainTest {

	@TempDir
	Path dir;

	static String sam(String chr, int... positions) {
		// Both chromosomes are always declared, so each density file is expected to list both even
		// when one has no reads.
		StringBuilder sam = new StringBuilder("@HD\tVN:1.4\tSO:coordinate\n@SQ\tSN:chr1\tLN:10000\n@SQ\tSN:chr2\tLN:500\n");
		for (int pos : positions)
			sam.append("r" + pos + "\t0\t" + chr + "\t" + pos + "\t60\t4M\t*\t0\t0\tACGT\tIIII\n");
		return sam.toString();
	}

	@Test
	void readDensitiesOfEveryAlignmentAreCombined() throws Exception {
		bam(dir.resolve("in/a.bam"), sam("chr1", 10, 20));
		write(dir.resolve("in/b.sam"), sam("chr2", 5));
		String sizes = write(dir.resolve("sizes.txt"), "chr1\t10000\nchr2\t500\n");
		Files.createDirectories(dir.resolve("out"));
		TallezoMain.main(new String[] { "FindReadsPerChromosome", "-i", dir.resolve("in").toString(), "-o", dir.resolve("out").toString(), "-c", sizes });
		// Reads over chromosome length: 2 / 10000 = 2.0E-4 for a.bam, and 1 / 500 = 0.002 for
		// b.sam.
		assertEquals("chromosome\ta.bam\nchr1\t2.0E-4\nchr2\t0.0", read(dir.resolve("out/a.bam")));
		assertEquals("chromosome\tb.sam\nchr1\t0.0\nchr2\t0.002", read(dir.resolve("out/b.sam")));
		// FindReadsPerChromosome leaves an a.bam.bai in out; deleting it leaves only the two
		// density tables to combine.
		Files.delete(dir.resolve("out/a.bam.bai"));

		TallezoMain.main(new String[] { "CombineTallezoFiles", "-i", dir.resolve("out").toString(), "-o", dir.resolve("combined.txt").toString() });
		String[] rows = read(dir.resolve("combined.txt")).split("\n");
		assertEquals(3, rows.length);
		// Either column order is accepted; aFirst is empty when a.bam comes first.
		String aFirst = rows[0].equals("identifier\ta.bam\tb.sam") ? "" : "swapped";
		for (String row : rows)
			if (row.startsWith("chr1"))
				assertEquals(aFirst.isEmpty() ? "chr1\t2.0E-4\t0.0" : "chr1\t0.0\t2.0E-4", row);
	}

	@Test
	void normalizeScalesEachSampleToTheLargestAlignmentCount() throws Exception {
		String tallezo = write(dir.resolve("t.txt"), "identifier\ta.bam\tb.bam\tc.bam\nchr1\t10\t10\t10\n");
		String counts = write(dir.resolve("counts.txt"), "file\treads\n/data/a.bam\t200\n/data/b.bam\t1000\n");
		TallezoMain.main(new String[] { "NormalizeByTotalReads", "-i", tallezo, "-a", counts, "-o", dir.resolve("n.txt").toString() });
		// The largest count is 1000: a.bam becomes 10 * 1000 / 200 = 50.0, b.bam stays 10.0, and
		// c.bam, with no count, gets error; counts match by file name despite their /data/ paths.
		assertEquals("identifier\ta.bam\tb.bam\tc.bam\nchr1\t50.0\t10.0\terror\n", read(dir.resolve("n.txt")));
	}

	@Test
	void removeInsignDropsRowsThenColumnsWithManyZeros() throws Exception {
		String tallezo = write(dir.resolve("t.txt"), "identifier\ta\tb\tc\nchr1\t1\t0\t2\nchr2\t0\t0\t3\nchr3\t4\t0\t5\n");
		TallezoMain.main(new String[] { "RemoveInsignTallezoFile", "-i", tallezo, "-o", dir.resolve("f.txt").toString(), "-p", "50" });
		// With -p 50, chr2 (two zeros of three) is dropped while chr1 (one of three) stays, and
		// column b, all zeros, goes.
		assertTrue(read(dir.resolve("f.txt")).equals("identifier\ta\tc\nchr1\t1\t2\nchr3\t4\t5\n"), read(dir.resolve("f.txt")));
	}
}
