/*
 * Turns per-chromosome parental frequency and genotype tables into one file per sample, with two
 * frequency columns, one for each of two named parents. Both methods pair each file in the
 * frequency directory with the same-named file in the genotype directory and find the parents'
 * columns in the frequency header. Then, for every sample column, they reread both files in step,
 * row by row. A row is used only when the two parents carry different single bases, and the
 * sample's genotype string decides which frequencies are written.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class GetParentalAlleleFreqs {
	public static void GetParentalAlleleFreqs(String parentFreqDir, String parentAlleleDir, String allele1, String allele2, String outputDirRoot){//Read parental allele frequencies and genotypes. 
		//When both alleles are same type, missing allele frequency should subtract the other allele frequency from 1. If they are different not. e.g.
		//genotype: A|A  -> frequency: A:0.78  ->  output: A:0.78, T:0.22
		//genotype: A|T  -> frequency: A:0.78, T:0.21  ->  output: A:0.78, T:0.21
		String line1="";
		try{
			String [] parentFiles = new File(parentFreqDir).list();
			String line="", temp="", chrNum;
			String [] files, elems, elems1, elems2;
			BufferedReader chrFreq, chrAllel;
			BufferedWriter writer=null;
			
			
			int par1=0, par2=0;
			for(int pnt=0; pnt<parentFiles.length; pnt++){
				chrNum = parentFiles[pnt].replaceAll("\\D+","");
				// A file name without digits takes its chromosome number from its place in the
				// list, padded to two digits: the fourth file becomes 04 and the twelfth 12.
				// File.list gives no fixed order.
				if(chrNum.length()==0){
					if(pnt<9){
						chrNum = "0"+(pnt+1);
					}
					else{
						chrNum = (pnt+1)+"";
					}
				}
				
				// The genotype file must share the frequency file's name, and its rows must line
				// up one for one with the frequency rows, since both files are read in step below.
				String currPAllFreqFile = parentFreqDir + "/" + parentFiles[pnt], currPAllFile = parentAlleleDir + "/" + parentFiles[pnt];
				String outputDir = outputDirRoot + "/chr" + chrNum;
				new File(outputDir).mkdirs();
				chrFreq = new BufferedReader(new FileReader(currPAllFreqFile));
				chrAllel = new BufferedReader(new FileReader(currPAllFile));

				line = chrFreq.readLine();
				line1 = chrAllel.readLine();
				// The frequency header gives the column names, and the same indexes are then used
				// on the genotype rows.
				files = line.split("\t");

				// 10000 marks a parent column that was not found and, further down, a base that
				// was not found in the sample's genotype.
				int index1=10000, index2=index1;
				for(int idx=0; idx<files.length; idx++){
					if(files[idx].equals(allele1)){
						index1 = idx;
					}
					else if(files[idx].equals(allele2)){
						index2 = idx;
					}
				}

				// Columns 0 and 1 are skipped. Every later column, the parents included, is
				// treated as a sample and gets its own output file named after its header.
				for(int idx=2; idx<files.length; idx++){
					writer = new BufferedWriter(new FileWriter(outputDir+"/"+files[idx]));
					// Both files are reopened for each sample, so every pass starts from the top.
					// The header lines are then read and dropped.
					chrFreq = new BufferedReader(new FileReader(currPAllFreqFile));
					chrAllel = new BufferedReader(new FileReader(currPAllFile));

					line = chrFreq.readLine();
					line1 = chrAllel.readLine();
					while((line=chrFreq.readLine())!=null){
						// Row n of the genotype file pairs with row n of the frequency file. An
						// empty or missing genotype row skips that frequency row.
						line1 = chrAllel.readLine();
						if(line1!=null && line1.length()>0){
							elems1 = line.split("\t");
							elems = line1.split("\t");
							temp = elems[idx];
							// Rows where a parent is missing, has more than one base, or shares
							// its base with the other parent cannot tell the parents apart, so
							// nothing is written for them.
							if(elems[index1].equals("-") || elems[index2].equals("-")){
								continue;
							}
							else if(elems[index1].length()!=1 || elems[index2].length()!=1){
								continue;
							}
							else if(elems[index1].equals(elems[index2])){
								continue;
							}
							par1=10000;par2=10000;
							// Records where each parent's base sits in the sample's genotype. A
							// later copy of a base overwrites an earlier one, so "AA" gives
							// position 1.
							for(int charIdx=0; charIdx<temp.length(); charIdx++){
								if(temp.substring(charIdx,charIdx+1).equals(elems[index1])){
									par1=charIdx;
								}
								else if(temp.substring(charIdx,charIdx+1).equals(elems[index2])){
									par2=charIdx;
								}
							}
							// A three-character genotype, or a frequency cell starting with "-",
							// clears both positions. With both at 10000 neither branch below
							// writes a line, so the row is left out.
							if(temp.length()==3){
								par1=10000; par2=10000;
							}
							// The frequency cell holds colon-separated values, one per base of the
							// genotype in the same order, or a single value.
							elems2 = elems1[idx].split(":");
							if(elems2[0].equals("-")){
								par1=10000; par2=10000;
							}

							if(par1==10000 || par2==10000){//only one of the parental alleles is found in the genotype
								// Output is position, first parent's frequency, second parent's
								// frequency. The parent absent from the genotype gets 0.
								if(par1!=10000 && par2==10000){
									// A lone frequency belongs to the base at position 0, so a
									// parent base at position 1 gets 1 minus it: genotype "GA",
									// frequency 0.7 and parent A give 0.3.
									if(elems2.length==1 && par1==1){
										writer.write(elems[1]+"\t"+(1.0-Double.parseDouble(elems2[0]))+"\t0\n");
									}
									else{
										writer.write(elems[1]+"\t"+elems2[par1]+"\t0\n");
									}
								}
								else if(par2!=10000 && par1==10000){
									if(elems2.length==1 && par2==1){
										writer.write(elems[1]+"\t0\t"+(1.0-Double.parseDouble(elems2[0]))+"\n");
									}
									else{
										writer.write(elems[1]+"\t0\t"+elems2[par2]+"\n");
									}
								}
							}
							else{
								// Both bases are present but only one frequency is given: it belongs to
								// the base at position 0 and the other parent gets 1 minus it, so "AT"
								// with 0.78 gives 0.78 and 0.22, and "TA" with 0.78 gives 0.22 and 0.78.
								if(elems2.length==1){
									if(par1==0){//Allele is missing from string, just subtract it from 1
										writer.write(elems[1]+"\t"+elems2[par1]+"\t"+(1.0-Double.parseDouble(elems2[par1]))+"\n");
									}
									else{
										writer.write(elems[1]+"\t"+(1.0-Double.parseDouble(elems2[par2]))+"\t"+elems2[par2]+"\n");
									}
								}
								else{
									writer.write(elems[1]+"\t"+elems2[par1]+"\t"+elems2[par2]+"\n");
								}
							}
						}
					}
					writer.flush();
					writer.close();
				}
			}
		}
		catch(Exception Ex){
			// Any exception ends the processing of all remaining files. The genotype line read
			// last is printed before the stack trace.
			System.out.println(line1);
			Ex.printStackTrace();
		}
	}
	/**
	 * Unlike the method above, this one does not clear positions for three-character genotypes or
	 * "-" frequencies. It writes 0 and 0 when the sample carries neither parent base.
	 */
	public static void GetParentalAlleleFreqsHomo(String parentFreqDir, String parentAlleleDir, String allele1, String allele2, String outputDirRoot){//Read parental allele frequencies and genotypes. 
		//The first header column matching either parent becomes the first parent, the next matching one the second parent.
		String line1="";
		try{
			String [] parentFiles = new File(parentFreqDir).list();
			String line="", temp="";
			String chrNum;
			String [] files, elems, elems1, elems2;
			BufferedReader chrFreq, chrAllel;
			BufferedWriter writer=null;

			int par1=0, par2=0;
			for(int pnt=0; pnt<parentFiles.length; pnt++){
				chrNum = parentFiles[pnt].replaceAll("\\D+","");
				// Removes a leading zero from the extracted digits: "chr05" gives "05" and then
				// "5".
				chrNum = chrNum.replaceAll("01", "1");
				chrNum = chrNum.replaceAll("02", "2");
				chrNum = chrNum.replaceAll("03", "3");
				chrNum = chrNum.replaceAll("04", "4");
				chrNum = chrNum.replaceAll("05", "5");
				chrNum = chrNum.replaceAll("06", "6");
				chrNum = chrNum.replaceAll("07", "7");
				chrNum = chrNum.replaceAll("08", "8");
				chrNum = chrNum.replaceAll("09", "9");
				
				String currPAllFreqFile = parentFreqDir + "/" + parentFiles[pnt], currPAllFile = parentAlleleDir + "/" + parentFiles[pnt];
				String outputDir = outputDirRoot + "/chr" + chrNum;
				new File(outputDir).mkdirs();
				chrFreq = new BufferedReader(new FileReader(currPAllFreqFile));
				chrAllel = new BufferedReader(new FileReader(currPAllFile));

				line = chrFreq.readLine();
				line1 = chrAllel.readLine();
				files = line.split("\t");

				int index1=10000, index2=index1;
				for(int idx=0; idx<files.length; idx++){
					if((files[idx].equals(allele1) || files[idx].equals(allele2)) && index1==10000){
						index1 = idx;
					}
					else if((files[idx].equals(allele1) || files[idx].equals(allele2)) && index1!=10000){
						index2 = idx;
					}
				}

				for(int idx=2; idx<files.length; idx++){
					writer = new BufferedWriter(new FileWriter(outputDir+"/"+files[idx]));
					chrFreq = new BufferedReader(new FileReader(currPAllFreqFile));
					chrAllel = new BufferedReader(new FileReader(currPAllFile));

					line = chrFreq.readLine();
					line1 = chrAllel.readLine();
					while((line=chrFreq.readLine())!=null){
						line1 = chrAllel.readLine();
						if(line1!=null && line1.length()>0){
							elems1 = line.split("\t");
							elems = line1.split("\t");
							if(elems[1].equals("1529654")){
								System.out.println("im here");
							}
							temp = elems[idx];
							if(elems[index1].equals("-") || elems[index2].equals("-")){
								continue;
							}
							else if(elems[index1].length()!=1 || elems[index2].length()!=1){
								continue;
							}
							else if(elems[index1].equals(elems[index2])){
								continue;
							}
							par1=10000;par2=10000;
							for(int charIdx=0; charIdx<temp.length(); charIdx++){
								if(temp.substring(charIdx,charIdx+1).equals(elems[index1])){
									par1=charIdx;
								}
								else if(temp.substring(charIdx,charIdx+1).equals(elems[index2])){
									par2=charIdx;
								}
							}
							elems2 = elems1[idx].split(":");

							if(par1!=10000 && par2!=10000){//both parental alleles are found in the genotype
								// A single frequency belongs to the base at position 0 and the other base gets 1 minus it.
								if(elems2.length==1)
									elems2 = new String[]{elems2[0], (1.0-Double.parseDouble(elems2[0]))+""};
								writer.write(elems[1]+"\t"+elems2[par1]+"\t"+elems2[par2]+"\n");
							}
							else{
								// Only one parent base is present. Its frequency is taken at its
								// own position with no 1-minus step, and the other parent gets 0.
								if(par1!=10000 && par2==10000){
									writer.write(elems[1]+"\t"+elems2[par1]+"\t0\n");
								}
								else if(par2!=10000 && par1==10000){
									writer.write(elems[1]+"\t0\t"+elems2[par2]+"\n");
								}
								else if(!temp.equals("-")){
									writer.write(elems[1]+"\t0\t0"+"\n");
								}
							}
						}
					}
					writer.flush();
					writer.close();
				}
			}
		}
		catch(Exception Ex){
			System.out.println(line1);
			Ex.printStackTrace();
		}
	}
}
