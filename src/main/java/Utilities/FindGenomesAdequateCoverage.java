/*
 * Filters per-genome tables by a coverage threshold. Each file in a directory is read line by
 * line, and lines whose second tab field is at least the threshold are copied to a file of the
 * same base name, with .txt, in the output directory.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FindGenomesAdequateCoverage {

	//find the genomes with sufficent amount of genome covered
	public static void FindGenomesAdequateCoverage(String PercentGenomeCovered,String outputDirectory,double percentGenomeCoveredThreshold){
		try{
			// A threshold of 1 or more is taken as a percentage, so 75 becomes 0.75 and 1 becomes
			// 0.01.
			if(percentGenomeCoveredThreshold>=1)
				percentGenomeCoveredThreshold=percentGenomeCoveredThreshold/100.0;
			
			File  file[] = new File(PercentGenomeCovered).listFiles();
			BufferedReader br = null;
			BufferedWriter bw=null;
			String line="";
			String str[]=null;
			String fname="";
			String tt="";
			String aa="";
			double val=0;
			for(int i=0;i<file.length;i++){
				// Backslashes become slashes so the base name is found in Windows paths too, and
				// the name is cut at its first dot, so "x.y.tsv" writes "x.txt".
				tt=file[i]+"";
				if(tt.contains("\\"))
					tt=tt.replaceAll("\\\\", "/");
				str=tt.split("/");
				fname=str[str.length-1];
				str=fname.split("\\.");
				aa=str[0].replaceAll("\r","").replaceAll("\n","");
				br = new BufferedReader(new FileReader(tt));
				bw=new BufferedWriter(new FileWriter(outputDirectory+"/"+aa+".txt"));
				while((line = br.readLine()) != null) { 
					str=line.split("\t");
					val=Double.parseDouble(str[1]);
					if(val>=percentGenomeCoveredThreshold){
						bw.write(line+"\n");
					}
				}
				br.close();
				bw.flush();
				bw.close();
			}
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
		
	}
	
}
