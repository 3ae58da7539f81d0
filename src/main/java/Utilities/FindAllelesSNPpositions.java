/*
 * Builds one table of SNP sites and each sample's allele at them. SNP files supply the chromosome
 * order, the reference and alternate bases per "chromosome;position" key, and the largest position
 * per chromosome. Each sample file, read in the same order as the header columns, then fills its
 * own slot at the keys it contains. Rows are written chromosome by chromosome, scanning positions
 * from 1 up to that maximum, with IUPAC ambiguity codes expanded into their bases.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class FindAllelesSNPpositions {

	public static void FindAllelesSNPpositions(String inputDirectory,String snpDirectory,String outputFile,String snpFormat) {

		try {

			String inputPath = inputDirectory;
			File dir = new File(inputPath);
			String[] files = dir.list();

			String parentSnpFiles = snpDirectory;
			File snps = new File(parentSnpFiles);
			String[] snpFiles = snps.list();

			HashMap<String,String> locations = new HashMap<String,String>();
			HashMap<String,Integer> boundaries = new HashMap<String,Integer>();
			String line="",currFile = "";
			BufferedReader reader = null;
			String[] elems = null, elems1 = null;
			String temp = "", chr = "";
			int count = 0;
			ArrayList<String> order = new ArrayList<String>();
			// Collecting the order of chromosomes from the SNP files

			for(int ii = 0; ii < snpFiles.length; ii++){

				reader = new BufferedReader(new FileReader(snpDirectory+"/"+snpFiles[ii]));
				// The first line of each SNP file is skipped as a header; a chromosome enters the
				// order the first time it is seen.
				line = reader.readLine();
				while((line = reader.readLine()) != null){
					elems = line.split("\t");
					if(elems.length > 1){
						if(!chr.equals(elems[0])){
							if(!order.contains(elems[0])){
								order.add(count,elems[0]);
								count++;
							}
						}
						chr = elems[0];
					}

				}

				reader.close();

			}


			for(int ii = 0; ii < snpFiles.length; ii++){
				currFile = snpFiles[ii];

				reader = new BufferedReader(new FileReader(parentSnpFiles+"/"+currFile));
				line = reader.readLine();

				while((line = reader.readLine()) != null){
					elems = line.split("\t");
					if(elems.length > 2){
						if(!elems[2].equals("*")){
							// VCF lines take the reference and alternate bases from columns 3 and
							// 4, other formats from columns 2 and 3; then one "-" per sample file
							// marks an allele not yet seen, e.g. "A;G;-;-;" for two samples.
							if(snpFormat.toUpperCase().equals("VCF")){
								temp = elems[3]+";"+elems[4]+";";
							}else{
								temp = elems[2]+";"+elems[3]+";";
							}
							for(int jj = 0; jj < files.length; jj++){
								temp = temp + "-;";
							}
							locations.put(elems[0]+";"+elems[1], temp);
							
							if(boundaries.containsKey(elems[0])){
								count = boundaries.get(elems[0]);
								// Only positions that look numeric can raise the chromosome's
								// maximum, which bounds the output scan.
								if(elems[1].matches("-?\\d+(\\.\\d+)?")){
									if(Integer.parseInt(elems[1]) > count){
										boundaries.put(elems[0], Integer.parseInt(elems[1]));
									}
								}
								
							}else{
								if(elems[1].matches("-?\\d+(\\.\\d+)?")){
									boundaries.put(elems[0], Integer.parseInt(elems[1]));
								}
							}
						}
					}

				}
				reader.close();

			}
			// Writing the header and filling in the alleles of each sample
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
			writer.write("chr"+"\t"+"pos"+"\t"+"ref"+"\t"+"parent"+"\t");
			for(int ii = 0; ii < files.length; ii++){
				currFile = files[ii];

				reader = new BufferedReader(new FileReader(inputPath+"/"+currFile));	
				writer.write(currFile+"\t");
				while((line = reader.readLine()) != null){
						elems = line.split("\t");
						// A line with one column names the chromosome for the position lines after
						// it, so positions must follow their chromosome line.
						if(elems.length <= 1){
							chr = line;
						}else{
							if(locations.containsKey(chr+";"+elems[0])){
								temp = "";
								elems1 = locations.get(chr+";"+elems[0]).split(";");
								for(int jj = 0; jj < files.length; jj++){
									// Slot ii+2 belongs to this sample, after the reference and
									// alternate bases; an empty allele is stored as "-".
									if(ii == jj){
										if(elems[1].length() > 0){
											elems1[ii+2] = elems[1];
										}else{
											elems1[ii+2] = "-";
										}
									}
								}
								for(int jj = 0; jj < elems1.length; jj++){
									temp = temp + elems1[jj]+";";
								}
								locations.put(chr+";"+elems[0], temp);
							}

						}

				}

			}
			writer.write("\n");
			// Writing out chromosome, position, reference base, parental base and sub lines of different samples
			for(int ii = 0; ii < order.size(); ii++){
				temp = order.get(ii);
				if(boundaries.containsKey(temp)){
					count = boundaries.get(temp);
					// Only positions from 1 to the largest seen are visited, so rows within a
					// chromosome come out in ascending numeric order.
					for(int kk = 1; kk <= count; kk++){
						if(locations.containsKey(temp+";"+kk)){
							elems1 = locations.get(temp+";"+kk).split(";");
							writer.write(temp+"\t"+kk+"\t");
							for(int ll = 0; ll < elems1.length; ll++){
								writer.write(GetnonIUPAC(elems1[ll])+"\t");
							}
							writer.write("\n");
						}

					} 

				}

			}

			writer.flush();
			writer.close();
		} catch (Exception ex) { 

			ex.printStackTrace();

		}
	}
	
	/**
	 * Turns a two- or three-base IUPAC code into its bases in alphabetical order, e.g. "R" into
	 * "AG"; any other value, including "N" or "-", comes back unchanged.
	 */
	private static String GetnonIUPAC(String obs){
		
		if(obs.equals("Y")){
			obs = "CT";
		}else if(obs.equals("R")){
			obs = "AG";
		}else if(obs.equals("W")){
			obs = "AT";
		}else if(obs.equals("S")){
			obs = "CG";
		}else if(obs.equals("M")){
			obs = "AC";
		}else if(obs.equals("K")){
			obs = "GT";
		}else if(obs.equals("H")){
			obs = "ACT";
		}else if(obs.equals("B")){
			obs = "CGT";
		}else if(obs.equals("D")){
			obs = "AGT";
		}else if(obs.equals("V")){
			obs = "ACG";
		}
		
		return obs;
	}
}
