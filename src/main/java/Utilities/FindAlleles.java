/*
 * Tallies, for each reference position covered by kept reads of a SAM or BAM file, the reads
 * showing A, T, C and G there, the reads on each strand and their summed mapping quality. Each
 * read's CIGAR turns it into a string aligned to the reference, and that string's characters
 * update a map from position to "A;T;C;G;forward;reverse;mapQ". The output holds a chromosome-name
 * line followed by sorted "position<TAB>counts" lines. The map is written out on each
 * reference-name change, partly every 50000 kept reads, and at the end.
 */
package Utilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;

public class FindAlleles {

	/**
	 * step is the stride over sorted positions when writing, so 1 writes every position and 2
	 * every other one.
	 */
	public static void FindAlleles_new(String inputFile,String outputFile,int step) {
		String read ="";
		String cigarStringArray ="";
		String adjustedRead ="";
		try {
			
			SAMFileReader.setDefaultValidationStringency(SAMFileReader.ValidationStringency.LENIENT);

			SAMFileReader inputSam = new SAMFileReader(new File(inputFile));
			
			BufferedWriter output = new BufferedWriter(new FileWriter(outputFile));
			
			int mapStrtPos = 0, mapEndPos = 0;
			String currChr = "", prevChr = "";
			HashMap<Integer,String> map = new HashMap<Integer,String>();
			
			int count = 1,countA = 0,countT = 0,countC = 0,countG = 0;
			
			String cigar ="";
			int readPos = 0,mappingQuality = 0,mapQ = 0;
			String[] elems = null;
			String curr = "";
			adjustedRead = "";
			int forward = 0,reverse = 0;
			for (final SAMRecord samRecord : inputSam) {				
					
				// This is the unmapped flag, so the test below keeps reads for which it is false.
				boolean isReadMapped = samRecord.getReadUnmappedFlag();
				boolean isReadFailsVendorMappingQuality = samRecord.getReadFailsVendorQualityCheckFlag();
				cigar = samRecord.getCigarString();
				mappingQuality = samRecord.getMappingQuality();
				// No point in using reads which aren't mapped, which fail
				// vendor Q check, which aren't uniquely mapped or which have no cigar string
				if(isReadMapped == false && isReadFailsVendorMappingQuality == false && !cigar.equals("*") && mappingQuality > 0){
					
					mapStrtPos = samRecord.getAlignmentStart();
					mapEndPos = samRecord.getAlignmentEnd();
					read = samRecord.getReadString();
					boolean isMapped2Reverse = samRecord.getReadNegativeStrandFlag();							
					
					cigarStringArray = ConvertCigarString2StringArray.ConvertCigarString2StringArray(cigar);
					
					
					countA = 0;
					countT = 0;
					countC = 0;
					countG = 0;				
					adjustedRead = "";
					readPos = 0;
					for(int cigarPos = 0; cigarPos < cigarStringArray.length(); cigarPos++){
						
						curr = cigarStringArray.charAt(cigarPos)+"";
						if(curr.equals("M")){
							
							curr= read.charAt(readPos)+"";
							
							readPos++;	
							adjustedRead = adjustedRead + curr;

						}else if(curr.equals("D") || curr.equals("N")){
							adjustedRead = adjustedRead + "D";
						}else if(curr.equals("S") | curr.equals("I")){
							readPos++;
						}
					}
					
					currChr = samRecord.getReferenceName();
					currChr = currChr.replaceAll("\\|", "");
					
					if(count == 1){
						prevChr = currChr;
						output.write(currChr+"\n");
					}
					
					if(prevChr.equals(currChr)){
						
						readPos = 0;
						// Alignment end minus start plus one equals the number of M, D and N
						// characters in adjustedRead, so readPos stays in step.
						for(int ii = mapStrtPos; ii <= mapEndPos; ii++){
							
							curr = adjustedRead.charAt(readPos)+"";
							curr = curr.toUpperCase();
							readPos++;
							
							// Positions below 1 and D placeholders are skipped; any other
							// character, even one that isn't A, T, C or G, still updates the
							// strand and quality fields.
							if(ii > 0){
								countA = 0;
								countT = 0;
								countC = 0;
								countG = 0;
								if(!curr.equals("D")){
									// Example: an entry "3;0;0;1;2;2;120" plus a reverse-strand
									// read with base A and mapping quality 60 becomes
									// "4;0;0;1;2;3;180".
									if(map.containsKey(ii)){
										elems = map.get(ii).split(";");
										countA = Integer.parseInt(elems[0]);
										countT = Integer.parseInt(elems[1]);
										countC = Integer.parseInt(elems[2]);
										countG = Integer.parseInt(elems[3]);
										forward = Integer.parseInt(elems[4]);
										reverse = Integer.parseInt(elems[5]);
										mapQ  = Integer.parseInt(elems[6]);
										if(curr.equals("A")){
											countA++;
										}else if(curr.equals("T")){
											countT++;
										}
										if(curr.equals("C")){
											countC++;
										}
										if(curr.equals("G")){
											countG++;
										}
										if(isMapped2Reverse){
											reverse++;
										}else{
											forward++;
										}
										mapQ = mapQ + mappingQuality;
										map.put(ii, countA+";"+countT+";"+countC+";"+countG+";"+
												forward+";"+reverse+";"+mapQ);
									}else{
										if(curr.equals("A")){
											countA = 1;
										}else if(curr.equals("T")){
											countT = 1;
										}
										if(curr.equals("C")){
											countC = 1;
										}
										if(curr.equals("G")){
											countG = 1;
										}
										if(isMapped2Reverse){
											reverse = 1;
											forward = 0;
										}else{
											forward = 1;
											reverse = 0;
										}
										map.put(ii, countA+";"+countT+";"+countC+";"+countG+";"+
												forward+";"+reverse+";"+mappingQuality);
									}
								}
								
							}
							
						}
						
						// At each multiple of 50000 kept reads, every step-th position among the
						// lowest three quarters of the sorted keys is written and removed; with
						// 1000 keys and step 1, the first 750 sorted keys go out and the top 250
						// stay to keep collecting reads.
						if(count%50000 == 0){
							
							Set keys = map.keySet();
							List<Integer> list = new ArrayList<Integer>(keys);
							Collections.sort(list);
							for(int ii = 0; ii < 3*list.size()/4; ii += step){
								
								output.write(list.get(ii)+"\t"+map.get(list.get(ii))+"\n");
								map.remove(list.get(ii));
								
							}
							
							output.flush();
						}
					}else{
						
						// On a new reference name the previous map is written in full at the step
						// stride, then replaced before the current read seeds it.
						Set keys = map.keySet();
						List<Integer> list = new ArrayList<Integer>(keys);
						Collections.sort(list);
						
						for(int ii = 0; ii < list.size(); ii += step){
							
							output.write(list.get(ii)+"\t"+map.get(list.get(ii))+"\n");
							
						}
						map = new HashMap<Integer, String>();
						output.write(currChr+"\n");
						readPos = 0;
						//Iterating through adjusted read
						for(int ii = mapStrtPos; ii < mapStrtPos+adjustedRead.length(); ii++){
							
							countA = 0;
							countT = 0;
							countC = 0;
							countG = 0;
							// the first read of the chromosome counts its strand and mapping quality too
							forward = isMapped2Reverse ? 0 : 1;
							reverse = isMapped2Reverse ? 1 : 0;
							mapQ = mappingQuality;
							curr = adjustedRead.charAt(readPos)+"";
							curr = curr.toUpperCase();
							readPos++;
							
							if(ii > 0 && !curr.equals("D")&& !curr.equals("H")){
								
								if(curr.equals("A")){
									countA = 1;
								}else if(curr.equals("T")){
									countT = 1;
								}
								if(curr.equals("C")){
									countC = 1;
								}
								if(curr.equals("G")){
									countG = 1;
								}
								map.put(ii, countA+";"+countT+";"+countC+";"+countG+";"+
										forward+";"+reverse+";"+mapQ);
							}
							
						}
						output.flush();				}

					count++;
					prevChr = currChr;
				}

			}
			// The last chromosome's map is written here, since no later name change triggers it.
			Set keys = map.keySet();
			List<Integer> list = new ArrayList<Integer>(keys);
			Collections.sort(list);
			for(int ii = 0; ii < list.size(); ii += step){
				output.write(list.get(ii)+"\t"+map.get(list.get(ii))+"\n");
			}
			output.flush();
		} catch (Exception Ex) {
			// These print the record being processed when the failure happened; any exception ends
			// processing of the whole file.
			System.out.println(cigarStringArray);
			System.out.println(read);
			System.out.println(adjustedRead);
			Ex.printStackTrace();
		}
	}
}
