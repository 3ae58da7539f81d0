package Solbeza;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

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
			BufferedReader brForTempFile = null;
			String line = br.readLine();
			String header = line;
			
			BufferedWriter bwForAssignmentsFile = new BufferedWriter(new FileWriter(outputDirectory + "/assignments.txt"));
			// The header is written without a trailing newline, so the first assignment line is
			// appended directly after it.
			bwForAssignmentsFile.write(line + "\tclusters");

			boolean startWriting = false;

			String currentChr = "";
			int currentPosition = 0;
			String[] row = null;
			int windowStartPosition = 1;
			int windowEndPosition = windowSize;
			String tempRead = "";

			HashMap<Integer, String> clusters = new HashMap<Integer, String>();
			int rowNumber = 0;
			while ((line = br.readLine()) != null) {
				row = line.split("\t");

				if (startWriting == false) {
					bwForTempFile = new BufferedWriter(new FileWriter(outputDirectory + "/temp.txt"));
					bwForTempFile.write(header + "\n");
					currentChr = row[0]; // set the current chr to first chr
												// in the file
					startWriting = true;
					// set the the start and end position according to first
					// position
					if (windowEndPosition < currentPosition) {
						while (windowEndPosition < currentPosition)
							windowEndPosition += windowSize;
						windowStartPosition = windowEndPosition - windowSize;
					}
				}

				currentPosition = Integer.parseInt(row[1]); // set the current
																	// position

				if (currentChr.equals(row[0])) {
					// Windows are half-open: with windowSize 100, position 100 falls in the second
					// window, [100, 200).
					if (currentPosition >= windowStartPosition && currentPosition < windowEndPosition) {
						bwForTempFile.write(line + "\n");
					} else {
						bwForTempFile.flush(); // flush the stuff if the window
												// is finished before closing
						bwForTempFile.close();
						// Convert the file to a temp ARFF file
						Convert2ARFFformat convert = new Convert2ARFFformat();
						convert.Convert2ARFFformat(outputDirectory + "/temp.txt", outputDirectory + "/temp.ARFF");
						// Run K means clustering on the temp ARFF file
						PerformKmeansClustering kmeansObj = new PerformKmeansClustering();
						// The arguments 2 and 10 are passed unchanged to the clustering call for
						// every window.
						kmeansObj.ClusteringUsingARFFfile(outputDirectory + "/temp.ARFF", outputDirectory + "/temp.clusters",
								2, 10);

						// Parse the clustering output
						clusters.clear(); // empty the cluster container
						brForTempFile = new BufferedReader(new FileReader(outputDirectory + "/temp.clusters"));
						tempRead = brForTempFile.readLine(); // take out first
																// line
						rowNumber = 2;
						// The loop condition and body test line, the current input row, not
						// tempRead, the line read from the clusters file.
						while ((tempRead = brForTempFile.readLine()) != null && !line.contains("Metadata")) {

							clusters.put(rowNumber, line);
							rowNumber++;
							if (line.contains("Clusters")) {
								tempRead = brForTempFile.readLine();
								int clusterNumber = Integer.parseInt(tempRead);
								bwForAssignmentsFile.write(clusters.get(clusterNumber) + "\t" + clusterNumber + "\n");
							}
						}
						brForTempFile.close();
						bwForTempFile = new BufferedWriter(
								new FileWriter(outputDirectory + "/temp.txt"));

						// set the windows to the next position
						windowStartPosition = windowStartPosition + windowSize;
						windowEndPosition = windowEndPosition + windowSize;

						// Positions with gaps larger than one window advance the window, in
						// windowSize steps, until it covers the current position.
						if (windowEndPosition < currentPosition) {
							while (windowEndPosition < currentPosition)
								windowEndPosition += windowSize;
							windowStartPosition = windowEndPosition - windowSize;
						}

					}
				} else { // the chromosome has changed, so cluster the
							// finished block
					currentChr = row[0];

					bwForTempFile.flush(); // flush the stuff if the window is
											// finished before closing
					bwForTempFile.close();
					Convert2ARFFformat convert = new Convert2ARFFformat();
					// Convert the file to a temp ARFF file
					convert.Convert2ARFFformat(outputDirectory + "/temp.txt",
							outputDirectory + "/temp.ARFF");
					// Run K means clustering on the temp ARFF file
					PerformKmeansClustering kmeansObj = new PerformKmeansClustering();
					kmeansObj.ClusteringUsingARFFfile(outputDirectory + "/temp.ARFF", outputDirectory
							+ "/temp.clusters", 2, 10);

					// Parse the clustering output
					clusters.clear(); // empty the cluster container
					brForTempFile = new BufferedReader(new FileReader(outputDirectory
							+ "/temp.clusters"));
					tempRead = brForTempFile.readLine(); // take out first line
					rowNumber = 2;
					while ((tempRead = brForTempFile.readLine()) != null
							&& !line.contains("Metadata")) {

						clusters.put(rowNumber, line);
						rowNumber++;
						if (line.contains("Clusters")) {
							tempRead = brForTempFile.readLine();
							int clusterNumber = Integer.parseInt(tempRead);
							bwForAssignmentsFile.write(clusters.get(clusterNumber) + "\t"
									+ clusterNumber + "\n");
						}
					}
					brForTempFile.close();

					bwForTempFile = new BufferedWriter(
							new FileWriter(outputDirectory + "/temp.txt")); // make a
																				// new
																				// file
					// make sure that we starts at a relevant position in the
					// new chromosome
					windowStartPosition = 1;
					windowEndPosition = windowSize;
					currentPosition = Integer.parseInt(row[1]);
					if (windowEndPosition < currentPosition) {
						while (windowEndPosition < currentPosition)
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

			// Rows still held in temp.txt when input ends are never clustered, and temp.txt is not
			// closed here.
			bwForAssignmentsFile.flush();
			bwForAssignmentsFile.close();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	

}
