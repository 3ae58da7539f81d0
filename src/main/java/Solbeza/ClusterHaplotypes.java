package Solbeza;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

import POPSICLE.Convert2ARFFformat;
import POPSICLE.PerformKmeansClustering;

public class ClusterHaplotypes {
	
	/**
	 * The input is tab-separated with a header line; each row has the chromosome in column 0 and
	 * the position in column 1. Rows are grouped into windows of windowSize positions per
	 * chromosome, and each finished window is written to temp.txt, converted to ARFF and clustered
	 * with k-means. All intermediate files in outputDirectory are overwritten for every window.
	 */
	public static void ClusterHaplotypes(String mergedAlleleFile, int windowSize, String outputDirectory) {
		try {
			BufferedReader br = new BufferedReader(new FileReader(mergedAlleleFile));
			BufferedWriter bwForTempFile = null; // temp file holding the rows of the current block
			String line = br.readLine();
			String header = line;
			
			BufferedWriter bwForAssignmentsFile = new BufferedWriter(new FileWriter(outputDirectory + "/assignments.txt"));
			bwForAssignmentsFile.write(line + "\tclusters\n");

			boolean startWriting = false;

			String currentChr = "";
			int currentPosition = 0;
			String[] row = null;
			int windowStartPosition = 1;
			int windowEndPosition = windowSize;
			while ((line = br.readLine()) != null) {
				row = line.split("\t");
				currentPosition = Integer.parseInt(row[1]); // set the current
																	// position

				if (startWriting == false) {
					bwForTempFile = new BufferedWriter(new FileWriter(outputDirectory + "/temp.txt"));
					bwForTempFile.write(header + "\n");
					currentChr = row[0]; // set the current chr to first chr
												// in the file
					startWriting = true;
					// set the the start and end position according to first
					// position
					if (windowEndPosition <= currentPosition) {
						while (windowEndPosition <= currentPosition)
							windowEndPosition += windowSize;
						windowStartPosition = windowEndPosition - windowSize;
					}
				}

				if (currentChr.equals(row[0])) {
					// Windows are half-open: with windowSize 100, position 100 falls in the second
					// window, [100, 200).
					if (currentPosition >= windowStartPosition && currentPosition < windowEndPosition) {
						bwForTempFile.write(line + "\n");
					} else {
						ClusterWindow(bwForTempFile, outputDirectory, bwForAssignmentsFile);
						// the new window starts with the header and the current row
						bwForTempFile = new BufferedWriter(
								new FileWriter(outputDirectory + "/temp.txt"));
						bwForTempFile.write(header + "\n");
						bwForTempFile.write(line + "\n");

						// set the windows to the next position
						windowStartPosition = windowStartPosition + windowSize;
						windowEndPosition = windowEndPosition + windowSize;

						// Positions with gaps larger than one window advance the window, in
						// windowSize steps, until it covers the current position.
						if (windowEndPosition <= currentPosition) {
							while (windowEndPosition <= currentPosition)
								windowEndPosition += windowSize;
							windowStartPosition = windowEndPosition - windowSize;
						}

					}
				} else { // the chromosome has changed, so cluster the
							// finished block
					currentChr = row[0];

					ClusterWindow(bwForTempFile, outputDirectory, bwForAssignmentsFile);

					// make sure that we starts at a relevant position in the
					// new chromosome
					windowStartPosition = 1;
					windowEndPosition = windowSize;
					if (windowEndPosition <= currentPosition) {
						while (windowEndPosition <= currentPosition)
							windowEndPosition += windowSize;
						windowStartPosition = windowEndPosition - windowSize;
					}
					// Write the new header with a currentline
					bwForTempFile = new BufferedWriter(new FileWriter(outputDirectory
							+ "/temp.txt"));
					bwForTempFile.write(header + "\n");
					bwForTempFile.write(line + "\n");

				}

			}

			// cluster the rows of the last window
			if (startWriting)
				ClusterWindow(bwForTempFile, outputDirectory, bwForAssignmentsFile);
			bwForAssignmentsFile.flush();
			bwForAssignmentsFile.close();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Closes temp.txt, converts it to ARFF, clusters it with k-means for 2 to 10 clusters and
	 * writes the assignments of the recommended number of clusters, followed by that number.
	 */
	private static void ClusterWindow(BufferedWriter bwForTempFile, String outputDirectory,
			BufferedWriter bwForAssignmentsFile) throws Exception {
		bwForTempFile.flush(); // flush the stuff if the window
								// is finished before closing
		bwForTempFile.close();
		// Convert the file to a temp ARFF file
		Convert2ARFFformat.Convert2ARFFformat(outputDirectory + "/temp.txt", outputDirectory + "/temp.ARFF");
		// Run K means clustering on the temp ARFF file
		// The arguments 2 and 10 are passed unchanged to the clustering call for
		// every window.
		PerformKmeansClustering.ClusteringUsingARFFfile(outputDirectory + "/temp.ARFF", outputDirectory + "/temp.clusters",
				2, 10);

		// Parse the clustering output: line k holds the assignments for k clusters, and the
		// recommended k follows the "Clusters" line at the end of the file.
		HashMap<Integer, String> clusters = new HashMap<Integer, String>();
		BufferedReader brForTempFile = new BufferedReader(new FileReader(outputDirectory + "/temp.clusters"));
		String tempRead = brForTempFile.readLine(); // take out first
													// line
		int rowNumber = 2;
		while ((tempRead = brForTempFile.readLine()) != null) {

			clusters.put(rowNumber, tempRead);
			rowNumber++;
			if (tempRead.contains("Clusters")) {
				tempRead = brForTempFile.readLine();
				int clusterNumber = Integer.parseInt(tempRead);
				bwForAssignmentsFile.write(clusters.get(clusterNumber) + "\t" + clusterNumber + "\n");
			}
		}
		brForTempFile.close();
	}
}
