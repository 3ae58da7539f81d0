/*
 * Compares every pair of SNP tables in a directory by the key formed from their first three
 * columns. For each file ii a key set is built, then every file jj is reread and its data lines
 * are split into those whose key is in the set and those whose key is not. The counts form two
 * square matrices, row ii and column jj, written to outputFile+"_common" and
 * outputFile+"specific", each headed by the file paths.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class FindCommonSpecificSNPs {

	public static void FindCommonSpecificSNPs(String snpDirec,String outputFile) {

		try {
			File[] files = new File(snpDirec).listFiles();
			BufferedWriter commonWriter = new BufferedWriter(new FileWriter(outputFile+"_common"));
			BufferedWriter specificWriter = new BufferedWriter(new FileWriter(outputFile+"specific"));
			HashMap<String,Integer> map = new HashMap<String,Integer>();
			String[] elems = null;String line = "";
			int common  = 0,notcommon = 0;
			Integer[] totalSNPs = new Integer[files.length];

			// The header row begins with a tab so the paths line up over the count columns.
			for(int ii = 0; ii < files.length; ii++){
				commonWriter.write("\t"+files[ii]);
				specificWriter.write("\t"+files[ii]);
			}
			commonWriter.write("\n");
			specificWriter.write("\n");
			for(int ii = 0; ii < files.length; ii++){
				
				BufferedReader fileReader = new BufferedReader(new FileReader(files[ii]));

				// Only the SNPs of the current file are compared
				map.clear();
				// the first line is the header of FindSNPs' table
				fileReader.readLine();
				while((line = fileReader.readLine()) != null){
					elems = line.split("\t");

					if(elems.length > 5){
						// A SNP's identity is columns 0 to 2 joined with "_", and only data lines
						// with more than five columns are counted.
						map.put(elems[0]+"_"+elems[1]+"_"+elems[2], 1);
					}
				}
				fileReader.close();
				
				totalSNPs[ii] = map.size();
				commonWriter.write(files[ii]+"");
				specificWriter.write(files[ii]+"");
				for(int jj =0; jj < files.length; jj++){
					// Counts are per line, not per key, so repeated lines count again; if file ii
					// holds chr1_10_A and file jj holds chr1_10_A and chr1_20_C, the cell gets
					// common 1 and specific 1.
					common = 0;
					notcommon = 0;
					BufferedReader compareReader =  new BufferedReader(new FileReader(files[jj]));
					compareReader.readLine();
					while((line = compareReader.readLine()) != null){
						elems = line.split("\t");
						
						if(elems.length > 5){
							if(map.containsKey(elems[0]+"_"+elems[1]+"_"+elems[2])){
								common++;
							}else{
								notcommon++;
							}
						}
					}
					compareReader.close();
					commonWriter.write("\t"+common);
					specificWriter.write("\t"+notcommon);
				}
				commonWriter.write("\n");
				specificWriter.write("\n");
			}

			commonWriter.flush();
			specificWriter.flush();
		} catch (Exception Ex) {
			Ex.printStackTrace();
		}
	}
}
