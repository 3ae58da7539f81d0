package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Each input file produces one output file named after it plus ".fa", with one fasta record per
 * sequence-name line.
 */
public class ConvertListFile2Fasta {
	public static void ConvertListFile2Fasta(String inputDirectory,
			String outputDirectory, int mode) {	
		// This takes a directory of files in "list" format and converts each to fasta for analysis with other software
		// mode "1" resolves ambiguous positions by taking the most frequent base; any other mode writes IUPAC codes

		try{
			
			File dirListFiles = new File(inputDirectory);
			String[] listFiles=dirListFiles.list();
			
			BufferedReader fileReader=null;
			BufferedWriter writer=null;
			String line="";
			String[] elems=null;
			
			// Next 1-based position to be written for the current record; positions below a listed
			// coordinate that were never seen are filled with "-".
			int tem=1;
			int currCoordinate=0;
			double af=0;
			double tf=0;
			double cf=0;
			double gf=0;

			for (int ii=0;ii<listFiles.length;ii++){
				fileReader=new BufferedReader(new FileReader(inputDirectory+"/"+listFiles[ii]));
				writer=new BufferedWriter(new FileWriter(outputDirectory+"/"+listFiles[ii]+".fa"));

				while ((line=fileReader.readLine())!=null){
					elems=line.split("\t");
					// A line with no tab starts a new record, so the position counter restarts at
					// 1 and the header joins the file name and the line.
					if (elems.length==1){ // then this is a sequence name: reset the position and write a fasta header
						tem=1;
						writer.write("\n>"+listFiles[ii]+"_"+line+"\n");
					}else{ // then this is nucleotide content per position
						currCoordinate=Integer.parseInt(elems[0]);
						
						// fill missing positions with gaps
						for (;currCoordinate>tem;tem++){
							writer.write("-");
						}
						
						if (mode==1){ // pick the most frequent base for ambiguous positions
							if (elems[1].toUpperCase().equals("A")){writer.write("A");}
							else if (elems[1].toUpperCase().equals("T")){writer.write("T");}
							else if (elems[1].toUpperCase().equals("C")){writer.write("C");}
							else if (elems[1].toUpperCase().equals("G")){writer.write("G");}
							else{
								// Columns 3 to 6 hold the A, T, C, G frequencies in that order;
								// this branch is reached only when column 1 is not a single base.
								af=Double.parseDouble(elems[3]);
								tf=Double.parseDouble(elems[4]);
								cf=Double.parseDouble(elems[5]);
								gf=Double.parseDouble(elems[6]);
								if (af>Math.max(gf,Math.max(tf,cf))){writer.write("A");}
								else if (tf>Math.max(gf,Math.max(af,cf))){writer.write("T");}
								else if (cf>Math.max(gf,Math.max(af,tf))){writer.write("C");}
								else if (gf>Math.max(af,Math.max(tf,cf))){writer.write("G");}
								else{//on a tie, take the first base (in A, T, C, G order) with the highest frequency
									// After the ascending sort, index 3 holds the largest
									// frequency, so the first base equal to it wins in A, T, C, G
									// order.
									ArrayList<Double> aa=new ArrayList<Double>();
									aa.add(af);
									aa.add(tf);
									aa.add(cf);
									aa.add(gf);
									Collections.sort(aa);
									if (af==aa.get(3)){writer.write("A");}
									else if (tf==aa.get(3)){writer.write("T");}
									else if (cf==aa.get(3)){writer.write("C");}
									else if (gf==aa.get(3)){writer.write("G");}
									else{writer.write("N");}
								}
							}
						}else{ // this routine will convert multi-base observations to IUPAC codes
							if (elems[1].toUpperCase().equals("A")){writer.write("A");}
							else if (elems[1].toUpperCase().equals("T")){writer.write("T");}
							else if (elems[1].toUpperCase().equals("C")){writer.write("C");}
							else if (elems[1].toUpperCase().equals("G")){writer.write("G");}
							else{writer.write(GetIUPAC(elems[1]));}		
						}
						// Moves to the next position only after a base has been written for this
						// coordinate.
						tem++;
					}
				}
				writer.flush();
				writer.close();
				fileReader.close();
			}			
			
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
	
	/**
	 * Order of letters does not matter for two- and three-base sets; anything longer than three
	 * becomes N, and any other string is returned unchanged.
	 */
	public static String GetIUPAC(String obs){
		if (obs.equals("CT")||obs.equals("TC")){obs="Y";}
		else if (obs.equals("AG")||obs.equals("GA")){obs="R";}
		else if (obs.equals("AT")||obs.equals("TA")){obs="W";}
		else if (obs.equals("CG")||obs.equals("GC")){obs="S";}
		else if (obs.equals("AC")||obs.equals("CA")){obs="M";}
		else if (obs.equals("GT")||obs.equals("TG")){obs="K";}
		else if (obs.equals("ACT")||obs.equals("ATC")||obs.equals("CAT")||obs.equals("CTA")||obs.equals("TAC")||obs.equals("TCA")){obs="H";}
		else if (obs.equals("CGT")||obs.equals("CTG")||obs.equals("GCT")||obs.equals("GTC")||obs.equals("TCG")||obs.equals("TGC")){obs="B";}
		else if (obs.equals("AGT")||obs.equals("ATG")||obs.equals("TAG")||obs.equals("TGA")||obs.equals("GTA")||obs.equals("GAT")){obs="D";}
		else if (obs.equals("ACG")||obs.equals("AGC")||obs.equals("GAC")||obs.equals("GCA")||obs.equals("CAG")||obs.equals("CGA")){obs="V";}
		else if (obs.length()>3){obs="N";}
		
		return obs;
	}
}
