package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * This allows you to identify the percent of the genome which is missing various taxa (sum of all contigs)
 *
 */
public class FindPercentGenomeCovered {
	/**
	 * 
	 * @param contigsFileDirectory the path to the directory that has all of your contigs. They must all be in separate files.
	 * @param outputdirectory the path to where you want to place your files.
	 */
	public static void FindPercentGenomeCovered(String contigsFileDirectory, String outputdirectory){
		try{
			File [] files = (new File(contigsFileDirectory)).listFiles();
			BufferedReader reader = null;
			BufferedWriter writer = null;
			String line = "";
			String [] elems = null;
			String fname = "";
			String tt = "";
			String aa = "";
			String genome = "";
			double missing = 0;
			double count = 0;
			int flg = 0;
			// Every entry in the directory is opened, so subdirectories or stray files raise an
			// exception that aborts every file after it.
			for (int i = 0; i < files.length; i++){
				tt = files[i].toString();
				if (tt.contains("\\")){
					tt = tt.replaceAll("\\\\", "/");
				}
				elems = tt.split("/");
				fname = elems[elems.length-1];
				elems = fname.split("\\.");
				// The output name is the file name up to its first dot, e.g. "taxonA.fasta" gives
				// "taxonA.txt".
				aa = elems[0].replaceAll("\r", "").replaceAll("\n", "");
				reader = new BufferedReader(new FileReader(tt));
				 writer = new BufferedWriter(new FileWriter(outputdirectory+"/"+aa+".txt"));
				 while ((line = reader.readLine())!=null){
					 // Any line containing ">" starts a new record; the previous record's fraction
					 // is written only once a header has been seen.
					 if (line.contains(">")){
						 if (flg==1){
							//print out the info.
							 writer.write(genome+"\t"+(count/(missing+count))+"\n");
							 count = 0;
							 missing = 0;
						 }
						 genome = line.replaceAll(">", "");
						 if (flg==0){
							 flg = 1;
						 }
					 }else{
						 elems = line.split("");
						 
						 // Empty lines are ignored.
						 if (line.length()>0){
							 for (int ii = 0; ii < elems.length; ii++){
								 if (elems[ii].equals("-")){
									 missing++;
								 }else{
									 count++;
								 }
							 }
						 }
					 }
				 }
				 //print out the last entry of this file and start the next file fresh
				 if (flg==1){
					 writer.write(genome+"\t"+(count/(missing+count))+"\n");
				 }
				 count = 0;
				 missing = 0;
				 flg = 0;
				 reader.close();
				 writer.flush();
				writer.close();	 
			}	
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
		 
	}		
}
