/*
 * Scores which other scaffold each scaffold end most likely joins, using read pairs aligned near
 * scaffold ends. A first pass over the BAM collects every mapped reference name to fix the column
 * order. A second pass counts, per reference and per side, how many mates land at the start or end
 * of each reference, and writes those counts as rows of chrMatchFile. A last pass rereads that
 * table together with a tab-separated name/size file. It writes to chrMatchFile plus "_final.txt"
 * the rows where one column holds at least 75% of at least 15 reads.
 */
package Assembly;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;

public class FindProbableScaffoldMatchesBasedonEnds {
	public static void FindProbableScaffoldMatchesBasedonEnds(String bamFileEndreads, String chrMatchFile, int sizeOfEnd, String lengthScaffold ) {
		try {
			SAMFileReader inputSam = new SAMFileReader(new File(bamFileEndreads));
			BufferedWriter writer = new BufferedWriter(new FileWriter(chrMatchFile));
			int strt = 0, end = 0, mateStrt = 0, ii = 0;
			String chr = "", prevChr = "";
			// Keys are "mateReference;start" or "mateReference;end", counted for the current
			// reference only; chrs serves just as a set of names.
			HashMap<String,Integer> startTallies = new HashMap<String,Integer>();
			HashMap<String,Integer> endTallies = new HashMap<String,Integer>();
			HashMap<String,Integer> chrs = new HashMap<String,Integer>();
			Iterator<SAMRecord> it = inputSam.iterator();
			SAMRecord samRecord;
			while(it.hasNext()){
				samRecord = it.next();
				if(samRecord.getReadUnmappedFlag() == false){
					chr = samRecord.getReferenceName();
					chrs.put(chr,1);
				}
			}
			// HashMap key order fixes the column order, and this same list feeds the header and
			// every WriteTallies call, so header and rows line up.
			ArrayList<String> chrList =  new ArrayList<String>(chrs.keySet());
			writer.write("reference chromosome\tbeginingOrEnd");
				for(ii = 0; ii< chrList.size(); ii++){
					writer.write("\t"+chrList.get(ii) + ";start\t" + chrList.get(ii) + ";end");
				}
				writer.write("\n");
			inputSam.close();
			// The reader is reopened to iterate the records a second time from the beginning.
			inputSam = new SAMFileReader(new File(bamFileEndreads));
			it = inputSam.iterator();
			while(it.hasNext()){
				samRecord = it.next();
				if(samRecord.getReadUnmappedFlag() == false){
					chr = samRecord.getReferenceName();
					// On the first mapped read strt is still 0, so prevChr is seeded with that
					// read's reference.
					if(strt == 0){
						prevChr = chr;
					}
					if(prevChr.equals(chr)){
						strt = samRecord.getAlignmentStart();
						end = samRecord.getAlignmentEnd();
						mateStrt = samRecord.getMateAlignmentStart();
						// A read with both start and end past sizeOfEnd counts toward this
						// reference's end side, otherwise toward its start side. Its mate counts
						// as the mate reference's start when the mate starts at most sizeOfEnd in.
						// Example with sizeOfEnd 1000: a read at 5000-5100 whose mate starts at
						// 200 adds one to endTallies under "mateRef;start".
						if(strt > sizeOfEnd && end > sizeOfEnd){
							if(mateStrt <= sizeOfEnd){
								if(endTallies.containsKey(samRecord.getMateReferenceName()+";start")){
									endTallies.put(samRecord.getMateReferenceName()+";start", endTallies.get(samRecord.getMateReferenceName()+";start")+1);
								}else{
									endTallies.put(samRecord.getMateReferenceName()+";start", 1);
								}
							}else{
								if(endTallies.containsKey(samRecord.getMateReferenceName()+";end")){
									endTallies.put(samRecord.getMateReferenceName()+";end", endTallies.get(samRecord.getMateReferenceName()+";end")+1);
								}else{
									endTallies.put(samRecord.getMateReferenceName()+";end",1);
								}
							}
						}else{
							if(mateStrt <= sizeOfEnd){
								if(startTallies.containsKey(samRecord.getMateReferenceName()+";start")){
									startTallies.put(samRecord.getMateReferenceName()+";start", startTallies.get(samRecord.getMateReferenceName()+";start")+1);
								}else{
									startTallies.put(samRecord.getMateReferenceName()+";start",1);
								}
							}else{
								if(startTallies.containsKey(samRecord.getMateReferenceName()+";end")){
									startTallies.put(samRecord.getMateReferenceName()+";end", startTallies.get(samRecord.getMateReferenceName()+";end")+1);
								}else{
									startTallies.put(samRecord.getMateReferenceName()+";end", 1);
								}
							}
						}
					}else{
						// The tallies are flushed when the reference name changes, so reads must be
						// grouped by reference (for example, coordinate-sorted).
						WriteTallies(writer, prevChr, "start", startTallies, chrList);
						WriteTallies(writer, prevChr, "end", endTallies, chrList);
						// New maps for the new reference; the current read is then tallied with
						// the same rules, so it is not lost.
						startTallies = new HashMap<String,Integer>();
						endTallies = new HashMap<String,Integer>();
						prevChr = chr;
						strt = samRecord.getAlignmentStart();
						end = samRecord.getAlignmentEnd();
						mateStrt = samRecord.getMateAlignmentStart();
						if(strt > sizeOfEnd && end > sizeOfEnd){
							if(mateStrt <= sizeOfEnd){
								if(endTallies.containsKey(samRecord.getMateReferenceName()+";start")){
									endTallies.put(samRecord.getMateReferenceName()+";start", endTallies.get(samRecord.getMateReferenceName()+";start")+1);
								}else{
									endTallies.put(samRecord.getMateReferenceName()+";start", 1);
								}
							}else{
								if(endTallies.containsKey(samRecord.getMateReferenceName()+";end")){
									endTallies.put(samRecord.getMateReferenceName()+";end", endTallies.get(samRecord.getMateReferenceName()+";end")+1);
								}else{
									endTallies.put(samRecord.getMateReferenceName()+";end",1);
								}
							}
						}else{
							if(mateStrt <= sizeOfEnd){
								if(startTallies.containsKey(samRecord.getMateReferenceName()+";start")){
									startTallies.put(samRecord.getMateReferenceName()+";start", startTallies.get(samRecord.getMateReferenceName()+";start")+1);
								}else{
									startTallies.put(samRecord.getMateReferenceName()+";start",1);
								}
							}else{
								if(startTallies.containsKey(samRecord.getMateReferenceName()+";end")){
									startTallies.put(samRecord.getMateReferenceName()+";end", startTallies.get(samRecord.getMateReferenceName()+";end")+1);
								}else{
									startTallies.put(samRecord.getMateReferenceName()+";end", 1);
								}
							}
						}
					}
				}
			}
			// the last reference's tallies
			WriteTallies(writer, prevChr, "start", startTallies, chrList);
			WriteTallies(writer, prevChr, "end", endTallies, chrList);
			// Flushing makes every row visible to the reader opened on chrMatchFile below.
			writer.flush();
			inputSam.close();
			BufferedReader reader = new BufferedReader(new FileReader(lengthScaffold));
			HashMap<String,String> ScaffoldSizes = new HashMap<String,String>();
			String line = "";
			String[] elems = null;
			// Each line must hold a name and a size separated by a tab; sizes stay text, and a
			// name missing here prints as null.
			while((line = reader.readLine())!=null){
				elems = line.split("\t");
				ScaffoldSizes.put(elems[0], elems[1]);
			}
			reader.close();
			reader = new BufferedReader(new FileReader(chrMatchFile));
			writer = new BufferedWriter(new FileWriter(chrMatchFile + "_final.txt"));
			line = reader.readLine();
			// The header is kept so the winning column index can be mapped back to its
			// "reference;side" label.
			String[] header = line.split("\t");
			writer.write(header[0] +	"\tsize\t" +	header[1] + "\t" + "possibleLinkedScaffold\ttargetsize\tTargetBeginningOrEnd\tscore\ttotalReads\n");
			double[] elems1 = null;
			double max = 0.0, totalReads=0.0, num=0.0, tem = 0.0;
			int maxIndex = 0;
			while((line = reader.readLine())!=null){
				elems = line.split("\t");
				totalReads = 0.0;
				for(ii=2; ii< elems.length; ii++){
					num = Double.parseDouble(elems[ii]);
					totalReads += num;
				}
				// Rows under 15 reads are dropped. Example: counts 12, 3 and 0 give 15 reads and
				// fractions 0.8, 0.2 and 0, so the first column wins and passes 0.75.
				if(totalReads >= 15){
					max = 0.0;
					maxIndex = 0;
					elems1 = new double[elems.length-2];
					for(ii=2; ii< elems.length; ii++){
						num = Double.parseDouble(elems[ii]);
						tem = (num/totalReads);
						elems1[ii-2] = tem;
						// Strict comparison keeps the first column on ties.
						if(tem > max){
							max = tem;
							maxIndex = ii;
						}
					}
					if(max >= 0.75){
						writer.write(elems[0]);
						writer.write("\t"+ScaffoldSizes.get(elems[0])+ "\t" + elems[1]);
						// elems now holds the winning column's reference name and side.
						elems = header[maxIndex].split(";");
						// maxIndex counts from the start of the row, so the fraction array is
						// indexed at maxIndex minus 2.
						tem = elems1[maxIndex-2];
						writer.write("\t"+elems[0]+"\t"+ScaffoldSizes.get(elems[0])+"\t" + elems[1]+ "\t" +tem);
						writer.write("\t"+totalReads +"\n");
					}
				}
			}
			writer.flush();
			writer.close();
			reader.close();
		} catch (Exception Ex) {
			Ex.printStackTrace();
		}
	}

	/** Writes one row of tallies, a pair of counts (mate at the start, at the end) for each reference. */
	private static void WriteTallies(BufferedWriter writer, String chr, String side, HashMap<String,Integer> tallies, ArrayList<String> chrList) throws IOException {
		// A reference with no tallies on this side gets no row.
		if(tallies.size() > 0){
			writer.write(chr + "\t" + side);
			for(int ii=0; ii<chrList.size(); ii++){
				// Absent keys are written as 0, so each row has two columns per chrList entry, in
				// header order.
				writer.write("\t" + (tallies.containsKey(chrList.get(ii)+";start") ? tallies.get(chrList.get(ii)+";start") : 0));
				writer.write("\t" + (tallies.containsKey(chrList.get(ii)+";end") ? tallies.get(chrList.get(ii)+";end") : 0));
			}
			writer.write("\n");
		}
	}
}
