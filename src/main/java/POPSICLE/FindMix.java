/*
 * Splits a tab-separated marker table into windows of genomic positions. For each window holding
 * markers, it builds a Weka dataset with one instance per sample and one numeric attribute per
 * marker, then hands it to ClusterSubs, which writes the rest of that window's output row. The
 * windowing methods (popsicle, popsicle1, popsicle2, popsicleInter and popsicleRealInter) first
 * read the major-clusters file and pick the assignment line for the ideal cluster count, building
 * sample-to-cluster and cluster-to-samples maps from it. Each then writes a header and streams the
 * table in one pass, closing a window when a row falls beyond it or the chromosome changes.
 * popsicleIntermediate and popsicleRealIntermediate first cut the table into per-chromosome or
 * per-part temp files and call popsicleInter or popsicleRealInter on each. The first of those
 * calls creates the output file and later ones append to it.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;
import weka.core.Utils;

/**
 * Has only static methods and no fields, so calls share state only through files: the temp part
 * files and the output file that later calls append to.
 */
public class FindMix{

	/**
	 * Splits each chromosome into five position ranges and writes each range that holds markers to
	 * its own temp table and ARFF file. It runs popsicleRealInter on each such part, so all parts
	 * add rows to one output file. tempDirectory must already exist, since FileWriter creates only
	 * the file and not its directory.
	 */
	public static void popsicleRealIntermediate(String inputBaselineFile, String inputBaselineARFFfile, String inputMajorClusters, String outputMixFile, int windowSizeInBP, String tempDirectory){
		try{
			ArrayList<String> chromosomes = new ArrayList<String>();
			// Maps each chromosome to the position of its last row, which then serves as its size
			// when the chromosome is cut into parts.
			HashMap<String,Double> chrSizes = new HashMap<String,Double>();
			String[] elems = null;
			BufferedReader reader = new BufferedReader(new FileReader(inputBaselineFile));
			// Discards the header line, so the loop below reads data rows only.
			String line = reader.readLine();
			// flag becomes 1 once a chromosome has been seen. The first new chromosome therefore
			// stores nothing, and each later new chromosome stores the size of the chromosome
			// before it.
			int flag = 0;
			double chrSize = 0;
			String chrName = "";
			while((line = reader.readLine()) != null){
				elems = line.split("\t");
				if (!chromosomes.contains(elems[0])){
					chromosomes.add(elems[0]);
					if (flag == 1){
						chrSizes.put(chrName, chrSize);
					}
					flag = 1;
				}
				// Updated after the check above so that, on a new chromosome, the put still sees
				// the previous chromosome's name and last position.
				chrName = elems[0];
				chrSize = Double.parseDouble(elems[1]);
			}
			reader.close();
			// Stores the last chromosome, which no later chromosome change would store. An empty
			// table leaves flag at 0 and the map empty, so the loop below does nothing.
			if (flag == 1){
				chrSizes.put(chrName, chrSize);
			}
			BufferedWriter baselineWriter = null;
			String arffFile = "";
			int chrFound = 0;
			int inRange = 0;
			int pos = 0;
			// Counts parts that held markers, so the output file is truncated only once, by the
			// first of them.
			int partsRun = 0;
			for (int i = 0; i < chromosomes.size(); i++) {
				// Expects each chromosome's rows to form one contiguous block in the table, which
				// is how every chromosome gets its entry in chrSizes during the pass above.
				chrSize = chrSizes.get(chromosomes.get(i));
				
				// split each chromosome into five equal parts
				int[] points = new int[6];
				// flag is reused here as the part length. Example: a size of 1,000,003 gives a
				// length of 200000 and boundaries 0, 200000, 400000, 600000, 800000 and 1000003,
				// so the last part absorbs the remainder.
				flag = (int)(chrSize/5);
				points[0] = 0;
				points[1] = flag;
				points[2] = points[1] + flag;
				points[3] = points[2] + flag;
				points[4] = points[3] + flag;
				points[5] = (int)chrSize;			

				// Each part rereads the whole table from the top, so the table is scanned up to
				// five times per chromosome.
				for (int j = 1; j < 6; j++) {

					// Temp names join the chromosome and the part number, e.g. chromosome chr2,
					// part 3 gives chr23.txt and chr23.arff in tempDirectory.
					baselineWriter = new BufferedWriter(new FileWriter(tempDirectory+"/"+chromosomes.get(i) + j + ".txt"));
					arffFile = tempDirectory+"/"+chromosomes.get(i)+j + ".arff";
					// Both flags restart for each part. chrFound marks that this chromosome's rows
					// have started; inRange marks that at least one row fell inside this part.
					chrFound = 0;
					inRange = 0;					
		
					
					reader = new BufferedReader(new FileReader(inputBaselineFile));
				         
			      		line = reader.readLine();
					// Copies the header so the part file has the same column layout as the full
					// table, which popsicleRealInter relies on.
					baselineWriter.write(line + "\n");
			      		while ((line = reader.readLine()) != null) {
			 
						elems = line.split("\t");
						if (elems[0].equals(chromosomes.get(i))) {
						chrFound = 1;
						pos = Integer.parseInt(elems[1]);
						// Parts are open at the start and closed at the end.
						if (pos > points[j - 1] && pos <= points[j]){
							baselineWriter.write(line + "\n");
							inRange = 1;
						}
						else{
							// Leaving the range after having been inside it ends the scan, since
							// later rows of the same chromosome are expected to have larger
							// positions.
							if (inRange == 1)
								break;
						}

				    		}
						else{
						   // A row of another chromosome after this one's block means the block is
						   // over, so reading stops there.
						   if (chrFound == 1){
							break;
						   }
						}
					}

					baselineWriter.flush();
					baselineWriter.close();
					reader.close();
					// a part without markers has nothing to cluster
					if (inRange == 0)
						continue;
					
					// Convert2ARFFformatNew is given the part file and arffFile; arffFile then
					// goes to popsicleRealInter, which passes it on to
					// FindClustersThatRMostDifferent1.
					Convert2ARFFformat.Convert2ARFFformatNew(tempDirectory+"/"+chromosomes.get(i) + j + ".txt", arffFile);

					// Chromosome 0 and part 1 tell popsicleRealInter that this is the first part
					// that holds markers, which truncates the output file instead of appending.
					popsicleRealInter(tempDirectory+"/"+chromosomes.get(i) + j + ".txt",arffFile,inputMajorClusters,outputMixFile,windowSizeInBP,
							partsRun == 0 ? 0 : i, partsRun == 0 ? 1 : j);
					// Counted only after a part has run, so each following part sees partsRun
					// above 0 and appends to the output.
					partsRun++;
				}
			}
		}catch (Exception e) {
            // Any failure, such as an unparsable position, is printed and ends the whole run; rows
            // already written by earlier parts stay in the output file.
            e.printStackTrace();
		}
	}

	
	/**
	 * Windows one part file, starting the first window at the file's first marker rather than at
	 * position 1, and writes one output row per window holding markers. chrIndex 0 with partIndex
	 * 1 creates the output file with its two header rows; any other pair appends.
	 */
	public static void popsicleRealInter(String inputBaselineFile, String inputBaselineARFFfile, String inputMajorClusters, String outputMixFile, int windowSizeInBP, int chrIndex, int partIndex) {
	        try{
			// clusterResult holds what ClusterSubs1 last returned. mypntr is the window end at
			// which it last returned 1, and starts at 0.
			int  clusterResult = 0;
			int mypntr = 0;

			
			BufferedReader reader = new BufferedReader(new FileReader(inputMajorClusters));
			
			String line = reader.readLine();
			// The first line needs at least four tab fields. Field 1 sets the cluster count of the
			// first assignment line, and field 3 must parse as an integer as well.
			String[] elems = line.split("\t");
			int minClusters = Integer.parseInt(elems[1]);
			int maxClusters = Integer.parseInt(elems[3]);
			
			// Maps a cluster count to its assignment line: lines before Metadata are numbered from
			// minClusters upward. For example, minClusters 2 and three such lines give keys 2, 3
			// and 4.
			HashMap<Integer, String> clusterAssgn = new HashMap<Integer,String>();
			int cntr = minClusters;
			// section 0 collects assignment lines, 1 skips the lines after Metadata, and 2 parses
			// each line after Clusters as the ideal count, so the last such line wins.
			int section = 0;
			int idealClusters = 0;
			while((line = reader.readLine())!= null)
			{
				//reading the ideal clusters number 
				if (section == 2){
					idealClusters = Integer.parseInt(line);
				}
				
				if(!line.equals("Metadata"))
				{
					if (section == 0){
						clusterAssgn.put(cntr, line);
						cntr++;
					}
				}
				
				if(line.equals("Metadata"))
					section = 1;
				
				if (line.equals("Clusters"))
				  section = 2;

			}
			reader.close();
			
			reader = new BufferedReader(new FileReader(inputBaselineFile));
			 
			line = reader.readLine();
			
			// The second line is the first marker. For example, a first position of 200001 with a
			// window of 10000 gives a first window of 200001 to 210000. The file must hold at
			// least one marker; popsicleRealIntermediate ensures this by skipping empty parts.
			line = reader.readLine();
			elems = line.split("\t");
			int prevPntr = Integer.parseInt(elems[1]);
			int pntr  = prevPntr + windowSizeInBP - 1;
			reader.close();

			
			// Reopened so the main loop starts again at the header, which is kept for the sample
			// names.
			reader = new BufferedReader(new FileReader(inputBaselineFile));
				         
		      	line = reader.readLine();
			String[] header = line.split("\t");
			HashMap<Integer, Integer> sampleAssignments = new HashMap<Integer, Integer>();
			HashMap<String,String> clusterAssignments = new HashMap<String,String> ();
			
			// idealClusters must be one of clusterAssgn's keys, or get returns null and the split
			// throws. Each field is a cluster id, one per sample, in sample column order.
			elems = clusterAssgn.get(idealClusters).split("\t");
			// Builds both maps from the ideal line. For example, the fields 0, 1, 0 give
			// sampleAssignments {0:0, 1:1, 2:0} and clusterAssignments {"0":"0;2", "1":"1"}.
			for (int i = 0; i < elems.length; i++) {
			     sampleAssignments.put(i,Integer.parseInt(elems[i]));
				 
			     if (clusterAssignments.containsKey(elems[i])) {
			          clusterAssignments.put(elems[i], clusterAssignments.get(elems[i]) + ";" + i);
			     }
			     else{
			          clusterAssignments.put(elems[i], i + "");
			     }
		     }

			// Keyed by sample number from 1, each list holds that sample's values for the open
			// window's markers in row order. Column 4 is sample 1, so these keys run one above the
			// 0-based keys of sampleAssignments.
			HashMap<Integer, ArrayList<Double>> arffData = new HashMap<Integer, ArrayList<Double>>();
			
			// One numeric attribute per marker in the open window, named chromosome_position, so
			// each marker in a window gets its own attribute.
			ArrayList<Attribute> ArffFile = new ArrayList<Attribute>();
			
			String chr = "";
			
			// pos stays 0 until the first row is read, which is how the loop spots that row;
			// dataPnts counts the markers in the open window.
			int pos = 0;
			int dataPnts = 0;
			
			
			ArrayList<Double> instanceVal = new ArrayList<Double>();

			BufferedWriter writer = null;

			// Truncates the output only for the first part holding markers; every other part
			// appends.
			if (chrIndex == 0 && partIndex == 1){
				writer = new BufferedWriter(new FileWriter(outputMixFile));
			}
			else{
				writer = new BufferedWriter(new FileWriter(outputMixFile,true));
			}

			// 29 names indexed by cluster id, so every id on the ideal line must lie from 0 to 28.
			String[] colors = {"red","darkgreen","blue","brown","orange","cyan","magenta","gold","darkblue","aquamarine","yellow",
						"cadetblue","black","plum2","royalblue1","seagreen4","wheat4","slateblue2","indianred","palevioletred3","indianred4",
						"red4","orangered4","deepskyblue4","dodgerblue","cadetblue4","cornflowerblue","forestgreen","greenyellow"};

			String[ ] newColors = {"darkolivegreen3","darkgray","green","steelblue2","lightgoldenrod","navy","khaki",
			  "lightcoral","midnightblue","plum","hotpink","mediumorchid1","mediumspringgreen","firebrick2"};

			if (chrIndex == 0 && partIndex == 1){
				writer.write("Chr\tstrt\tend");
				// Sample columns start at index 4, and each header name is cut at its first dot,
				// e.g. S1.bam becomes S1.
				for (int i = 4; i < header.length; i++){
					writer.write("\t" + header[i].split("\\.")[0]); 
				}
				writer.write("\tnumberOfMarkers\n");
			        // The glob row gives each sample the color of its cluster under the ideal
			        // assignment, still held in elems from above, and ends with a marker count of
			        // 0.
			        writer.write("glob\tglobstrt\tglobend");
				for (int i = 0; i < elems.length; i++){
					writer.write("\t" + colors[Integer.parseInt(elems[i])]);
				}
				writer.write("\t0\n");
			}
			
			// Re-splits the ideal line; elems is overwritten again by each data row below.
			elems = clusterAssgn.get(idealClusters).split("\t");
			int newCol = 0;

					// Computed once from the whole part's ARFF file and reused for every window of
					// this call.
					HashMap<Integer, String> distinctElements = FindClustersThatRMostDifferent.FindClustersThatRMostDifferent1(inputBaselineARFFfile, clusterAssignments);
			
			while ((line = reader.readLine()) != null) {
				elems = line.split("\t");

				if (pos == 0){
					chr = elems[0];
				}

				// Same chromosome: the row either joins the open window or closes it and starts
				// the next one.
				if (chr.equals(elems[0])){
					pos = Integer.parseInt(elems[1]);
				
					// Windows are closed: start and end inclusive.
					if (pos >= prevPntr && pos <= pntr){
						
						// The name joins chromosome and position, giving each marker of the window
						// a distinct attribute.
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));	
						dataPnts = dataPnts + 1;
						// Each sample column appends one value to that sample's list, with "-"
						// stored as Weka's missing value; the first marker of a window creates the
						// list and later markers extend it.
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
							else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}	
					}
					else{
						// dataPnts is 0 only before any marker has been read, so no row is written
						// for an empty window.
						if (dataPnts > 0){

							dataPnts = 0;
							// Writes the row for the window just closed before moving on to the
							// next one.
							clusterResult = ClusterWindow(ArffFile, arffData, chr, prevPntr, pntr, sampleAssignments, clusterAssignments, writer, idealClusters, distinctElements, newCol);
		
							// newCol advances only when ClusterSubs1 returns 1 more than 100
							// window widths past the last such window end. For example, with
							// windows of 10000, a return of 1 at end 2010000 after one at 1000000
							// advances it, since the gap of 1010000 exceeds 1000000. It cycles
							// through 0 to 12.
							if (clusterResult == 1 && pntr-mypntr > (100 * windowSizeInBP)){
								newCol++;
								if (newCol > 12){
									newCol = 0;
								}
							}
						
							// mypntr moves on every return of 1, even when newCol does not, so
							// each gap is measured from the latest such window.
							if (clusterResult == 1){
								mypntr = pntr;
							}
						
						 }

						// Steps forward by whole widths until the window holds pos. For example,
						// width 1000, window 1 to 1000 and pos 3500 step to 1001–2000, then
						// 2001–3000, then 3001–4000; the empty windows write no rows. This only
						// moves forward, so positions must ascend within a chromosome.
						prevPntr = pntr + 1;
						pntr = pntr + windowSizeInBP;
						while(pos < prevPntr || pos > pntr){
							prevPntr = pntr + 1;
							pntr = pntr + windowSizeInBP;
						}


						// The row that closed the old window becomes the first marker of the new
						// one.
						ArffFile = new ArrayList<Attribute>();	
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));

