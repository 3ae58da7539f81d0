/*
 * Runs ClusterHaplotypes on a four-sample merged allele table and checks the assignments file it
 * writes.
 */
package Solbeza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SolbezaMainTest {

	@TempDir
	Path dir;

	@Test
	void clusterHaplotypesWritesOneLinePerWindow() throws Exception {
		// windows of 100: chr1 [100,200) [200,300) [400,500), chr2 [1,100)
		Path merged = dir.resolve("merged.txt");
		Files.writeString(merged, "chr\tpos\tRef\tAlt\ts1\ts2\ts3\ts4\n"
				+ "chr1\t150\tA\tC\t0\t0\t1\t1\n"
				+ "chr1\t160\tA\tC\t0\t0\t1\t1\n"
				+ "chr1\t200\tA\tC\t1\t1\t0\t0\n"
				+ "chr1\t210\tA\tC\t1\t1\t0\t-\n"
				+ "chr1\t400\tA\tC\t0\t0.5\t1\t1\n"
				+ "chr1\t420\tA\tC\t0\t0.5\t1\t1\n"
				+ "chr2\t5\tA\tC\t0\t1\t1\t0\n"
				+ "chr2\t50\tA\tC\t0\t1\t1\t0\n");
		SolbezaMain.main(new String[] { "ClusterHaplotypes", "-o", dir.toString(), "-n", "100", "-i", merged.toString() });
		// One row per window, in file order: in chr2 [1,100) s1 and s4 carry 0 0 and s2 and s3
		// carry 1 1, giving 1 0 0 1; in chr1 [400,500) the 0.5 calls set s2 apart with a third id.
		List<String> out = Files.readAllLines(dir.resolve("assignments.txt"));
		assertEquals("chr\tpos\tRef\tAlt\ts1\ts2\ts3\ts4\tclusters", out.get(0));
		// the samples' cluster ids, then the number of clusters chosen
		assertEquals(List.of("1\t1\t0\t0\t\t3", "1\t1\t0\t0\t\t3", "1\t2\t0\t0\t\t3", "1\t0\t0\t1\t\t3"),
				out.subList(1, out.size()));
	}
}
