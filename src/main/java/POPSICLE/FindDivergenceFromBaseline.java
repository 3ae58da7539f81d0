/*
 * Rewrites a tab-separated table of per-sample base frequencies as distances from each row's
 * dominant base. The header line is copied unchanged. For each later row, columns 0–3 are kept,
 * and every column from 4 on, written "A:T:C:G", is replaced by its squared Euclidean distance
 * from a one-hot baseline for the base with the highest total across the row; "-" cells pass
 * through unchanged.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class FindDivergenceFromBaseline {
	
	public static void FindDivergenceFromBaseline(String posicleInputFile, String baselinePopsicleFile) {
		
		try {
			BufferedReader reader = new BufferedReader(new FileReader(posicleInputFile));
			BufferedWriter BW = new BufferedWriter(new FileWriter(baselinePopsicleFile));
			String line = reader.readLine();
			BW.write(line + "\n");
			
			String[] cols = null, baseParts = null;
			double A = 0.0, T = 0.0, C = 0.0, G = 0.0, max = 0.0;
			int whichone = 0;
			ArrayList<Double> list = new ArrayList<Double>();
			String baseline = "A";
			String baseString = "";
			DecimalFormat f = new DecimalFormat("0.00");
			while ( (line = reader.readLine()) != null) {
				
				baseString = "";
				cols = line.split("\t");
				
				A = 0.0;
				T = 0.0;
				C = 0.0;
				G = 0.0;
				
				// Cells that do not split into several ":" parts, such as "-", add nothing to the
				// totals.
				for (int i = 4; i < cols.length; i++) {
					
					baseParts = cols[i].split(":");
					if (baseParts.length > 1) {
						
						A += Double.parseDouble(baseParts[0]);
						T += Double.parseDouble(baseParts[1]);
						C += Double.parseDouble(baseParts[2]);
						G += Double.parseDouble(baseParts[3]);
					}
				}
				
				// the baseline is the base with the highest total frequency
				list.clear();
				list.add(0, A);
				list.add(1, T);
				list.add(2, C);
				list.add(3, G);
				max = Collections.max(list);
				// indexOf returns the first maximum, so ties go to the earliest of A, T, C, G.
				whichone = list.indexOf(max);
				if (whichone == 0) {
				
					baseline = "1.0:0:0:0";
				} else if (whichone == 1) {
				
					baseline = "0:1.0:0:0";
				} else if (whichone == 2) {
				
					baseline = "0:0:1.0:0";
				} else if (whichone == 3) {
				
					baseline = "0:0:0:1.0";
				} else {
				
					baseline = "0:0:0:0";
				}
				
				baseString = cols[0] + "\t" + cols[1] + "\t" + cols[2] + "\t" + cols[3];
				
				for (int i = 4; i < cols.length; i++) {
					
					if (cols[i].equals("-")) {
						
						baseString += "\t" + "-";
					} else {
						
						max = FindDistance(baseline, cols[i]);
						// Short renderings such as "0.0" or "0.5" are written as they are, and
						// longer ones are rounded to two decimals.
						if ((max + "").length() > 4) {
							
							baseString += "\t" + f.format(max);
						} else {
							
							baseString += "\t" + max;
						}
					}
				}
				
				BW.write(baseString + "\n");
			}
			BW.flush();
			BW.close();
			reader.close();
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
	}
	
	/**
	 * Example: baseline "1.0:0:0:0" and cell "0.2:0:0:0" give 0.64. Because the sum 0.2 is below
	 * 0.7, (1−0.2)² = 0.64 is added, giving 1.28. A cell that cannot be parsed, or has fewer than
	 * four parts, prints a stack trace and yields 0.0.
	 */
	private static Double FindDistance(String baseline, String altString) {
		
		double distance = 0.0;
		try {
			String[] baseParts = baseline.split(":");
			
			String[] altParts = altString.split(":");
			double A = 0.0, T = 0.0, C = 0.0, G = 0.0, factor = 0.0;
			A = Double.parseDouble(altParts[0]);
			T = Double.parseDouble(altParts[1]);
			C = Double.parseDouble(altParts[2]);
			G = Double.parseDouble(altParts[3]);
			
			distance = Math.pow(Double.parseDouble(baseParts[0]) - A, 2) + Math.pow(Double.parseDouble(baseParts[1]) - T, 2) + Math.pow(Double.parseDouble(baseParts[2]) - C, 2) +
					Math.pow(Double.parseDouble(baseParts[3]) - G, 2);
			// penalise positions whose frequencies sum well below 1
			if (A + T + C + G < 0.7) factor = (1.0 - (A + T + C + G)) * (1 - (A + T + C + G));
			distance += factor;
			
			// Scores of 0.01 or less are flattened to 0.0, so near-matches print as "0.0".
			if (distance <= 0.01) {
				
				distance = 0.0;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return distance;
	}

}