						arffData = new HashMap<Integer, ArrayList<Double>>();

						dataPnts = 1;
      
						for (int i = 4; i < elems.length; i++) {
				                	if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
				                        else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}
					}
				}
				else{
					// Chromosome change: the open window is written under the old chromosome name,
					// since chr is updated only afterwards.
					if (dataPnts > 0){

						dataPnts = 0;
						clusterResult = ClusterWindow(ArffFile, arffData, chr, prevPntr, pntr, sampleAssignments, clusterAssignments, writer, idealClusters, distinctElements, newCol);
	
						if (clusterResult == 1 && pntr-mypntr > (100 * windowSizeInBP)){
							newCol++;
							if (newCol > 12){
								newCol = 0;
							}
						}
					
						if (clusterResult == 1){
							mypntr = pntr;
						}
					
					}
				
					ArffFile = new ArrayList<Attribute>();
					// Windows restart at 1 on a new chromosome, unlike the first window, which
					// starts at the first marker. Part files from popsicleRealIntermediate hold
					// one chromosome each, so this branch does not run for them.
					prevPntr = 1;
					pntr  = windowSizeInBP;	
					chr = elems[0];
					pos = Integer.parseInt(elems[1]);
					arffData = new HashMap<Integer, ArrayList<Double>>();
				
					// If the new chromosome's first row lies beyond 1 to windowSizeInBP, the else
					// branch steps forward before adding it.
					if (pos >= prevPntr && pos <= pntr){
					
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));
					
						dataPnts = dataPnts + 1;
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
							else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
						}
					}
					else{
						prevPntr = pntr + 1;
						pntr = pntr + windowSizeInBP;
						while(pos < prevPntr || pos > pntr){
							prevPntr = pntr + 1;
							pntr = pntr + windowSizeInBP;
						}
					
						dataPnts = 1;	
				
						ArffFile = new ArrayList<Attribute>();	
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));

						arffData = new HashMap<Integer, ArrayList<Double>>();

					
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
					                else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}
					}
				}
			}

			// the window still open when the file ends
			if (dataPnts > 0)
				ClusterWindow(ArffFile, arffData, chr, prevPntr, pntr, sampleAssignments, clusterAssignments, writer, idealClusters, distinctElements, newCol);
			// Flushing and closing here makes this part's rows complete before the next part's
			// call reopens the file to append.
			writer.flush();
			writer.close();

	
            	}catch (Exception e) {
            		// A failure is printed and the method returns normally, so
            		// popsicleRealIntermediate goes on with its next part.
            		e.printStackTrace();
        	}
	}

	/**
	 * Clusters one window of popsicleRealInter, one instance per sample across the window's
	 * markers, and writes its row: chromosome, start and end, then what ClusterSubs1 adds.
	 */
	private static int ClusterWindow(ArrayList<Attribute> ArffFile, HashMap<Integer, ArrayList<Double>> arffData, String chr, int prevPntr, int pntr,
			HashMap<Integer, Integer> sampleAssignments, HashMap<String,String> clusterAssignments, BufferedWriter writer, int idealClusters,
			HashMap<Integer, String> distinctElements, int newCol) throws Exception {
		// The window's attribute list becomes the dataset's header, so each instance needs as many
		// values as there are markers in the window.
		Instances data = new Instances("subPopsicle",ArffFile,0);
		// Sample keys run from 1 to the count, so instance order matches sample column order. This
		// needs every row to have the same number of columns, so that no key is missing.
		for (int i = 1; i <= arffData.size(); i++){
			double[] values = new double[arffData.get(i).size()];
			for (int k = 0; k < arffData.get(i).size();k++){
				values[k] = arffData.get(i).get(k);
			}
			// Every sample gets weight 1.0.
			data.add(new DenseInstance(1.0,values));
		}
		// No line break is written here, so whatever ClusterSubs1 writes follows on the same line.
		writer.write(chr + "\t" + prevPntr + "\t" + pntr);
		// The callers use this return value to decide whether newCol advances and mypntr moves.
		return ClusterSubs.ClusterSubs1(data,sampleAssignments, clusterAssignments, writer,idealClusters,distinctElements,newCol);
	}

	/**
	 * Writes each chromosome's rows to their own temp table and ARFF file and runs popsicleInter
	 * on each, in the order the chromosomes first appear. chrSizes is passed through unchanged for
	 * popsicleInter's gap factor.
	 */
	public static void popsicleIntermediate(String inputBaselineFile, String inputBaselineARFFfile, String inputMajorClusters, String outputMixFile, int windowSizeInBP, String tempDirectory, HashMap<String,Integer> chrSizes){
		try{
			// Chromosomes in the order they first appear; the index in this list is the chrIndex
			// passed to popsicleInter.
			ArrayList<String> chromosomes = new ArrayList<String>();
			
			String[] elems = null;
			BufferedReader reader = new BufferedReader(new FileReader(inputBaselineFile));
			String line = reader.readLine();
			while((line = reader.readLine()) != null){
				elems = line.split("\t");
				if (!chromosomes.contains(elems[0])){
					chromosomes.add(elems[0]);
				}
			}
			reader.close();
			
			BufferedWriter baselineWriter = null;
			String arffFile = "";
			int chrFound = 0;
			for (int i = 0; i < chromosomes.size(); i++) {
				chrFound = 0;
				baselineWriter = new BufferedWriter(new FileWriter(tempDirectory+"/"+chromosomes.get(i) + ".txt"));
				arffFile = tempDirectory+"/"+chromosomes.get(i)+ ".arff";
			
				// The whole table is reread for each chromosome, stopping at the end of that
				// chromosome's block.
				reader = new BufferedReader(new FileReader(inputBaselineFile));
				         
			      	line = reader.readLine();
				// Copies the header so the temp table keeps the sample columns that popsicleInter
				// reads.
				baselineWriter.write(line + "\n");
			      	while ((line = reader.readLine()) != null) {
			 
					elems = line.split("\t");
					if (elems[0].equals(chromosomes.get(i))) {
						chrFound = 1;
						baselineWriter.write(line + "\n");
				    	}
					else{
						// Stops at the first row of another chromosome after the block, so rows of
						// this chromosome that appear later in the table are not copied.
						if (chrFound == 1){
							break;
						}
						
					}
					
				}

				baselineWriter.flush();
				baselineWriter.close();
				reader.close();
				
				// The ARFF file written from this chromosome's table becomes inputBaselineARFFfile
				// for popsicleInter, which passes it to FindClustersThatRMostDifferent1.
				Convert2ARFFformat.Convert2ARFFformatNew(tempDirectory+"/"+chromosomes.get(i) + ".txt", arffFile);

				// Index 0 makes popsicleInter create the output and write both header rows; later
				// chromosomes append.
				popsicleInter(tempDirectory+"/"+chromosomes.get(i) + ".txt",arffFile,inputMajorClusters,outputMixFile,windowSizeInBP,i, chrSizes);
			
			}
		}catch (Exception e) {
            		// A failure is printed and stops the remaining chromosomes; files already
            		// written are kept.
            		e.printStackTrace();
		}
	}


	
	/**
	 * Uses the same windowing as popsicleRealInter, but windows start at 1. newCol advances after
	 * a gap set by a factor from the chromosome size instead of a multiple of the window width.
	 * chrIndex 0 creates the output; any other value appends.
	 */
	public static void popsicleInter(String inputBaselineFile, String inputBaselineARFFfile, String inputMajorClusters, String outputMixFile, int windowSizeInBP, int chrIndex, HashMap<String,Integer> chrSizes){
	        try{
			int  clusterResult = 0;
			int mypntr = 0;
			// One twentieth of the current chromosome's size, capped at 200000, used as the gap
			// newCol must exceed.
			int factor = 0;
			
			BufferedReader reader = new BufferedReader(new FileReader(inputMajorClusters));
			
			String line = reader.readLine();
			String[] elems = line.split("\t");
			int minClusters = Integer.parseInt(elems[1]);
			int maxClusters = Integer.parseInt(elems[3]);
			
			HashMap<Integer, String> clusterAssgn = new HashMap<Integer,String>();
			// Assignment lines before Metadata are numbered from minClusters upward, as in
			// popsicleRealInter.
			int cntr = minClusters;
			int section = 0;
			int idealClusters = 0;
			while((line = reader.readLine())!= null)
			{
				//reading the ideal clusters number 
				if (section == 2){
					idealClusters = Integer.parseInt(line);
				}
				
				if(!line.equals("Metadata"))
				{
					if (section == 0){
						clusterAssgn.put(cntr, line);
						cntr++;
					}
				}
				
				if(line.equals("Metadata"))
					section = 1;
				
				if (line.equals("Clusters"))
				  section = 2;

			}
			reader.close();
			
			reader = new BufferedReader(new FileReader(inputBaselineFile));
				         
		      	line = reader.readLine();
			String[] header = line.split("\t");
			HashMap<Integer, Integer> sampleAssignments = new HashMap<Integer, Integer>();
			HashMap<String,String> clusterAssignments = new HashMap<String,String> ();
			
			// idealClusters must match a key in clusterAssgn, or the split below throws.
			elems = clusterAssgn.get(idealClusters).split("\t");
			for (int i = 0; i < elems.length; i++) {
			     sampleAssignments.put(i,Integer.parseInt(elems[i]));
				 
			     if (clusterAssignments.containsKey(elems[i])) {
			          clusterAssignments.put(elems[i], clusterAssignments.get(elems[i]) + ";" + i);
			     }
			     else{
			          clusterAssignments.put(elems[i], i + "");
			     }
		     }

			HashMap<Integer, ArrayList<Double>> arffData = new HashMap<Integer, ArrayList<Double>>();
			
			ArrayList<Attribute> ArffFile = new ArrayList<Attribute>();
			
			String chr = "";
			
			int pos = 0;
			// Windows start at 1 to windowSizeInBP, e.g. 1 to 10000 and then 10001 to 20000 for a
			// window of 10000.
			int prevPntr = 1;
			int pntr  = windowSizeInBP;
			int dataPnts = 0;
			Instances data = null;
			
			double[] values = null;
			
			ArrayList<Double> instanceVal = new ArrayList<Double>();
			DenseInstance denseInstance = null;

			BufferedWriter writer = null;

			// Only the first chromosome truncates the output and writes the headers below.
			if (chrIndex == 0){
				writer = new BufferedWriter(new FileWriter(outputMixFile));
			}
			else{
				writer = new BufferedWriter(new FileWriter(outputMixFile,true));
			}

			String[] colors = {"red","darkgreen","blue","brown","orange","cyan","magenta","gold","darkblue","aquamarine","yellow",
						"cadetblue","black","plum2","royalblue1","seagreen4","wheat4","slateblue2","indianred","palevioletred3","indianred4",
						"red4","orangered4","deepskyblue4","dodgerblue","cadetblue4","cornflowerblue","forestgreen","greenyellow"};

			String[ ] newColors = {"darkolivegreen3","darkgray","green","steelblue2","lightgoldenrod","navy","khaki",
			  "lightcoral","midnightblue","plum","hotpink","mediumorchid1","mediumspringgreen","firebrick2"};

			if (chrIndex == 0){
				writer.write("Chr\tstrt\tend");
				for (int i = 4; i < header.length; i++){
					writer.write("\t" + header[i].split("\\.")[0]); 
				}
				writer.write("\tnumberOfMarkers\n");
			        writer.write("glob\tglobstrt\tglobend");
				for (int i = 0; i < elems.length; i++){
					writer.write("\t" + colors[Integer.parseInt(elems[i])]);
				}
				writer.write("\t0\n");
			}
			
			elems = clusterAssgn.get(idealClusters).split("\t");
			int newCol = 0;

			// Computed once from this chromosome's ARFF file and reused for all its windows.
			HashMap<Integer, String> distinctElements = FindClustersThatRMostDifferent.FindClustersThatRMostDifferent1(inputBaselineARFFfile, clusterAssignments);
			
			while ((line = reader.readLine()) != null) {
				elems = line.split("\t");

				if (pos == 0){
					chr = elems[0];
				}

				// Recomputed on every row from chr, which on a chromosome change still names the
				// old chromosome, so the window closed there uses the old factor. chrSizes must
				// contain every chromosome, or unboxing null throws. E.g. a size of 50000000 gives
				// 2500000, capped below to 200000, while 1000000 gives 50000.
				factor = chrSizes.get(chr) / 20;

				if (factor > 200000){
					factor = 200000;
				}

				if (chr.equals(elems[0])){
					pos = Integer.parseInt(elems[1]);
				
					// Windows are closed at both ends, as in popsicleRealInter.
					if (pos >= prevPntr && pos <= pntr){
						
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));	
						dataPnts = dataPnts + 1;
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
							else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}	
					}
					else{
						if (dataPnts > 0){

							// Builds the dataset inline, the same way ClusterWindow does.
							data = new Instances("subPopsicle",ArffFile,0);
							dataPnts = 0;
						
							for (int i = 1; i <= arffData.size(); i++){	
								values = new double[arffData.get(i).size()];
								for (int k = 0; k < arffData.get(i).size();k++){
									values[k] = arffData.get(i).get(k);
								}
									
								denseInstance = new DenseInstance(1.0,values);
								data.add(denseInstance);

							}
						
							writer.write(chr + "\t" + prevPntr + "\t" + pntr);
				
							clusterResult = ClusterSubs.ClusterSubs1(data,sampleAssignments, clusterAssignments, writer,idealClusters,distinctElements,newCol);
		
							// With factor 50000, a return of 1 at window end 160000 after one at
							// 100000 gives a gap of 60000, so newCol advances, cycling through 0
							// to 12.
							if (clusterResult == 1 && pntr-mypntr > factor){
								newCol++;
								if (newCol > 12){
									newCol = 0;
								}
							}
						
							if (clusterResult == 1){
								mypntr = pntr;
							}
						
						 }

						prevPntr = pntr + 1;
						pntr = pntr + windowSizeInBP;
						// Moves only forward, so positions must ascend within a chromosome.
						while(pos < prevPntr || pos > pntr){
							prevPntr = pntr + 1;
							pntr = pntr + windowSizeInBP;
						}


						ArffFile = new ArrayList<Attribute>();	
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));

						arffData = new HashMap<Integer, ArrayList<Double>>();

						dataPnts = 1;
      
						for (int i = 4; i < elems.length; i++) {
				                	if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
				                        else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}
					}
				}
				else{
					// Chromosome change: the open window is written under the old chromosome name
					// before chr changes.
					if (dataPnts > 0){

						data = new Instances("subPopsicle",ArffFile,0);
						dataPnts = 0;
					
						for (int i = 1; i <= arffData.size(); i++){	
							values = new double[arffData.get(i).size()];
							for (int k = 0; k < arffData.get(i).size();k++){
								values[k] = arffData.get(i).get(k);
							}
								
							denseInstance = new DenseInstance(1.0,values);
							data.add(denseInstance);

						}
					
						writer.write(chr + "\t" + prevPntr + "\t" + pntr);
			
						clusterResult = ClusterSubs.ClusterSubs1(data,sampleAssignments, clusterAssignments, writer,idealClusters,distinctElements,newCol);
	
						if (clusterResult == 1 && pntr-mypntr > factor){
							newCol++;
							if (newCol > 12){
								newCol = 0;
							}
						}
					
						if (clusterResult == 1){
							mypntr = pntr;
						}
					
					}
				
					ArffFile = new ArrayList<Attribute>();
					prevPntr = 1;
					// Windows restart at position 1 for the new chromosome.
					pntr  = windowSizeInBP;	
					chr = elems[0];
					pos = Integer.parseInt(elems[1]);
					arffData = new HashMap<Integer, ArrayList<Double>>();
				
					if (pos >= prevPntr && pos <= pntr){
					
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));
					
						dataPnts = dataPnts + 1;
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
							else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
						}
					}
					else{
						prevPntr = pntr + 1;
						pntr = pntr + windowSizeInBP;
						while(pos < prevPntr || pos > pntr){
							prevPntr = pntr + 1;
							pntr = pntr + windowSizeInBP;
						}
					
						dataPnts = 1;	
				
						ArffFile = new ArrayList<Attribute>();	
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));

						arffData = new HashMap<Integer, ArrayList<Double>>();

					
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
					                else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}
					}
				}
			}
						
			// the window still open when the file ends
			if (dataPnts > 0)
				ClusterWindow(ArffFile, arffData, chr, prevPntr, pntr, sampleAssignments, clusterAssignments, writer, idealClusters, distinctElements, newCol);
			// Closing here completes this chromosome's rows before the next call reopens the file
			// to append.
			writer.flush();
			writer.close();

	
            }catch (Exception e) {
            // A failure is printed and popsicleIntermediate continues with the next chromosome.
            e.printStackTrace();
        }
	}
	

	/**
	 * Writes a single header row of sample names and, per window, the chromosome, the bounds and
	 * what ClusterSubs.ClusterSubs adds. It keeps no newCol or gap tracking and always truncates
	 * the output.
	 */
	public static void popsicle (String inputBaselineFile, String inputBaselineARFFfile, String inputMajorClusters, String outputMixFile, int windowSizeInBP){
	        try{
			
			BufferedReader reader = new BufferedReader(new FileReader(inputMajorClusters));
			
			String line = reader.readLine();
			String[] elems = line.split("\t");
			int minClusters = Integer.parseInt(elems[1]);
			int maxClusters = Integer.parseInt(elems[3]);
			
			HashMap<Integer, String> clusterAssgn = new HashMap<Integer,String>();
			int cntr = minClusters;
			int section = 0;
			int idealClusters = 0;
			while((line = reader.readLine())!= null)
			{
				//reading the ideal clusters number 
				if (section == 2){
					idealClusters = Integer.parseInt(line);
				}
				
				if(!line.equals("Metadata"))
				{
					if (section == 0){
						clusterAssgn.put(cntr, line);
						cntr++;
					}
				}
				
				if(line.equals("Metadata"))
					section = 1;
				
				if (line.equals("Clusters"))
				  section = 2;

			}
			reader.close();
			
			reader = new BufferedReader(new FileReader(inputBaselineFile));
				         
		      	line = reader.readLine();
			String[] header = line.split("\t");
			HashMap<Integer, Integer> sampleAssignments = new HashMap<Integer, Integer>();
			HashMap<String,String> clusterAssignments = new HashMap<String,String> ();
			
			// The same ideal-line lookup as in the other methods; a missing key makes the split
			// throw.
			elems = clusterAssgn.get(idealClusters).split("\t");
			for (int i = 0; i < elems.length; i++) {
			     sampleAssignments.put(i,Integer.parseInt(elems[i]));
				 
			     if (clusterAssignments.containsKey(elems[i])) {
			          clusterAssignments.put(elems[i], clusterAssignments.get(elems[i]) + ";" + i);
			     }
			     else{
			          clusterAssignments.put(elems[i], i + "");
			     }
		     }

			HashMap<Integer, ArrayList<Double>> arffData = new HashMap<Integer, ArrayList<Double>>();
			
			ArrayList<Attribute> ArffFile = new ArrayList<Attribute>();
			
			String chr = "";
			
			int pos = 0;
			int prevPntr = 1;
			int pntr  = windowSizeInBP;
			int dataPnts = 0;
			Instances data = null;
			
			double[] values = null;
			
			ArrayList<Double> instanceVal = new ArrayList<Double>();
			DenseInstance denseInstance = null;

			BufferedWriter writer = new BufferedWriter(new FileWriter(outputMixFile));
			writer.write("Chr\tstrt\tend");
			for (int i = 4; i < header.length; i++){
				writer.write("\t" + header[i].split("\\.")[0]); 
			}
			// The header ends right after the sample names, with no numberOfMarkers column and no
			// glob row.
			writer.write("\n"); 
			
			// The String-returning FindClustersThatRMostDifferent is used here, once for the whole
			// ARFF file, paired with ClusterSubs.ClusterSubs below.
			String distinctElements = FindClustersThatRMostDifferent.FindClustersThatRMostDifferent(inputBaselineARFFfile, clusterAssignments);
			
			while ((line = reader.readLine()) != null) {
				elems = line.split("\t");

				if (pos == 0){
					chr = elems[0];
				}

				if (chr.equals(elems[0])){
					pos = Integer.parseInt(elems[1]);
				
					// Closed window from 1 to windowSizeInBP for the first chromosome.
					if (pos >= prevPntr && pos <= pntr){
						
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));	
						dataPnts = dataPnts + 1;
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
							else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}	
					}
					else{
						if (dataPnts > 0){

							data = new Instances("subPopsicle",ArffFile,0);
							dataPnts = 0;
						
							for (int i = 1; i <= arffData.size(); i++){	
								values = new double[arffData.get(i).size()];
								for (int k = 0; k < arffData.get(i).size();k++){
									values[k] = arffData.get(i).get(k);
								}
									
								denseInstance = new DenseInstance(1.0,values);
								data.add(denseInstance);

							}
						
							// No line break follows, so ClusterSubs's output goes on the same row.
							writer.write(chr + "\t" + prevPntr + "\t" + pntr);
				
							
							// Nothing from this call is kept, so each window is written without
							// any state carried to the next.
							ClusterSubs.ClusterSubs(data,sampleAssignments, clusterAssignments, writer,idealClusters,distinctElements);
							
						 }

						prevPntr = pntr + 1;
						pntr = pntr + windowSizeInBP;
						// Steps forward by whole widths until the window holds pos; empty windows
						// write no rows.
						while(pos < prevPntr || pos > pntr){
							prevPntr = pntr + 1;
							pntr = pntr + windowSizeInBP;
						}


						ArffFile = new ArrayList<Attribute>();	
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));

						arffData = new HashMap<Integer, ArrayList<Double>>();

						dataPnts = 1;
      
						for (int i = 4; i < elems.length; i++) {
				                	if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
				                        else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}
					}
				}
				else{
					if (dataPnts > 0){
						
						data = new Instances("subPopsicle",ArffFile,0);
						dataPnts = 0;
					
						for (int i = 1; i <= arffData.size(); i++){	
							values = new double[arffData.get(i).size()];
							for (int k = 0; k < arffData.get(i).size();k++){
								values[k] = arffData.get(i).get(k);
							}
								
							denseInstance = new DenseInstance(1.0,values);
							data.add(denseInstance);

						}
					
						// Chromosome change: the window is written under the old name before chr
						// is updated.
						writer.write(chr + "\t" + prevPntr + "\t" + pntr);
						ClusterSubs.ClusterSubs(data,sampleAssignments, clusterAssignments, writer,idealClusters,distinctElements);
					}
				
					ArffFile = new ArrayList<Attribute>();
					// Windows restart at 1 for the new chromosome.
					prevPntr = 1;
					pntr  = windowSizeInBP;	
					chr = elems[0];
					pos = Integer.parseInt(elems[1]);
					arffData = new HashMap<Integer, ArrayList<Double>>();
				
					if (pos >= prevPntr && pos <= pntr){
					
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));
					
						dataPnts = dataPnts + 1;
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
							else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
						}
					}
					else{
						prevPntr = pntr + 1;
						pntr = pntr + windowSizeInBP;
						while(pos < prevPntr || pos > pntr){
							prevPntr = pntr + 1;
							pntr = pntr + windowSizeInBP;
						}
					
						dataPnts = 1;	
				
						ArffFile = new ArrayList<Attribute>();	
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));

						arffData = new HashMap<Integer, ArrayList<Double>>();

					
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
					                else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}
					}
				}
			}
							
			// the window still open when the file ends
			if (dataPnts > 0){
				// Built inline because ClusterWindow calls ClusterSubs1, not ClusterSubs.
				data = new Instances("subPopsicle",ArffFile,0);
				for (int i = 1; i <= arffData.size(); i++){
					values = new double[arffData.get(i).size()];
					for (int k = 0; k < arffData.get(i).size();k++){
						values[k] = arffData.get(i).get(k);
					}
					data.add(new DenseInstance(1.0,values));
				}
				writer.write(chr + "\t" + prevPntr + "\t" + pntr);
				ClusterSubs.ClusterSubs(data,sampleAssignments, clusterAssignments, writer,idealClusters,distinctElements);
			}
			writer.flush();
			writer.close();

	
            }catch (Exception e) {
            // A failure is printed and the method returns.
            e.printStackTrace();
        }
	}


	/**
	 * Runs the whole table in one pass with windows from position 1, writing both header rows and
	 * tracking newCol with a gap of 100 window widths, as popsicleRealInter does, but always
	 * truncating the output.
	 */
	public static void popsicle1 (String inputBaselineFile, String inputBaselineARFFfile, String inputMajorClusters, String outputMixFile, int windowSizeInBP){
	        try{
			
			BufferedReader reader = new BufferedReader(new FileReader(inputMajorClusters));
			
			String line = reader.readLine();
			String[] elems = line.split("\t");
			int minClusters = Integer.parseInt(elems[1]);
			int maxClusters = Integer.parseInt(elems[3]);
			
			HashMap<Integer, String> clusterAssgn = new HashMap<Integer,String>();
			int cntr = minClusters;
			int section = 0;
			int idealClusters = 0;
			while((line = reader.readLine())!= null)
			{
				//reading the ideal clusters number 
				if (section == 2){
					idealClusters = Integer.parseInt(line);
				}
				
				if(!line.equals("Metadata"))
				{
					if (section == 0){
						clusterAssgn.put(cntr, line);
						cntr++;
					}
				}
				
				if(line.equals("Metadata"))
					section = 1;
				
				if (line.equals("Clusters"))
				  section = 2;

			}
			reader.close();
			
			reader = new BufferedReader(new FileReader(inputBaselineFile));
				         
		      	line = reader.readLine();
			String[] header = line.split("\t");
			HashMap<Integer, Integer> sampleAssignments = new HashMap<Integer, Integer>();
			HashMap<String,String> clusterAssignments = new HashMap<String,String> ();
			
			elems = clusterAssgn.get(idealClusters).split("\t");
			for (int i = 0; i < elems.length; i++) {
			     sampleAssignments.put(i,Integer.parseInt(elems[i]));
				 
			     if (clusterAssignments.containsKey(elems[i])) {
			          clusterAssignments.put(elems[i], clusterAssignments.get(elems[i]) + ";" + i);
			     }
			     else{
			          clusterAssignments.put(elems[i], i + "");
			     }
		     }

			HashMap<Integer, ArrayList<Double>> arffData = new HashMap<Integer, ArrayList<Double>>();
			
			ArrayList<Attribute> ArffFile = new ArrayList<Attribute>();
			
			String chr = "";
			
			int pos = 0;
			int prevPntr = 1;
			int pntr  = windowSizeInBP;
			int dataPnts = 0;
			Instances data = null;
			
			double[] values = null;
			int  clusterResult = 0;
			int mypntr = 0;
			
			ArrayList<Double> instanceVal = new ArrayList<Double>();
			DenseInstance denseInstance = null;

			BufferedWriter writer = new BufferedWriter(new FileWriter(outputMixFile));
			writer.write("Chr\tstrt\tend");
			for (int i = 4; i < header.length; i++){
				writer.write("\t" + header[i].split("\\.")[0]); 
			}
			writer.write("\tnumberOfMarkers\n");
		        writer.write("glob\tglobstrt\tglobend");
			// elems is set to the ideal line just for the glob row; each data row overwrites it.
			elems = clusterAssgn.get(idealClusters).split("\t");
			// Cluster ids index these 29 names, so they must lie from 0 to 28.
			String[] colors = {"red","darkgreen","blue","brown","orange","cyan","magenta","gold","darkblue","aquamarine","yellow",
						"cadetblue","black","plum2","royalblue1","seagreen4","wheat4","slateblue2","indianred","palevioletred3","indianred4",
						"red4","orangered4","deepskyblue4","dodgerblue","cadetblue4","cornflowerblue","forestgreen","greenyellow"};

			String[ ] newColors = {"darkolivegreen3","darkgray","green","steelblue2","lightgoldenrod","navy","khaki",
			  "lightcoral","midnightblue","plum","hotpink","mediumorchid1","mediumspringgreen","firebrick2"};
			for (int i = 0; i < elems.length; i++) {
				writer.write("\t" + colors[Integer.parseInt(elems[i])]);
			}
			writer.write("\t0\n");

			// Computed once from the whole ARFF file and reused for every window.
			HashMap<Integer, String> distinctElements = FindClustersThatRMostDifferent.FindClustersThatRMostDifferent1(inputBaselineARFFfile, clusterAssignments);

			// Counter passed to ClusterSubs1, cycling through 0 to 12.
			int newCol = 0;
			while ((line = reader.readLine()) != null) {
				elems = line.split("\t");

				if (pos == 0){
					chr = elems[0];
				}

				if (chr.equals(elems[0])){
					pos = Integer.parseInt(elems[1]);
				
					if (pos >= prevPntr && pos <= pntr){
						
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));	
						dataPnts = dataPnts + 1;
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
							else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}	
					}
					else{
						if (dataPnts > 0){

							data = new Instances("subPopsicle",ArffFile,0);
							dataPnts = 0;
						
							for (int i = 1; i <= arffData.size(); i++){	
								values = new double[arffData.get(i).size()];
								for (int k = 0; k < arffData.get(i).size();k++){
									values[k] = arffData.get(i).get(k);
								}
									
								denseInstance = new DenseInstance(1.0,values);
								data.add(denseInstance);

							}
						
							writer.write(chr + "\t" + prevPntr + "\t" + pntr);
				
							clusterResult = ClusterSubs.ClusterSubs1(data,sampleAssignments, clusterAssignments, writer,idealClusters,distinctElements,newCol);
		
							// The gap is measured from the last window end where ClusterSubs1
							// returned 1, and must exceed 100 window widths.
							if (clusterResult == 1 && pntr-mypntr > (100 * windowSizeInBP)){
								newCol++;
								if (newCol > 12){
									newCol = 0;
								}
							}
						
							if (clusterResult == 1){
								mypntr = pntr;
							}
						
						 }

						prevPntr = pntr + 1;
						pntr = pntr + windowSizeInBP;
						// Moves only forward, so positions must ascend within a chromosome.
						while(pos < prevPntr || pos > pntr){
							prevPntr = pntr + 1;
							pntr = pntr + windowSizeInBP;
						}


						ArffFile = new ArrayList<Attribute>();	
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));

						arffData = new HashMap<Integer, ArrayList<Double>>();

						dataPnts = 1;
      
						for (int i = 4; i < elems.length; i++) {
				                	if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
				                        else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}
					}
				}
				else{
					if (dataPnts > 0){

						data = new Instances("subPopsicle",ArffFile,0);
						dataPnts = 0;
					
						for (int i = 1; i <= arffData.size(); i++){	
							values = new double[arffData.get(i).size()];
							for (int k = 0; k < arffData.get(i).size();k++){
								values[k] = arffData.get(i).get(k);
							}
								
							denseInstance = new DenseInstance(1.0,values);
							data.add(denseInstance);

						}
					
						writer.write(chr + "\t" + prevPntr + "\t" + pntr);
			
						// The window is written under the old chromosome name before chr is
						// updated.
						clusterResult = ClusterSubs.ClusterSubs1(data,sampleAssignments, clusterAssignments, writer,idealClusters,distinctElements,newCol);
	
						if (clusterResult == 1 && pntr-mypntr > (100 * windowSizeInBP)){
							newCol++;
							if (newCol > 12){
								newCol = 0;
							}
						}
					
						if (clusterResult == 1){
							mypntr = pntr;
						}
					
					}
				
					ArffFile = new ArrayList<Attribute>();
					prevPntr = 1;
					// Windows restart at 1 on each new chromosome.
					pntr  = windowSizeInBP;	
					chr = elems[0];
					pos = Integer.parseInt(elems[1]);
					arffData = new HashMap<Integer, ArrayList<Double>>();
				
					if (pos >= prevPntr && pos <= pntr){
					
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));
					
						dataPnts = dataPnts + 1;
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
							else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
						}
					}
					else{
						prevPntr = pntr + 1;
						pntr = pntr + windowSizeInBP;
						while(pos < prevPntr || pos > pntr){
							prevPntr = pntr + 1;
							pntr = pntr + windowSizeInBP;
						}
					
						dataPnts = 1;	
				
						ArffFile = new ArrayList<Attribute>();	
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));

						arffData = new HashMap<Integer, ArrayList<Double>>();

					
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
					                else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}
					}
				}
			}
							
			// the window still open when the file ends
			if (dataPnts > 0)
				ClusterWindow(ArffFile, arffData, chr, prevPntr, pntr, sampleAssignments, clusterAssignments, writer, idealClusters, distinctElements, newCol);
			writer.flush();
			writer.close();

	
            }catch (Exception e) {
            // A failure is printed and the method returns.
            e.printStackTrace();
        }
	}



	/**
	 * Works like popsicle1, but recomputes the distinct elements for each window from that
	 * window's values. The gap for newCol is one twentieth of the chromosome size, with no cap.
	 */
	public static void popsicle2 (String inputBaselineFile, String inputBaselineARFFfile, String inputMajorClusters, String outputMixFile, int windowSizeInBP, HashMap<String,Integer> chrSizes){
	        try{
			
			BufferedReader reader = new BufferedReader(new FileReader(inputMajorClusters));
			
			String line = reader.readLine();
			String[] elems = line.split("\t");
			int minClusters = Integer.parseInt(elems[1]);
			int maxClusters = Integer.parseInt(elems[3]);
			
			HashMap<Integer, String> clusterAssgn = new HashMap<Integer,String>();
			int cntr = minClusters;
			int section = 0;
			int idealClusters = 0;
			while((line = reader.readLine())!= null)
			{
				//reading the ideal clusters number 
				if (section == 2){
					idealClusters = Integer.parseInt(line);
				}
				
				if(!line.equals("Metadata"))
				{
					if (section == 0){
						clusterAssgn.put(cntr, line);
						cntr++;
					}
				}
				
				if(line.equals("Metadata"))
					section = 1;
				
				if (line.equals("Clusters"))
				  section = 2;

			}
			reader.close();
			
			reader = new BufferedReader(new FileReader(inputBaselineFile));
				         
		      	line = reader.readLine();
			String[] header = line.split("\t");
			HashMap<Integer, Integer> sampleAssignments = new HashMap<Integer, Integer>();
			HashMap<String,String> clusterAssignments = new HashMap<String,String> ();
			
			elems = clusterAssgn.get(idealClusters).split("\t");
			for (int i = 0; i < elems.length; i++) {
			     sampleAssignments.put(i,Integer.parseInt(elems[i]));
				 
			     if (clusterAssignments.containsKey(elems[i])) {
			          clusterAssignments.put(elems[i], clusterAssignments.get(elems[i]) + ";" + i);
			     }
			     else{
			          clusterAssignments.put(elems[i], i + "");
			     }
		     }

			HashMap<Integer, ArrayList<Double>> arffData = new HashMap<Integer, ArrayList<Double>>();
			
			ArrayList<Attribute> ArffFile = new ArrayList<Attribute>();
			
			String chr = "";
			
			int pos = 0;
			int prevPntr = 1;
			int pntr  = windowSizeInBP;
			int dataPnts = 0;
			Instances data = null;
			
			double[] values = null;

			// Starts null and is set to an empty map below so that the first size check works.
			HashMap<Integer, String> distinctElements = null;
			int  clusterResult = 0;
			int mypntr = 0;
			int factor = 0;
			
			ArrayList<Double> instanceVal = new ArrayList<Double>();
			DenseInstance denseInstance = null;

			BufferedWriter writer = new BufferedWriter(new FileWriter(outputMixFile));
			writer.write("Chr\tstrt\tend");
			for (int i = 4; i < header.length; i++){
				writer.write("\t" + header[i].split("\\.")[0]); 
			}
			writer.write("\tnumberOfMarkers\n");
		        writer.write("glob\tglobstrt\tglobend");
			elems = clusterAssgn.get(idealClusters).split("\t");
			String[] colors = {"red","darkgreen","blue","brown","orange","cyan","magenta","gold","darkblue","aquamarine","yellow",
						"cadetblue","black","plum2","royalblue1","seagreen4","wheat4","slateblue2","indianred","palevioletred3","indianred4",
						"red4","orangered4","deepskyblue4","dodgerblue","cadetblue4","cornflowerblue","forestgreen","greenyellow"};

			String[ ] newColors = {"darkolivegreen3","darkgray","green","steelblue2","lightgoldenrod","navy","khaki",
			  "lightcoral","midnightblue","plum","hotpink","mediumorchid1","mediumspringgreen","firebrick2"};
			for (int i = 0; i < elems.length; i++) {
				writer.write("\t" + colors[Integer.parseInt(elems[i])]);
			}
			writer.write("\t0\n");
			// Counter passed to ClusterSubs1, cycling through 0 to 12.
			int newCol = 0;
			// Each window's distinct elements are computed from its own data before it is clustered.
			distinctElements = new HashMap<Integer, String> ();

			while ((line = reader.readLine()) != null) {
				elems = line.split("\t");

				if (pos == 0){
					chr = elems[0];
				}

				// Computed from chr before the chromosome check, so a window closed at a
				// chromosome change uses the old chromosome's size. There is no cap, e.g. a size
				// of 50000000 gives 2500000. chrSizes must contain every chromosome.
				factor = chrSizes.get(chr)/20;
				

				if (chr.equals(elems[0])){
					pos = Integer.parseInt(elems[1]);
				
					if (pos >= prevPntr && pos <= pntr){
						
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));	
						dataPnts = dataPnts + 1;
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
							else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}	
					}
					else{
						if (dataPnts > 0){

							data = new Instances("subPopsicle",ArffFile,0);
							dataPnts = 0;
						
							for (int i = 1; i <= arffData.size(); i++){	
								values = new double[arffData.get(i).size()];
								for (int k = 0; k < arffData.get(i).size();k++){
									values[k] = arffData.get(i).get(k);
								}
									
								denseInstance = new DenseInstance(1.0,values);
								data.add(denseInstance);

							}
						
							writer.write(chr + "\t" + prevPntr + "\t" + pntr);
				
							// Clears the previous window's map before the call below replaces it.
							if (distinctElements.size() > 0)
				    				distinctElements.clear();
			
							// Takes arffData, the per-sample value lists of the window just
							// closed, instead of an ARFF file.
							distinctElements = FindClustersThatRMostDifferent.FindClustersThatRMostDifferent2(arffData, clusterAssignments);

							clusterResult = ClusterSubs.ClusterSubs1(data,sampleAssignments, clusterAssignments, writer,idealClusters,distinctElements,newCol);
		
							// For example, factor 2500000 needs a window end more than 2500000
							// past the last end where ClusterSubs1 returned 1.
							if (clusterResult == 1 && pntr-mypntr > factor){
								newCol++;
								if (newCol > 12){
									newCol = 0;
								}
							}
						
							if (clusterResult == 1){
								mypntr = pntr;
							}
						
						 }

						prevPntr = pntr + 1;
						pntr = pntr + windowSizeInBP;
						// Moves only forward, so positions must ascend within a chromosome.
						while(pos < prevPntr || pos > pntr){
							prevPntr = pntr + 1;
							pntr = pntr + windowSizeInBP;
						}


						ArffFile = new ArrayList<Attribute>();	
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));

						arffData = new HashMap<Integer, ArrayList<Double>>();

						dataPnts = 1;
      
						for (int i = 4; i < elems.length; i++) {
				                	if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
				                        else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}
					}
				}
				else{
					if (dataPnts > 0){

						data = new Instances("subPopsicle",ArffFile,0);
						dataPnts = 0;
					
						for (int i = 1; i <= arffData.size(); i++){	
							values = new double[arffData.get(i).size()];
							for (int k = 0; k < arffData.get(i).size();k++){
								values[k] = arffData.get(i).get(k);
							}
								
							denseInstance = new DenseInstance(1.0,values);
							data.add(denseInstance);

						}
					
						// On a chromosome change too, the distinct elements come from this window's data.
						writer.write(chr + "\t" + prevPntr + "\t" + pntr);
						distinctElements = FindClustersThatRMostDifferent.FindClustersThatRMostDifferent2(arffData, clusterAssignments);
			
						clusterResult = ClusterSubs.ClusterSubs1(data,sampleAssignments, clusterAssignments, writer,idealClusters,distinctElements,newCol);
	
						if (clusterResult == 1 && pntr-mypntr > factor){
							newCol++;
							if (newCol > 12){
								newCol = 0;
							}
						}
					
						if (clusterResult == 1){
							mypntr = pntr;
						}
					
					}
				
					ArffFile = new ArrayList<Attribute>();
					prevPntr = 1;
					// Windows restart at 1 on each new chromosome.
					pntr  = windowSizeInBP;	
					chr = elems[0];
					pos = Integer.parseInt(elems[1]);
					arffData = new HashMap<Integer, ArrayList<Double>>();
				
					if (pos >= prevPntr && pos <= pntr){
					
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));
					
						dataPnts = dataPnts + 1;
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
							else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
						}
					}
					else{
						prevPntr = pntr + 1;
						pntr = pntr + windowSizeInBP;
						while(pos < prevPntr || pos > pntr){
							prevPntr = pntr + 1;
							pntr = pntr + windowSizeInBP;
						}
					
						dataPnts = 1;	
				
						ArffFile = new ArrayList<Attribute>();	
						ArffFile.add( new Attribute(elems[0] + "_" + elems[1],0));

						arffData = new HashMap<Integer, ArrayList<Double>>();

					
						for (int i = 4; i < elems.length; i++) {
							if (arffData.containsKey(i-3)){
								instanceVal = arffData.get(i-3);
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
					                else{
								instanceVal = new ArrayList<Double>();
								if (elems[i].equals("-")){
									instanceVal.add(Utils.missingValue());
								}
								else{
									instanceVal.add(Double.parseDouble(elems[i]));
								}
								arffData.put(i-3,instanceVal);
							}
	        				}
					}
				}
			}
							
			// the window still open when the file ends, with its own distinct elements
			if (dataPnts > 0){
				distinctElements = FindClustersThatRMostDifferent.FindClustersThatRMostDifferent2(arffData, clusterAssignments);
				ClusterWindow(ArffFile, arffData, chr, prevPntr, pntr, sampleAssignments, clusterAssignments, writer, idealClusters, distinctElements, newCol);
			}
			writer.flush();
			writer.close();

	
            }catch (Exception e) {
            // A failure is printed and the method returns.
            e.printStackTrace();
        }
	}
}
