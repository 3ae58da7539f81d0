/*
 * Both methods filter a tab-separated locus table, copying the header and then writing only loci
 * where at least two genotype classes each hold more than one sample. A class is a single base or
 * an unordered pair of bases, ten in all. Samples start at column 4, and "-" cells are skipped.
 * RemovePrivateSNPs reads each sample as four colon-separated values, while
 * RemovePrivateSNPsAlleles reads base letters directly.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class RemovePrivateSNPs {
	public static void RemovePrivateSNPs(String popsicleFile, String outputFilteredFile){//Read POPSICLE results and remove any loci that have only 1 individual with a SNP
		try{
			BufferedReader reader = new BufferedReader(new FileReader(popsicleFile));
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFilteredFile));
			String line = reader.readLine();
			// Each kept row is written with a leading newline, so the output ends without a
			// trailing newline.
			writer.write(line);
			String [] elems = null, elems1 = null;
			double A=0, T=0, C=0, G=0, AT=0, AC=0, AG=0, TC=0, TG=0, CG=0, one=0, two=0, three=0, four=0;
			int count=0;


			while((line=reader.readLine())!=null){
				elems = line.split("\t");
				A=0;T=0;C=0;G=0;AT=0;AC=0;AG=0;TC=0;TG=0;CG=0;
				for(int idx=4; idx<elems.length; idx++){
					if(elems[idx].equals("-")){
						continue;
					}
					// The first to fourth values feed the A, T, C and G counters. A sample is a
					// pair when two values are positive and the other two sum to zero, and a
					// single base when one is positive and the rest sum to zero. Anything else,
					// such as three positive values, is not counted.
					elems1 = elems[idx].split(":");
					one = Double.parseDouble(elems1[0]);
					two = Double.parseDouble(elems1[1]);
					three = Double.parseDouble(elems1[2]);
					four = Double.parseDouble(elems1[3]);
					if(one>0  &&  two>0  &&  three+four==0){
						AT=AT+1;
					}
					else if(one>0  &&  three>0  &&  two+four==0){
						AC=AC+1;
					}
					else if(one>0  &&  four>0  &&  two+three==0){
						AG=AG+1;
					}
					else if(two>0  &&  three>0  &&  one+four==0){
						TC=TC+1;
					}
					else if(two>0  &&  four>0  &&  one+three==0){
						TG=TG+1;
					}
					else if(four>0  &&  three>0  &&  one+two==0){
						CG=CG+1;
					}
					else if(one>0  &&  two+three+four==0){
						A=A+1;
					}
					else if(two>0  &&  one+three+four==0){
						T=T+1;
					}
					else if(three>0  &&  two+one+four==0){
						C=C+1;
					}
					else if(four>0  &&  two+three+one==0){
						G=G+1;
					}
				}
				count=0;
				// With 3 samples in A, 2 in AT and 1 in T, count is 2 (A and AT) and the row is
				// kept. A locus where all but one sample share one class gets count 1 and is
				// dropped.
				if(A>1){count++;}
				if(T>1){count++;}
				if(C>1){count++;}
				if(G>1){count++;}
				if(AT>1){count++;}
				if(AC>1){count++;}
				if(AG>1){count++;}
				if(TC>1){count++;}
				if(TG>1){count++;}
				if(CG>1){count++;}
				if(count>=2){//At least two genotype groups need to have >1 individual each.
					writer.write("\n"+line);
				}
			}
			writer.flush();
			writer.close();
			reader.close();
		}
		catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
	/**
	 * Applies the same filter to genotype strings. A two-letter pair in either order counts as a
	 * pair class and a single letter as a single class; any other string is not counted.
	 */
	public static void RemovePrivateSNPsAlleles(String mergedAlleleFile, String outputFilteredFile){//Read merged allele results and remove any loci that have only 1 individual with a SNP
		try{
			BufferedReader reader = new BufferedReader(new FileReader(mergedAlleleFile));
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFilteredFile));
			String line = reader.readLine();
			writer.write(line);
			String [] elems = null;
			double A=0, T=0, C=0, G=0, AT=0, AC=0, AG=0, TC=0, TG=0, CG=0;
			int count=0;

			while((line=reader.readLine())!=null){
				elems = line.split("\t");
				A=0;T=0;C=0;G=0;AT=0;AC=0;AG=0;TC=0;TG=0;CG=0;
				for(int idx=4; idx<elems.length; idx++){
					if(elems[idx].equals("-")){
						continue;
					}
					if(elems[idx].equals("AT") || elems[idx].equals("TA")){
						AT=AT+1;
					}
					else if(elems[idx].equals("AC") || elems[idx].equals("CA")){
						AC=AC+1;
					}
					else if(elems[idx].equals("AG") || elems[idx].equals("GA")){
						AG=AG+1;
					}
					else if(elems[idx].equals("TC") || elems[idx].equals("CT")){
						TC=TC+1;
					}
					else if(elems[idx].equals("TG") || elems[idx].equals("GT")){
						TG=TG+1;
					}
					else if(elems[idx].equals("CG") || elems[idx].equals("GC")){
						CG=CG+1;
					}
					else if(elems[idx].equals("A")){
						A=A+1;
					}
					else if(elems[idx].equals("T")){
						T=T+1;
					}
					else if(elems[idx].equals("C")){
						C=C+1;
					}
					else if(elems[idx].equals("G")){
						G=G+1;
					}
				}
				count=0;
				if(A>1){count++;}
				if(T>1){count++;}
				if(C>1){count++;}
				if(G>1){count++;}
				if(AT>1){count++;}
				if(AC>1){count++;}
				if(AG>1){count++;}
				if(TC>1){count++;}
				if(TG>1){count++;}
				if(CG>1){count++;}

				if(count>=2){//At least two genotype groups need to have >1 individual each.
					writer.write("\n"+line);
				}
			}
			writer.flush();
			writer.close();
			reader.close();
		}
		catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
}
