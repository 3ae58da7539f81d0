/*
 * Turns BLAST pairwise text output into a tab-separated variant table in one pass. A line
 * containing ">" names the hit and opens a section. Each Query line stores its aligned residues,
 * and the next Sbjct line supplies coordinates and residues so the two rows can be compared column
 * by column.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class ConvertNCBIblast2SNPfile {
	/**
	 * Writes one row per mismatching aligned character, with the Sbjct position counted from the
	 * line's start along the hit's strand, gap columns not counted.
	 */
	public static void ConvertNCBIblast2SNPfile(String ncbiBlastOutput, String outputSNPfile) {

		try{
			BufferedReader reader = new BufferedReader(new FileReader(ncbiBlastOutput));
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputSNPfile));
			writer.write("chr\tpos\tdum\tref\tAlt\n");
			
			String line="";
			String[] elems=null;
			String[] queryChars=null;
			String[] targetChars=null;
			String chr="";
			
			int strt=0;
			int endd=0;
			int flg=0;
			
			String querySequence="";
			String targetSequence="";
			
			while ((line=reader.readLine())!=null){
				// The statistics footer closes the section, so later lines containing "Query" or
				// "Sbjct" are not read as alignment rows.
				if (line.contains("Effective search space used")){flg=0;}
				
				if (line.contains(">")){
					// The chromosome name is the whole defline with every ">" removed.
					chr=line.replaceAll(">","");
					flg=1;
				}
				if (line.contains("Query")&&flg==1){
					line=line.replaceAll("\\s+","\t");
					elems=line.split("\t");
					querySequence=elems[2];
					querySequence=querySequence.replaceAll("\\s+","");
				}
				if (line.contains("Sbjct")&&flg==1){
					line=line.replaceAll("\\s+","\t");
					elems=line.split("\t");
					// After whitespace runs become tabs, a row splits into label, start, residues
					// and end.
					strt=Integer.parseInt(elems[1]); endd=Integer.parseInt(elems[3]);
					targetSequence=elems[2];
					targetSequence=targetSequence.replaceAll("\\s+","");
					
					queryChars=querySequence.split("");
					targetChars=targetSequence.split("");
					if (queryChars.length!=targetChars.length){System.out.println("im here");}
					int pos=strt;
					for (int ii=0;ii<queryChars.length;ii++){
						if(queryChars[ii].equals(targetChars[ii])){}
						else{
							writer.write(chr+"\t"+pos+"\t.\t"+queryChars[ii]+"\t"+targetChars[ii]+"\n");
						}
						// Example: with start 104 and end 101 the hit is on the minus strand, so
						// positions run 104, 103 and so on. A gap in the Sbjct row leaves the
						// position unchanged for the next character.
						if(!targetChars[ii].equals("-")){pos+=(endd>=strt ? 1 : -1);}
					}
				}
				
			}
			writer.flush();
			writer.close();
			
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
}
