package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Find the number of homozygous and heterozygous SNPs per kb of the genome.
 **/
public class FindHomoHeteroSNPsPerKB {
	/** A genotype of two different alleles, unphased or phased: "0/1", "1|0", "1/2". */
	private static final Pattern HETEROZYGOUS = Pattern.compile("(\\d+)[/|](?!\\1$)\\d+");

	/**
	 * 
	 * @param directoryVCFs path to .vcf directory
	 * @param homohetero output file path
	 * @param n number of base pairs to summarize over
	 * @param flg 0:hetero, 1:homo
	 */
	public static void FindHomoHeteroSNPsPerKB(String directoryVCFs, String homohetero, int n, int flg){
		
		try{
			
			File [] files = (new File(directoryVCFs)).listFiles();
			
			BufferedWriter writer = new BufferedWriter(new FileWriter(homohetero));
			// The raw counts go to a second file named by appending "rawnumbers" to the output
			// path, with the same layout as the proportion file.
			BufferedWriter rawWriter = new BufferedWriter(new FileWriter(homohetero+"rawnumbers"));
			// Both maps are keyed "chr:start:end" and hold one colon-joined value per input file,
			// in the order the files are listed.
			HashMap <String,String> output = new HashMap <String,String>();
			HashMap <String,String> rawOutput = new HashMap <String,String>();
			// Largest position seen per chromosome across all files; it decides how many windows
			// each chromosome gets.
			HashMap <String,Integer> chrs = new HashMap <String,Integer>();
		
			
			String line = "";
			String [] elems = null;
			String [] sampleParts = null;
			double homo = 0;
			double hetero = 0;
			int pntr = n;
			String chr = "";
			int pos = 0;
			String dummy = "0";
			
			//OK first get the chromosomes
			for (int ii = 0; ii < files.length; ii++){
				if (files[ii].isFile()){
					BufferedReader reader = new BufferedReader(new FileReader(files[ii]));
					while ((line = reader.readLine())!=null){
						if (!line.startsWith("#")){
							elems = line.split("\t");
							if (chrs.containsKey(elems[0])){
								// elems[1] is parsed before the length test runs, so a line with
								// no tab fails here rather than being skipped.
								if ((Integer.parseInt(elems[1])>chrs.get(elems[0])) && (elems.length>1)){
									chrs.put(elems[0], Integer.parseInt(elems[1]));
								}
							}else{
								if (elems.length>1){
									chrs.put(elems[0], Integer.parseInt(elems[1]));
								}
							}
						}
					}
					// dummy ends up with one "0" per regular file, e.g. three files give "0:0:0",
					// so every window has a slot for each file.
					if (ii<files.length-1)
						dummy+=":"+0;
				}
			}
			
			ArrayList <String> allChrs = new ArrayList <String> (chrs.keySet());
			for (int ii = 0; ii < allChrs.size(); ii++){
				chr = allChrs.get(ii);
				pos = chrs.get(chr);
				// Windows are 1-based and n wide: with n=1000 they are 1-1000, 1001-2000 and so
				// on. Only windows ending at or before the largest position get a key, so a
				// trailing partial window is never created.
				for (pntr = n; pntr <= pos; pntr+=n){
					output.put(chr+":"+(pntr-n+1)+":"+pntr, dummy);
					rawOutput.put(chr+":"+(pntr-n+1)+":"+pntr, dummy);
				}
			}
			//header: chromosome, start, end, then one column per input file
			writer.write("chromosome\tstart\tend");
			rawWriter.write("chromosome\tstart\tend");
			
			//OK get the files and sort out the chromosomes.
			int tt = -1;
			for (int ii = 0; ii < files.length; ii++){
				System.out.println("Processing File "+ii);
				if (files[ii].isFile()){
					// tt counts only regular files, so it matches the slot index laid down in
					// dummy even when the directory also holds subdirectories.
					tt++;
					BufferedReader reader = new BufferedReader(new FileReader(files[ii]));
					
					writer.write("\t"+files[ii].getName());
					rawWriter.write("\t"+files[ii].getName());
					
					line = "";
					elems = null;
					sampleParts = null;
					homo = 0;
					hetero = 0;
					pntr = n;
					chr = "";
					pos = 0;
					int flgg = 0;
					while ((line = reader.readLine())!=null){
						if (!line.startsWith("#")){
							elems = line.split("\t");
				
							// The genotype is taken from the last column, so only the final sample
							// of a multi-sample line is counted.
							sampleParts = elems[elems.length-1].split(":");
							
							if (chr.equals("")){
								chr = elems[0];
							}	
							pos = Integer.parseInt(elems[1]);
							// Records are assumed sorted by chromosome and position; a record
							// still inside the current window only adds to its count.
							if (chr.equals(elems[0]) && (pos<=pntr)){
								// Two different alleles, unphased or phased ("0/1", "1|0", "1/2"),
								// count as heterozygous; every other genotype, including missing
								// calls, counts as homozygous.
								if (HETEROZYGOUS.matcher(sampleParts[0]).matches()){
									hetero++;
								}else{
									homo++;
								}
							}else{
								//do calculations and write them out: the window the record closes is
								//stored, on a change of chromosome too
								StoreWindow(output, rawOutput, chr+":"+(pntr-n+1)+":"+pntr, tt, homo, hetero, flg);
								if (chr.equals(elems[0])){
									//move pointer
									pntr+=n;
								}else{
									//move to new pointer.
									chr = elems[0];
									pntr = n;
								}
								//get the next values.
								homo = 0;
								hetero = 0;
								// The record that closed the window is counted as the first one of
								// the following window.
								if (HETEROZYGOUS.matcher(sampleParts[0]).matches()){
									hetero++;
								}else{
									homo++;
								}
							}			
							// Skips empty windows until pntr reaches the window holding pos; those
							// skipped windows keep their zero placeholders.
							while(chr.equals(elems[0]) && (pos>pntr)){
								//move the pntr.
								pntr+=n;
								flgg = 1;
							}
							// After a jump the counts restart from this record alone, replacing
							// whatever the branch above set.
							if (flgg==1){
								flgg = 0;
								if (HETEROZYGOUS.matcher(sampleParts[0]).matches()){
									hetero = 1;
									homo = 0;
								}else{
									homo = 1;
									hetero = 0;
								}
							}
						}
					}
					// the last window of the file
					StoreWindow(output, rawOutput, chr+":"+(pntr-n+1)+":"+pntr, tt, homo, hetero, flg);
					reader.close();
				}
			}	
			//final write out.
			writer.write("\n");
			rawWriter.write("\n");
			
			//can finish off the entire file...
			for (int ii = 0; ii < allChrs.size(); ii++){
				chr = allChrs.get(ii);
				pos = chrs.get(chr);
				pntr = n;
				
				if (pos>=pntr){
					// Every window ending at or before the largest position has a key.
					while(pntr<=pos) {
						if (output.containsKey(chr+":"+(pntr-n+1)+":"+pntr)){
							elems = output.get(chr+":"+(pntr-n+1)+":"+pntr).split(":");
							writer.write(chr+"\t"+(pntr-n+1)+"\t"+pntr);
							for (int jj = 0; jj < elems.length; jj++){
								writer.write("\t"+elems[jj]);
							}
							writer.write("\n");
							elems = rawOutput.get(chr+":"+(pntr-n+1)+":"+pntr).split(":");
							rawWriter.write(chr+"\t"+(pntr-n+1)+"\t"+pntr);
							for (int jj = 0; jj < elems.length; jj++){
								rawWriter.write("\t"+elems[jj]);
							}
							rawWriter.write("\n");
							pntr+=n;
						}
					}
				
				}else{
					// When the chromosome is shorter than n, no key for its first window was ever
					// created, so nothing is written for it.
					if (output.containsKey(chr+":"+(pntr-n+1)+":"+pntr)){
						elems = output.get(chr+":"+(pntr-n+1)+":"+pntr).split(":");
						writer.write(chr+"\t"+(pntr-n+1)+"\t"+pntr);
						for (int jj = 0; jj < elems.length; jj++){
							writer.write("\t"+elems[jj]);
						}
						writer.write("\n");
						elems = rawOutput.get(chr+":"+(pntr-n+1)+":"+pntr).split(":");
						rawWriter.write(chr+"\t"+(pntr-n+1)+"\t"+pntr);
						for (int jj = 0; jj < elems.length; jj++){
							rawWriter.write("\t"+elems[jj]);
						}
					}
				}
			}
			writer.flush();
			rawWriter.flush();
		}catch (Exception Ex){
			Ex.printStackTrace();
		}
		
	
	}
	/**
	 * This version is for input files that do not have any metadata.
	 * @param directoryVCFs path to your files
	 * @param homohetero output file path
	 * @param n number of base pairs per site
	 * @param flg 0=hetero,1=homo
	 */
	public static void FindHomoHeteroSNPsPerKBnoMetadata(String directoryVCFs, String homohetero, int n, int flg){
		
		try{
			
			File [] files = (new File(directoryVCFs)).listFiles();
			
			BufferedWriter writer = new BufferedWriter(new FileWriter(homohetero));
			BufferedWriter rawWriter = new BufferedWriter(new FileWriter(homohetero+"rawnumbers"));
			HashMap <String,String> output = new HashMap <String,String>();
			HashMap <String,String> rawOutput = new HashMap <String,String>();
			HashMap <String,Integer> chrs = new HashMap <String,Integer>();
		
			
			String line = "";
			String [] elems = null;
			String [] sampleParts = null;
			double homo = 0;
			double hetero = 0;
			int pntr = n;
			String chr = "";
			int pos = 0;
			String dummy = "0";
			
			//OK first get the chromosomes
			for (int ii = 0; ii < files.length; ii++){
				if (files[ii].isFile()){
					BufferedReader reader = new BufferedReader(new FileReader(files[ii]));
					while ((line = reader.readLine())!=null){
						elems = line.split("\t");
						// Header lines and lines whose second column is not numeric are skipped,
						// so a plain column-name row at the top is allowed. elems[1] is read
						// before this check, so a line with no tab fails here.
						if (!line.startsWith("#") && (elems[1].matches("-?\\d+(\\.\\d+)?"))){
							if (chrs.containsKey(elems[0])){
								if ((Integer.parseInt(elems[1])>chrs.get(elems[0])) && (elems.length>1)){
									chrs.put(elems[0], Integer.parseInt(elems[1]));
								}
							}else{
								if (elems.length>1){
									chrs.put(elems[0], Integer.parseInt(elems[1]));
								}
							}
						}
					}
					if (ii<files.length-1)
						dummy+=":"+0;
				}
			}
			
			ArrayList <String> allChrs = new ArrayList <String> (chrs.keySet());
			for (int ii = 0; ii < allChrs.size(); ii++){
				chr = allChrs.get(ii);
				pos = chrs.get(chr);
				for (pntr = n; pntr <= pos; pntr+=n){
					output.put(chr+":"+(pntr-n+1)+":"+pntr, dummy);
					rawOutput.put(chr+":"+(pntr-n+1)+":"+pntr, dummy);
				}
			}
			//header: chromosome, start, end, then one column per input file
			writer.write("chromosome\tstart\tend");
			rawWriter.write("chromosome\tstart\tend");
			
			//OK get the files and sort out the chromosomes.
			int tt = -1;
			for (int ii = 0; ii < files.length; ii++){
				System.out.println("Processing File "+ii);
				if (files[ii].isFile()){
					tt++;
					BufferedReader reader = new BufferedReader(new FileReader(files[ii]));
					
					writer.write("\t"+files[ii].getName());
					rawWriter.write("\t"+files[ii].getName());
					
					line = "";
					elems = null;
					sampleParts = null;
					homo = 0;
					hetero = 0;
					pntr = n;
					chr = "";
					pos = 0;
					int flgg = 0;
					while ((line = reader.readLine())!=null){
						elems = line.split("\t");
						if (!line.startsWith("#") && (elems[1].matches("-?\\d+(\\.\\d+)?"))){
							sampleParts = elems[elems.length-1].split(":");
							
							if (chr.equals("")){
								chr = elems[0];
							}	
							pos = Integer.parseInt(elems[1]);
							if (chr.equals(elems[0]) && (pos<=pntr)){
								// With no genotype column, the fifth field decides: "-" is
								// ignored, a single base A/T/C/G counts as homozygous, and
								// anything else, such as an ambiguity code, counts as
								// heterozygous.
								if (!elems[4].equals("-")){
									if(elems[4].toUpperCase().equals("A") || elems[4].toUpperCase().equals("T") || elems[4].toUpperCase().equals("C") || elems[4].toUpperCase().equals("G")){
										homo++;
									}else{
										hetero++;
									}
								}
							}else{
								//do calculations and write them out: the window the record closes is
								//stored, on a change of chromosome too
								StoreWindow(output, rawOutput, chr+":"+(pntr-n+1)+":"+pntr, tt, homo, hetero, flg);
								if (chr.equals(elems[0])){
									//move pointer
									pntr+=n;
								}else{
									//move to new pointer.
									chr = elems[0];
									pntr = n;
								}
								//get the next values.
								homo = 0;
								hetero = 0;
								if (!elems[4].equals("-")){
									if(elems[4].toUpperCase().equals("A") || elems[4].toUpperCase().equals("T") || elems[4].toUpperCase().equals("C") || elems[4].toUpperCase().equals("G")){
										homo++;
									}else{
										hetero++;
									}
								}
							}			
							while(chr.equals(elems[0]) && (pos>pntr)){
								//move the pntr.
								pntr+=n;
								flgg = 1;
							}
							if (flgg==1){
								flgg = 0;
								homo = 0;
								hetero = 0;
								if (!elems[4].equals("-")){
									if(elems[4].toUpperCase().equals("A") || elems[4].toUpperCase().equals("T") || elems[4].toUpperCase().equals("C") || elems[4].toUpperCase().equals("G")){
										homo++;
									}else{
										hetero++;
									}
								}
							}
						}
					}
					// the last window of the file
					StoreWindow(output, rawOutput, chr+":"+(pntr-n+1)+":"+pntr, tt, homo, hetero, flg);
					reader.close();
				}
			}	
			//final write out.
			writer.write("\n");
			rawWriter.write("\n");
			
			//can finish off the entire file...
			for (int ii = 0; ii < allChrs.size(); ii++){
				chr = allChrs.get(ii);
				pos = chrs.get(chr);
				pntr = n;
				
				if (pos>=pntr){
					while(pntr<=pos) {
						if (output.containsKey(chr+":"+(pntr-n+1)+":"+pntr)){
							elems = output.get(chr+":"+(pntr-n+1)+":"+pntr).split(":");
							writer.write(chr+"\t"+(pntr-n+1)+"\t"+pntr);
							for (int jj = 0; jj < elems.length; jj++){
								writer.write("\t"+elems[jj]);
							}
							writer.write("\n");
							elems = rawOutput.get(chr+":"+(pntr-n+1)+":"+pntr).split(":");
							rawWriter.write(chr+"\t"+(pntr-n+1)+"\t"+pntr);
							for (int jj = 0; jj < elems.length; jj++){
								rawWriter.write("\t"+elems[jj]);
							}
							rawWriter.write("\n");
							pntr+=n;
						}
					}
				
				}else{
					if (output.containsKey(chr+":"+(pntr-n+1)+":"+pntr)){
						elems = output.get(chr+":"+(pntr-n+1)+":"+pntr).split(":");
						writer.write(chr+"\t"+(pntr-n+1)+"\t"+pntr);
						for (int jj = 0; jj < elems.length; jj++){
							writer.write("\t"+elems[jj]);
						}
						writer.write("\n");
						elems = rawOutput.get(chr+":"+(pntr-n+1)+":"+pntr).split(":");
						rawWriter.write(chr+"\t"+(pntr-n+1)+"\t"+pntr);
						for (int jj = 0; jj < elems.length; jj++){
							rawWriter.write("\t"+elems[jj]);
						}
					}
				}
			}
			writer.flush();
			rawWriter.flush();
		}catch (Exception Ex){
			Ex.printStackTrace();
		}
		
	
	}
	/**
	 * Stores one file's proportion and raw count for a window in that file's slot tt, keeping the
	 * other files' slots. A window past the chromosome's last full window has no key and is not
	 * stored.
	 */
	private static void StoreWindow(HashMap <String,String> output, HashMap <String,String> rawOutput, String window, int tt, double homo, double hetero, int flg){
		if (!output.containsKey(window))
			return;
		String [] percents = output.get(window).split(":");
		String [] raws = rawOutput.get(window).split(":");
		if ((homo+hetero)>0){
			if (flg==0){
				percents[tt] = hetero/(homo+hetero)+"";
				raws[tt] = hetero+"";
			}else{
				percents[tt] = homo/(homo+hetero)+"";
				raws[tt] = homo+"";
			}
		}else{
			percents[tt] = "0";
			raws[tt] = "0";
		}
		output.put(window, String.join(":", percents));
		rawOutput.put(window, String.join(":", raws));
	}
}
