/*
 * Reports a result for each region in a tab-separated region file (chromosome, start, end per
 * line), writing each input line back with one extra column. countReadsPerInterval streams
 * alignments from a SAM/BAM file through samtools' SAMFileReader and counts those that touch each
 * region. findCoverageGivenRange averages per-base values from a coverage file over each region.
 * Both methods read the region file twice: once to build lookup keys, and once to echo the lines
 * in their original order with the result appended. The two methods share no state.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;

public class FindReadsPerRegion
{
	
	public static void countReadsPerInterval(String bamFile,String genPos,String output)
	{
		try(SAMFileReader inputSam = new SAMFileReader(new File(bamFile)))
		{
			BufferedReader reader = new BufferedReader(new FileReader(genPos));
			BufferedWriter op = new BufferedWriter(new FileWriter(output));
			String line="";
			// Keys are chromosome;start;end, so duplicate region lines collapse into one entry and
			// later print the same count. Values are doubles, so the output shows counts such as
			// 3.0.
			HashMap<String,Double> counts =new HashMap <String,Double>();
			String[] elems = null;
			String currChr = "";
			
			while((line = reader.readLine())!=null)
			{
				elems = line.split("\t");
				counts.put(elems[0]+";"+elems[1]+";"+elems[2], 0.0);
			}
			
			ArrayList<String> keys = new ArrayList<String>(counts.keySet());
			reader.close();
			String cigar = "";
			int mappingQuality = 0;
			int mapStrtPos=0;
			int mapEndPos = 0;
			int strt = 0; int endd = 0;
			int count=0;
			
			for(final SAMRecord samRecord : inputSam)
			{
				boolean isReadMapped = samRecord.getReadUnmappedFlag();
				boolean isReadFailsVendorMappingQuality = samRecord.getReadFailsVendorQualityCheckFlag();
				cigar = samRecord.getCigarString();
				mappingQuality = samRecord.getMappingQuality();
				// Keeps only records whose unmapped flag and vendor-failure flag are both clear,
				// that carry a CIGAR, and whose mapping quality is above zero.
				if(!isReadMapped && !isReadFailsVendorMappingQuality && !cigar.equals("*") && mappingQuality>0)
				{
					mapStrtPos = samRecord.getAlignmentStart();
					mapEndPos = samRecord.getAlignmentEnd();
					currChr = samRecord.getReferenceName();
					
					// Scans all regions linearly for each read. The separator in the prefix keeps
					// chr1 from matching chr10 keys.
					for(int ii=0;ii<keys.size();ii++)
					{
						if(keys.get(ii).startsWith(currChr+";"))
						{
							elems  = keys.get(ii).split(";");
							strt = Integer.parseInt(elems[1]);
							endd = Integer.parseInt(elems[2]);
							// A read counts when its alignment start or end lies inside the
							// inclusive region. For region 100-200, a read at 190-260 counts but a
							// read at 50-250 does not, since neither of its ends falls inside.
							if((mapStrtPos>=strt && mapStrtPos<=endd) || (mapEndPos>=strt && mapEndPos<=endd))
							{
								
								counts.put(keys.get(ii), counts.get(keys.get(ii))+1.0);
								// Each read adds to at most one region: the first match in HashMap
								// key order. Overlapping regions therefore never both gain from
								// the same read.
								break;
							}
							
						}
					}
					
				}
				count++;
				if(count%100000==0)
					System.out.println("Processed "+count+" reads");
			}
			
			// The second pass keeps the region file's line order and layout in the output.
			reader =  new BufferedReader(new FileReader(genPos));
			
			while((line =reader.readLine())!=null)
			{
				elems = line.split("\t");
				op.write(line+"\t"+counts.get(elems[0]+";"+elems[1]+";"+elems[2])+"\n");
			}
			reader.close();
			op.flush();//flush the read bits to the file
			op.close();

		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
	}
	
	/**
	 * In the coverage file, a line with a single field sets the current chromosome, and the lines
	 * after it hold a position and a value. Each region's output is the mean value over its
	 * positions present in the file, or 0 when none are present.
	 */
	public static void findCoverageGivenRange(String covfile, String genPos, String output)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(covfile));
			BufferedReader reader1 = new BufferedReader(new FileReader(genPos));
			BufferedWriter writer = new BufferedWriter(new FileWriter(output));
			HashMap<String,Double> map = new HashMap<String, Double>();
			HashMap<String,Double> sizes = new HashMap<String, Double>();
			HashMap<String,String> map1 = new HashMap<String, String>();
			String line="";
			String[] elems = null;
			String currChr = "";
			int beg=0;int endd=0;
			int flg=0;
			ArrayList<String> chromosomes = new ArrayList<String>();
			// Collects distinct chromosomes in first-seen order. Each chromosome is then handled
			// in its own pass, so the per-base map only holds one chromosome at a time.
			while((line = reader1.readLine())!=null)
			{
				elems =line.split("\t");
				if(!(chromosomes.contains(elems[0])))
					chromosomes.add(elems[0]);
			}
			reader.close();
			reader1.close();
			
			
			for(int ii=0;ii<chromosomes.size();ii++)
			{
				reader1 = new BufferedReader(new FileReader(genPos));
				map1.clear();
				flg=0;
				while((line = reader1.readLine())!=null)
				{
					elems =line.split("\t");
					// Rows whose start is not an integer, such as a header, are skipped here and
					// again when writing.
					if(elems[1].matches("^-?\\d+$"))
					{
					beg = Integer.parseInt(elems[1]);endd = Integer.parseInt(elems[2]);
					if(elems[0].equals(chromosomes.get(ii)))
					{
						for(int jj=beg;jj<=endd;jj++)
						{
							// Maps every base of the region to its region key. Where regions
							// overlap, a later line overwrites the earlier mapping, so each base
							// feeds only one region.
							map1.put(elems[0]+"_"+jj,elems[0]+"_"+beg+"_"+endd);
						}
						flg=1;
					}
					}
				}
				
				reader1.close();
				flg=0;
				reader = new BufferedReader(new FileReader(covfile));
				while((line = reader.readLine())!=null)
				{
					elems = line.split("\t");
					if(elems.length==1)
					{
						currChr = elems[0];
						continue;
					}
					
					if(currChr.equals(chromosomes.get(ii)))
					{
						flg=1;
						if(map1.containsKey(currChr+"_"+elems[0]))
						{
							beg = Integer.parseInt(elems[0]);
							if(map.containsKey(map1.get(currChr+"_"+beg)))
							{
								map.put(map1.get(currChr+"_"+beg), map.get(map1.get(currChr+"_"+beg))+Double.parseDouble(elems[1]));
								sizes.put(map1.get(currChr+"_"+beg), sizes.get(map1.get(currChr+"_"+beg))+1.0);
							}
							else
							{
								map.put(map1.get(currChr+"_"+beg), Double.parseDouble(elems[1]));
								sizes.put(map1.get(currChr+"_"+beg), 1.0);
								
							}
						}
					}
					// Stops reading once this chromosome's block has been seen and another
					// chromosome begins. Lines for this chromosome appearing after another block
					// are therefore not reached.
					if(flg==1 && !(currChr.equals(chromosomes.get(ii))))
						break;
				}
				
				reader.close();
				
				flg=0;
				
				reader1 = new BufferedReader(new FileReader(genPos));
				while((line =reader1.readLine())!=null)
				{
					elems = line.split("\t");
					if(elems[0].equals(chromosomes.get(ii)))
					{
						if(elems[1].matches("^-?\\d+$"))
						{
						beg = Integer.parseInt(elems[1]);endd = Integer.parseInt(elems[2]);
						
						if(map.containsKey(elems[0]+"_"+beg+"_"+endd))
						{
							// Mean example: values 4, 6 and 8 at three listed bases give 18/3 =
							// 6.0. Bases absent from the coverage file are not counted in the
							// divisor.
							writer.write(line+"\t"+map.get(elems[0]+"_"+beg+"_"+endd)/sizes.get(elems[0]+"_"+beg+"_"+endd)+"\n");
						}
						else
						{
							writer.write(line+"\t"+"0"+"\n");
						}
						}
						flg=1;
					}
				}
				reader1.close();
			}
			
			writer.flush();
			writer.close();
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
	}
}
