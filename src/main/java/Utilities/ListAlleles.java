/*
 * Filters per-position base counts by depth and lists which of A, T, C and G reach a minimum
 * share. Counts become fractions, and a row is written only when its total reaches minDepth. Rows
 * with a single column are copied through unchanged.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class ListAlleles {
	public static void ListAlleles(String inputFile, double minFreq, int minDepth, String outputFile){//Read per-position base counts and list alleles(A,T,C,G) with at least minFreq allele frequency
		//at positions with at least minDepth coverage
		try{
			BufferedReader reader = new BufferedReader(new FileReader(inputFile));
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
			String line = "";
			double countA=0, countT=0, countC=0, countG=0, sum=0;
			int forward=0, reverse=0;double mapQ=0;
			String [] elems, elems1;
			String alleles = "";

			while((line = reader.readLine())!=null){
				countA=0; countT=0; countC=0; countG=0; alleles="";
				elems = line.split("\t");
				if(elems.length>1){
					// The second column holds semicolon-separated counts for A, T, C and G, then
					// optional forward, reverse and mapping quality values. A non-numeric count
					// counts as 0.
					elems1 = elems[1].split(";");
					if(elems1[0].matches("-?\\d+(\\.\\d+)?")){
						countA = Double.parseDouble(elems1[0]);
					}
					else{
						countA=0;
					}
					if(elems1[1].matches("-?\\d+(\\.\\d+)?")){
						countT = Double.parseDouble(elems1[1]);
					}
					else{
						countT=0;
					}
					if(elems1[2].matches("-?\\d+(\\.\\d+)?")){
						countC = Double.parseDouble(elems1[2]);
					}
					else{
						countC=0;
					}
					if(elems1[3].matches("-?\\d+(\\.\\d+)?")){
						countG = Double.parseDouble(elems1[3]);
					}
					else{
						countG=0;
					}
					// A missing forward or reverse value defaults to 100, and a missing mapping
					// quality to 0.
					if(elems1.length>4){forward=Integer.parseInt(elems1[4]);} else{forward=100;}
					if(elems1.length>5){reverse=Integer.parseInt(elems1[5]);} else{reverse=100;}
					if(elems1.length>6){mapQ=Double.parseDouble(elems1[6]);} else{mapQ=0;}
					sum = (countA+countT+countC+countG);
					// Counts 30, 10, 0, 0 with minFreq 0.2 give sum 40, A 0.75 and T 0.25, so
					// alleles becomes "AT". All-zero counts give NaN fractions, and no base is
					// added.
					if(countA/sum >= minFreq){
						alleles+="A";
					}
					if(countT/sum >= minFreq){
						alleles+="T";
					}
					if(countC/sum >= minFreq){
						alleles+="C";
					}
					if(countG/sum >= minFreq){
						alleles+="G";
					}
					if(sum>=minDepth){
						writer.write(elems[0]+"\t");
						writer.write(alleles+"\t"+sum+"\t"+(countA/sum)+"\t"+(countT/sum)+"\t"+(countC/sum)+"\t"+(countG/sum)+"\t"+forward+"\t"+reverse+"\t"+(mapQ/sum)+"\n");
					}
				}
				else{
					writer.write(line+"\n");
				}
			}
			writer.flush();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
