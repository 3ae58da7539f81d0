package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;

public class RemoveHeterozygousMergedAllele {
	/**
	 * The header is copied unchanged. A second file with ".vcf" appended lists columns 0 and 1, a
	 * running number from 1, and columns 2 and 3 of every kept row.
	 */
	public static void RemoveHeterozygousLociFromMergedAllele(String mergedAllele, String outputMergedAllele){//Read merged allele file and remove any loci with a non-homozygous genotype
		try{
			BufferedReader reader = new BufferedReader(new FileReader(mergedAllele));
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputMergedAllele));
			BufferedWriter writer1 = new BufferedWriter(new FileWriter(outputMergedAllele+".vcf"));
			String line = reader.readLine();
			writer.write(line);
			String [] elems=null;
			int count=1;
			writer1.write("chr\tpos\tno\tref\talt");
			int cnt=0;
			
			while((line=reader.readLine())!=null){
				cnt = 0;
				elems = line.split("\t");
				// A row is dropped if any cell is a call of two or more bases, in any order.
				if(Arrays.stream(elems).anyMatch(elem -> elem.matches("[ACGT]{2,}"))){
					continue;
				}
				// Every column is counted, including 2 and 3, so at most two distinct single-base
				// cells may appear in a row.
				if(Arrays.asList(elems).contains("A")){
					cnt++;
				}
				if(Arrays.asList(elems).contains("T")){
					cnt++;
				}
				if(Arrays.asList(elems).contains("C")){
					cnt++;
				}
				if(Arrays.asList(elems).contains("G")){
					cnt++;
				}//Remove loci that have more than 2 alleles
				if(cnt<=2){
					writer.write("\n"+line);
					writer1.write("\n"+elems[0]+"\t"+elems[1]+"\t"+count+"\t"+elems[2]+"\t"+elems[3]);
					count++;
				}
			}
			writer.flush();
			writer1.flush();
			writer.close();
			writer1.close();
		}
		catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
}
