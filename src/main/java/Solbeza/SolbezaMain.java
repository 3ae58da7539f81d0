/*
 * Parses the command line and, for the ClusterHaplotypes command with three flag-value pairs,
 * hands the merged allele file, block size and output directory to
 * ClusterHaplotypes.ClusterHaplotypes, which clusters each block of rows; any other input only
 * prints usage text.
 */
package Solbeza;

import java.io.IOException;

public class SolbezaMain {

	public static void main(String[] args) throws IOException {

		int num_Of_Args = args.length;
		String mergedAlleleFile = "", outputDirectory = "";
		int windowSize = 0;

		// To check if the inputs are correct
		if (num_Of_Args <= 1) {
			System.out.println("The available program options are: \n");

			System.out.println("Cluster the haplotypes using block sizes of specified size. Each block will be cluster individually and cluster sizes are selected automatically"
					+ "The block sizes will be indicative of similarities that exist within population");

		} else {

			if (
					args[0].equals("ClusterHaplotypes") &&	num_Of_Args > 1) {
				if (args[1].equals("-h"))

					System.out.println("SolbezaMain ClusterHaplotypes -i mergedAlleleFile -n blockSize -o outputDirectory\n");

				else {
					if (num_Of_Args == 7) {
						// Starting at index 1 and stepping by two reads the arguments as
						// flag-value pairs in any order; an unmatched flag leaves its value at the
						// empty or zero default.
						for (int i = 1; i < num_Of_Args - 1; i = i + 2) {

							if (args[i].equals("-i")) {

								mergedAlleleFile = args[i + 1];
								if (mergedAlleleFile.contains("\\"))
									mergedAlleleFile = mergedAlleleFile.replaceAll("\\\\", "/");
							}
							if (args[i].equals("-o")) {
								outputDirectory = args[i + 1];
								// Backslashes become forward slashes because the output files are
								// named by appending "/" to this directory.
								if (outputDirectory.contains("\\"))
									outputDirectory = outputDirectory.replaceAll("\\\\", "/");
							}
							if (args[i].equals("-n")) {
								windowSize = Integer.parseInt(args[i + 1]);

							}
						}
						ClusterHaplotypes.ClusterHaplotypes(mergedAlleleFile, windowSize, outputDirectory);
					} else {
						System.out.println(" Please input all the arguments");
					}

				}

			} 

}}}
