/*
 * Builds a sample-by-sample score table from a tab-separated genotype file and a scoring matrix.
 * Both methods first read the scoring matrix into a map keyed "rowLabel;columnLabel". They then
 * count the marker lines and load the sample columns, from column 4 on, into a marker-by-sample
 * array. Each pair of samples scores the mean matrix value over the markers where both genotypes
 * form a known key. CalculateDistanceMatrix writes every pair as a square table;
 * generateDistanceMatrixMEGA writes only the lower triangle under a "#mega" header.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.HashMap;

public class CalculateDistanceMatrix {
	public CalculateDistanceMatrix(){
		
	}
	
	public static void CalculateDistanceMatrix(String mergedFile,String scoringMatrix,String outputFile){
		String currElem = "";
		String elem1 = "";
		String elem2 = "";
		int index = 0;
		int index1 = 0;
		int index2 = 0;
		
		try{
			HashMap<String,Double> scoringMat = new HashMap<String,Double>();
			
			String line = "";
			String[] elems = null;
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
			BufferedReader reader = new BufferedReader(new FileReader(scoringMatrix));
			
			int row = 0;
			String[] bases = null;
			while((line = reader.readLine()) != null){
				elems = line.split("\t");
				if(row == 0){
					bases = new String[elems.length-1];
					for(index=0;index<elems.length-1;index++){
						bases[index] = elems[index+1];
					}
				}
				else{
					for(index=1;index<elems.length;index++){
						// Row labels come from the header by position, so each later row's own
						// first cell is skipped. Example: header "\tA\tC" and row "A\t0\t1" store
						// A;A=0 and A;C=1.
						scoringMat.put(bases[row-1]+";"+bases[index-1],Double.parseDouble(elems[index]));
					}
				}
				row++;
			}
			reader.close();
			
			reader = new BufferedReader(new FileReader(mergedFile));
			// Starting at -1 keeps the header line out of the count. elems keeps the header's
			// fields, and these size the data array's sample dimension.
			int markerCount = -1;
			while((line = reader.readLine()) != null){
				if(markerCount == -1){
					elems = line.split("\t");
				}
				if(line.length() > 1){
					markerCount++;
				}
			}
			// Columns 0 to 3 are not samples, hence the offset of 4 here and in every sample index
			// below.
			String[][] data = new String[markerCount][elems.length-4];
			
			// The first output line holds the sample count, indented by four spaces.
			writer.write("    "+(elems.length-4)+"\n");
			
			reader.close();
			reader = new BufferedReader(new FileReader(mergedFile));
			String[] sampleNames = null;
			
			line = reader.readLine();
			sampleNames = line.split("\t");
			row = 0;
			// Row r of data is the r-th line after the header. A line with fewer fields leaves its
			// trailing cells null.
			while((line = reader.readLine()) != null){
				elems = line.split("\t");
				
				for(index = 4;index < elems.length;index++){
					data[row][index-4] = elems[index];
				}
				row++;
			} 
			
			Double[][] scores = new Double[sampleNames.length-4][sampleNames.length-4];
			double score = 0.0;
			double currScore = 0.0;
			double cnt = 0;
			String ttt = "";
			for(index = 0;index < sampleNames.length-4;index++){
				// Names over ten characters are cut to their first nine, and the padding after the
				// name keeps a gap before the scores.
				if(sampleNames[index+4].length() > 10){
					ttt = sampleNames[index+4].substring(0,9);
				}
				else{
					ttt = sampleNames[index+4];
				}
				writer.write(ttt+"          ");
				for(index1 = 0;index1 < sampleNames.length-4;index1++){
					score = 0;
					cnt = 0;
					// A marker where either cell is null is reported on the console and skipped. A
					// marker whose key contains "-" or is missing from the matrix is skipped
					// silently.
					for(index2 = 0;index2 < markerCount;index2++){
						elem1 = data[index2][index];
						elem2 = data[index2][index1];
						
						if((elem1 != null)&&(elem2 != null)){
							// Each genotype goes through ConvertListFile2Fasta.GetIUPAC, and the
							// two results are joined with ";" into the same key shape the matrix
							// map uses.
							elem1 = ConvertListFile2Fasta.GetIUPAC(elem1);
							elem2 = ConvertListFile2Fasta.GetIUPAC(elem2);
							currElem = elem1+";"+elem2;
							if((!currElem.contains("-"))&&(scoringMat.containsKey(currElem.trim()))){
								currScore = scoringMat.get(currElem.trim());
								score = score + currScore;
								cnt++;
							}
						}
						else{
							System.out.println("sample "+index+"vs sample "+index1+" row "+index2);
						}
					}
					
					// The score is the mean over the counted markers only, or 0 if none were
					// counted. For example, scores 1 and 0 with one skipped marker give 0.5.
					if(cnt == 0){
						writer.write("0 ");
					}
					else{
						writer.write(score/cnt+" ");
					}
					
				}
				writer.write("\n");
			}
			writer.flush();
			writer.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads the inputs the same way as CalculateDistanceMatrix but writes a "#mega" title, then
	 * one "#name" line per sample, then a lower triangular matrix where row i holds sample i's
	 * scores against samples 0 to i-1.
	 */
	public static void generateDistanceMatrixMEGA(String mergedFile,String scoringMatrix,String outputFile){
		String currElem = "";
		String elem1 = "";
		String elem2 = "";
		int index = 0;
		int index1 = 0;
		int index2 = 0;
		
		try{
			HashMap<String,Double> scoringMat = new HashMap<String,Double>();
			
			String line = "";
			String[] elems = null;
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
			BufferedReader reader = new BufferedReader(new FileReader(scoringMatrix));
			
			int row = 0;
			String[] bases = null;
			while((line = reader.readLine()) != null){
				elems = line.split("\t");
				if(row == 0){
					bases = new String[elems.length-1];
					for(index=0;index<elems.length-1;index++){
						bases[index] = elems[index+1];
					}
				}
				else{
					for(index=1;index<elems.length;index++){
						scoringMat.put(bases[row-1]+";"+bases[index-1],Double.parseDouble(elems[index]));
					}
				}
				row++;
			}
			reader.close();
			
			reader = new BufferedReader(new FileReader(mergedFile));
			int markerCount = -1;
			while((line = reader.readLine()) != null){
				if(markerCount == -1){
					elems = line.split("\t");
				}
				if(line.length() > 1){
					markerCount++;
				}
			}
			String[][] data = new String[markerCount][elems.length-4];
			
			reader.close();
			reader = new BufferedReader(new FileReader(mergedFile));
			String[] sampleNames = null;
			
			line = reader.readLine();
			sampleNames = line.split("\t");
			row = 0;
			while((line = reader.readLine()) != null){
				elems = line.split("\t");
				
				for(index = 4;index < elems.length;index++){
					data[row][index-4] = elems[index];
				}
				row++;
			} 
			
			Double[][] scores = new Double[sampleNames.length-4][sampleNames.length-4];
			double score = 0.0;
			double currScore = 0.0;
			double cnt = 0;
			//print the headings
			writer.write("#mega\n!Title: LowerTriangular Matrix;");
			for(index = 0;index < sampleNames.length-4;index++){
				// Each name is preceded by a newline, so the last name line is ended by the
				// newline of triangle row 0, which holds no values.
				writer.write("\n#"+sampleNames[index+4]);
			}
			for(index = 0;index < sampleNames.length-4;index++){
				// Only pairs with index1 below index are scored, so the diagonal and the upper
				// half are never computed.
				for(index1 = 0;index1 < index;index1++){
					score = 0;
					cnt = 0;
					for(index2 = 0;index2 < markerCount;index2++){
						elem1 = data[index2][index];
						elem2 = data[index2][index1];
						
						if((elem1 != null)&&(elem2 != null)){
							elem1 = ConvertListFile2Fasta.GetIUPAC(elem1);
							elem2 = ConvertListFile2Fasta.GetIUPAC(elem2);
							currElem = elem1+";"+elem2;
							if((!currElem.contains("-"))&&(scoringMat.containsKey(currElem.trim()))){
								currScore = scoringMat.get(currElem.trim());
								score = score + currScore;
								cnt++;
							}
						}
						else{
							System.out.println("sample "+index+"vs sample "+index1+" row "+index2);
						}
					}
					
					if(cnt == 0){
						// DecimalFormat "#.#####" keeps at most five decimals and drops trailing
						// zeros, so 1/3 prints as 0.33333 and 0.5 as 0.5.
						writer.write(new DecimalFormat("#.#####").format(0)+" ");
					}
					else{
						writer.write(new DecimalFormat("#.#####").format(score/cnt)+" ");
					}
					
				}
				writer.write("\n");
			}
			
			writer.flush();
			writer.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
