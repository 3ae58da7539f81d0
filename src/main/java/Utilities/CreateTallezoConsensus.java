package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class CreateTallezoConsensus {
	/**
	 * Only contig files whose coverage for genomeID is at least PercentGenomeCovered contribute to
	 * the per-position base composition.
	 */
	public static void CreateTallezoConsensus(String directoryContigs, String genomeID, String TallezoPercentCovered,
			double PercentGenomeCovered, String outputFile) {
		// This takes the percent coverage data, directory of contigs, and creates a "consensus" for those samples that have at least PercentGenomeCovered of the genome covered.
		
		try{
			File[] files=new File(directoryContigs).listFiles();
			HashMap<String,Integer> map=new HashMap<String,Integer>();
			HashMap<String,String> consensus=new HashMap<String,String>();
			BufferedReader reader=new BufferedReader(new FileReader(TallezoPercentCovered));
			String line=reader.readLine();
			String[] header=line.split("\t");
			double temp=0.0;
			String fname="";
			String[] elems=null;
			String[] elems1=null;
			
			int flg=0;
			while ((line=reader.readLine())!=null){ // assuming one line per genome
				elems=line.split("\t");
				if (elems[0].equals(genomeID)){	// then this is the genomeID we are looking for	
					for (int ii=1;ii<elems.length;ii++){
						// populate the map with all of the file names for "good" contigs in this species ID
						temp=Double.parseDouble(elems[ii]);
						if (temp>=PercentGenomeCovered){
							// The key is the column header up to its first dot, so it must match a
							// contig file name up to its first dot.
							map.put(header[ii].split("\\.")[0],1); // just put this in the hashmap with the file name as key
						}
					}
				}
			}
			
			String seq="";
			int seqlength=0;
			for (int ii=0;ii<files.length;ii++){ // loop over files and compare with file name --> fname;
				// Backslashes are turned into slashes so the base name can be split out from both
				// kinds of path.
				elems=files[ii].toString().replaceAll("\\\\","/").split("/");
				fname=elems[elems.length-1].split("\\.")[0];
				
				if (map.containsKey(fname)){ // then send words down to "consensus"
					//open file, grab sequence starting after genome ID line and going until the next header line
					reader=new BufferedReader(new FileReader(files[ii]));
					flg=0;
					seq="";
					while ((line=reader.readLine())!=null){
						if (flg==1){
							if (line.contains(">")){break;}
							else{seq=seq+line;}
						}
						// The sequence starts on the line after the one containing genomeID and
						// runs until the next ">" line.
						if (line.contains(genomeID)){
							seq="";
							flg=1;
						}						
					}
					reader.close();
					// The output covers the longest sequence seen; shorter sequences simply leave
					// their later positions unfilled.
					if (seq.length()>seqlength){seqlength=seq.length();}
									
					elems=seq.split("");
					for (int jj=0;jj<elems.length;jj++){
						// Gaps are left out, so a position holding only gaps has no entry and is
						// written as all zeroes.
						if (!elems[jj].equals("-")){
							// put in consensus hashmap
							if (consensus.containsKey(jj+"")){
								consensus.put(jj+"",consensus.get(jj+"")+";"+elems[jj]);
							}else{
								consensus.put(jj+"",elems[jj]);
							}	
						}
					}
					
					System.out.println("finished file "+ii);
				}
			}
			double countA=0; double countT=0; double countC=0; double countG=0;
			int num=0;
			
			BufferedWriter writer=new BufferedWriter(new FileWriter(outputFile));
			writer.write("position\tA composition\tT composition\tC composition\t G composition\t total different bases\n");
			
			for (int ii=0;ii<seqlength;ii++){
				countA=0; countT=0; countC=0; countG=0;
				num=0;
				
				if (consensus.containsKey(ii+"")){ // then the output should be that instead of zeroes, etc
					elems=consensus.get(ii+"").split(";");
					for (int jj=0;jj<elems.length;jj++){
						// Ambiguity codes are expanded, so one sample calling Y adds one count
						// each to C and T.
						elems1=GetnonIUPAC(elems[jj]).split("");
						for (int kk=0;kk<elems1.length;kk++){
							if (elems1[kk].toUpperCase().equals("A")){countA++;}
							else if (elems1[kk].toUpperCase().equals("T")){countT++;}
							else if (elems1[kk].toUpperCase().equals("C")){countC++;}
							else if (elems1[kk].toUpperCase().equals("G")){countG++;}	
						}
					}
					// now calculate composition
					if (countA>0){num++;}
					if (countT>0){num++;}
					if (countC>0){num++;}
					if (countG>0){num++;}
					// The guard stops a division by zero when a position holds only characters
					// other than A, T, C and G.
					if (countA+countT+countC+countG==0){countA=0;countT=0;countC=0;countG=0;}
					else{
						temp=countA+countT+countC+countG;
						countA=countA/temp;
						countT=countT/temp;
						countC=countC/temp;
						countG=countG/temp;
					}
					writer.write(""+(ii+1)+"\t"+countA+"\t"+countT+"\t"+countC+"\t"+countG+"\t"+num+"\n");
					
				}else{
					// then consensus is a failure so just write zeroes
					writer.write(""+(ii+1)+"\t"+countA+"\t"+countT+"\t"+countC+"\t"+countG+"\t0\n");
				}
			}
			writer.flush();
			writer.close();
						
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
	private static String GetnonIUPAC(String obs){
		if (obs.equals("Y")){obs="CT";}
		else if (obs.equals("R")){obs="AG";}
		else if (obs.equals("W")){obs="AT";}
		else if (obs.equals("S")){obs="CG";}
		else if (obs.equals("M")){obs="AC";}
		else if (obs.equals("K")){obs="GT";}
		else if (obs.equals("H")){obs="ACT";}
		else if (obs.equals("B")){obs="CGT";}
		else if (obs.equals("D")){obs="AGT";}
		else if (obs.equals("V")){obs="ACG";}
		return obs;		
	}
}
