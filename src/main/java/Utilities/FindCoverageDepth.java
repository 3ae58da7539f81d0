/*
 * Turns aligned reads or per-position depth lists into text coverage tables. FindCoverageDepth
 * walks the kept reads of a BAM file, tallies depth per reference position in a map, and writes a
 * chromosome-name line followed by "position<TAB>depth" lines. FindCovNoChr reads lines of that
 * shape back and renumbers them into one continuous, zero-filled series. FindCoverageDepthAtBrkPt
 * counts depth only at positions listed in per-chromosome files, which it loads in windows.
 * Flushit is the step both BAM walks share for writing and dropping every tallied position up to a
 * bound.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;

public class  FindCoverageDepth{

	/**
	 * Output positions come from the counter cnt, which steps by interval per line written and is
	 * never reset, so chromosomes follow one another in one numbering. The first input field only
	 * sets how many zero lines fill the gap. Example with interval 1: prevBase 1 and input "4\t7"
	 * write "1\t0", "2\t0", "3\t0", then "4\t7", leaving cnt 5 and prevBase 5.
	 */
	public static void FindCovNoChr(String inputFile,String outputFile,int interval){	
		try{
			BufferedReader br=new BufferedReader(new FileReader(inputFile));
			String line="";
			BufferedWriter bw=new BufferedWriter(new FileWriter(outputFile));
			String str[]=null;
			int base=0;
			int prevBase=1;
			int cnt=1;

			while((line = br.readLine()) != null) { 
				str=line.split("\t");
				// A line with one field is a chromosome name line; it is not copied out, and gap
				// filling restarts from position 1 for the next chromosome.
				if(str.length==1){
					prevBase=1;
					continue;
				}
				// A non-numeric first field, or a line without a second field, throws, and the
				// catch below ends the whole run.
				base=Integer.parseInt(str[0]);
				for(int ii=prevBase;ii<base;ii=ii+interval){
					bw.write(cnt+"\t"+0+"\n");
					cnt=cnt+interval;
				}
				bw.write(cnt+"\t"+str[1]+"\n");
				cnt=cnt+interval;
				prevBase=base+interval;
			}
			bw.flush();
			bw.close();
			
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
	
	/**
	 * Each kept read adds one to every position from its alignment start to its end inclusive.
	 * Every 2,000,000 reads the lower three quarters of the sorted positions are written and
	 * removed, so the map does not hold a whole chromosome. A new reference name writes the rest
	 * and starts a fresh map, and what remains after the last read is written at the end. Only
	 * every interval-th sorted position is written.
	 */
	public static void FindCoverageDepth(File bamFile,File coverageFile,int interval){
		try{
			SAMFileReader inputSam=new SAMFileReader(bamFile);

			BufferedWriter bw=new BufferedWriter(new FileWriter(coverageFile));

			int mapStrtPos=0;
			int mapEndPos=0;
			String currChr="";
			String prevChr="";
			HashMap<Integer, Integer> map = new HashMap<Integer,Integer>();	
			boolean isReadMapped;
			boolean isReadFailsVendorMappingQuality;
			int count=1;

			for(final SAMRecord samRecord : inputSam){
				isReadMapped=samRecord.getReadUnmappedFlag();
				isReadFailsVendorMappingQuality=samRecord.getReadFailsVendorQualityCheckFlag();
				// a read is skipped when it is unmapped or fails the vendor check
				if(!(isReadMapped || isReadFailsVendorMappingQuality)){
					mapStrtPos=samRecord.getAlignmentStart();
					mapEndPos=samRecord.getAlignmentEnd();
					currChr=samRecord.getReferenceName();
					// Pipe characters are removed before the name is written as a header or
					// compared with the previous read's name.
					currChr=currChr.replaceAll("\\|", "");
					// count is 1 only for the first kept read, so the first name line is written
					// here; later names are written when the reference changes.
					if(count==1){
						prevChr=currChr;
						bw.write(currChr+"\n");
					}
	
					if(prevChr.equals(currChr)){
						for(int i=mapStrtPos;i<=mapEndPos;i++){
							if( map.containsKey(i))
								map.put(i,map.get(i)+1);
							else
								map.put(i,1);
						}
						// Example: with 1000 positions held, indices 0 to 749 (3*1000/4 = 750) are
						// written and removed, keeping the upper quarter that later reads may
						// still overlap.
						if(count%2000000==0){
							Set keys = map.keySet();
							List<Integer> list = new ArrayList(keys);
							// The key list holds Integers, so removing "*" matches nothing; the key 0
							// is dropped.
							list.remove("*");
							list.remove(Integer.valueOf(0));
							Collections.sort(list);
							for(int i=0;i<3*list.size()/4;i=i+interval){
								bw.write(list.get(i)+"\t"+map.get(list.get(i))+"\n");
								map.remove(list.get(i));
							}
							bw.flush();
						}
					}else{
						// The previous chromosome's remaining positions are written before the map
						// is replaced, so each depth line stays under its own name line; the
						// current read then seeds the new map with depth 1.
						Set keys = map.keySet();
						List<Integer> list = new ArrayList(keys);
						list.remove("*");
						list.remove(Integer.valueOf(0));
						Collections.sort(list);
						for(int i=0;i<list.size();i=i+interval){
							bw.write(list.get(i)+"\t"+map.get(list.get(i))+"\n");
						}
						map = new HashMap<Integer,Integer>();
						bw.write(currChr+"\n");
						for(int i=mapStrtPos;i<=mapEndPos;i++){
							map.put(i,1);
						}
						bw.flush();
					}
					count++;
					prevChr=currChr;
				}
			}
			// Positions of the final chromosome still held in map are written after the last read.
			Set keys = map.keySet();
			List<Integer> list = new ArrayList(keys);
			list.remove("*");
			list.remove(Integer.valueOf(0));
			Collections.sort(list);
			for(int i=0;i<list.size();i=i+interval){
				bw.write(list.get(i)+"\t"+map.get(list.get(i))+"\n");
			}
			bw.flush();
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * For each chromosome, positions are read from exactBrkPtFile plus the name, and depth lines
	 * go to coverageFileDir plus the name. The list is loaded as 5000 lines, then 2500 at a time,
	 * each key starting at 0, with mid set to the position on the window's middle line. A read
	 * starting past mid writes every position up to mid and loads the next window; a read is
	 * counted only while its start is at most mid.
	 */
	public static void FindCoverageDepthAtBrkPt(File bamFile,String exactBrkPtFile,String coverageFileDir){
		try{
			SAMFileReader inputSam=new SAMFileReader(bamFile);	
			HashMap<Integer, Integer> map = new HashMap<Integer,Integer>();
			String line="";
			int flg=0;
			int flg2=0;
			String currChrBam="";
			String prevChrBam="";
			int low=0;
			int mid=0;
			int currBase=0;
			int prevBase=0;
			int mapStrtPos=0;
			int mapEndPos=0;
			int count=0;
			String currFileName="";
			String cuffFileWName="";
			BufferedReader freqFileReader = null;
			BufferedWriter freqBrkWriter = null;
			for(final SAMRecord samRecord : inputSam){
				boolean isReadMapped=samRecord.getReadUnmappedFlag();
				boolean isReadFailsVendorMappingQuality=samRecord.getReadFailsVendorQualityCheckFlag();
				if(!(isReadMapped || isReadFailsVendorMappingQuality)){
					count++;
					mapStrtPos=samRecord.getAlignmentStart();
					mapEndPos=samRecord.getAlignmentEnd();
					currChrBam=samRecord.getReferenceName();
					if(count==1){
						prevChrBam=currChrBam;
						currFileName=exactBrkPtFile+currChrBam;
						cuffFileWName=coverageFileDir+currChrBam;
						freqFileReader=new BufferedReader(new FileReader(currFileName));
						freqBrkWriter=new BufferedWriter(new FileWriter(cuffFileWName));
						// A position smaller than the line before it gets no key, though prevBase
						// still moves to it.
						for(int ii=0;ii<5000;ii++){
							line=freqFileReader.readLine();
							// If the list ends within 5000 lines, flg marks it exhausted and mid
							// becomes the last position read, so the whole list is one window.
							if(line==null){
								flg=1;
								mid=prevBase;
								break;
							}
							String str[]=line.split("\t");
							currBase=Integer.parseInt(str[0]);
							if(ii==2500)
								mid=currBase;
							if(prevBase<=currBase){
								map.put(currBase,0);
								prevBase=currBase;
							}
							prevBase=currBase;
						}
					}
						
					if(!currChrBam.equals(prevChrBam) || mapStrtPos>=low){
						// Names of three characters or fewer do not start a new file pair, and the
						// count below takes only reads of the chromosome whose file is open.
						if(!currChrBam.equals(prevChrBam) && currChrBam.length()>3){
							flg=0;
							System.out.println("At boundary");
							currFileName=exactBrkPtFile+currChrBam;
							cuffFileWName=coverageFileDir+currChrBam;
							// every position left of the previous chromosome
							map=Flushit(map,Integer.MAX_VALUE,freqBrkWriter);
							freqFileReader=new BufferedReader(new FileReader(currFileName));
							freqBrkWriter=new BufferedWriter(new FileWriter(cuffFileWName));
							for(int ii=0;ii<5000;ii++){
								line=freqFileReader.readLine();
								if(line==null){
									flg=1;
									flg2=1;
									mid=prevBase;
									break;
								}
								String str[]=line.split("\t");
								currBase=Integer.parseInt(str[0]);
								// prevBase restarts at 0 so ordering checks begin afresh for the
								// new chromosome's list.
								if(ii==0)
									prevBase=0;
								if(ii==2500)
									mid=currBase;	
								if(prevBase<currBase){
									map.put(currBase,0);
									prevBase=currBase;
								}
								prevBase=currBase;
							}
							prevChrBam=currChrBam;
						}
							
						if(flg==1 && currChrBam.equals(prevChrBam) && mapStrtPos>mid){ //last in the list
							// flg2 makes this flush to the last listed position happen once per
							// exhausted list.
							if(flg2==1){
								map=Flushit(map,mid,freqBrkWriter);
								flg2=0;
							}							
						}else while(flg!=1 && currChrBam.equals(prevChrBam) && mapStrtPos>mid){ //regular windows, until one holds the read's start
							map=Flushit(map,mid,freqBrkWriter);
							for(int ii=0;ii<2500;ii++){
								line=freqFileReader.readLine();
								if(line==null){
									flg=1;
									flg2=1;
									mid=prevBase;
									break;
								}
								String str[]=line.split("\t");
								currBase=Integer.parseInt(str[0]);
								if(ii==1250)
									mid=currBase;
								if(prevBase<currBase){
									map.put(currBase,0);
									prevBase=currBase;
								}
								prevBase=currBase;
							}
						}
							
						if(currFileName.equals(exactBrkPtFile+currChrBam) && mapStrtPos>=low && mapStrtPos<=mid){
							// Positions that are not listed, or were already flushed, are not
							// added.
							for(int kk=mapStrtPos;kk<=mapEndPos;kk++){
								if( map.containsKey(kk))
									map.put(kk,map.get(kk)+1);
							}
						}
					}
					prevChrBam=currChrBam;
				}
			}
			// every position left of the last chromosome
			map=Flushit(map,Integer.MAX_VALUE,freqBrkWriter);
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
		
	}
	
	
	/**
	 * Sorted keys are written and removed in ascending order until the first key above howmuch,
	 * and the same map returns holding only larger keys. Example: keys {5,10,20} with howmuch 10
	 * write 5 and 10 and keep 20; Integer.MAX_VALUE writes all. An empty map writes nothing.
	 */
	public static HashMap<Integer,Integer> Flushit(HashMap<Integer,Integer> map,int howmuch,BufferedWriter output){
		try{
			if(map.size()>0){
				Set keys = map.keySet();
				List<Integer> list = new ArrayList(keys);
				Collections.sort(list);
				int quant=0;
				quant=list.size();
				for(int kk=0;kk<quant;kk++){
					if(list.get(kk)>howmuch)
						break;
					output.write(list.get(kk)+"\t"+map.get(list.get(kk))+"\n");
					map.remove(list.get(kk));
				}
				output.flush();
			}
			return map;
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
		return map;
	}
	
}
