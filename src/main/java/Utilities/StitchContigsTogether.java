package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;

public class StitchContigsTogether {
	public static void StitchContigsTogether(final String bamAlignments2Contig, final String Assembly, final String newOutputAssembly, final String tempDirectory){
		try{
			SAMFileReader.setDefaultValidationStringency(SAMFileReader.ValidationStringency.LENIENT);
			SAMFileReader inputSam = new SAMFileReader(new File(bamAlignments2Contig));
			boolean isReadMapped;
			int mappingQuality = 0;
			String cigar = "";
			//First find the pairs
			HashMap<String, SAMRecord> map = new HashMap<String, SAMRecord>();//Read1 with other's
			HashMap<String, SAMRecord> map1 = new HashMap<String, SAMRecord>();//Read2 with other's
			String temp = "";
			SAMRecord tempBucket = null;
			int readcnt=0;
			for(final SAMRecord samRecord : inputSam) {
				isReadMapped = samRecord.getReadUnmappedFlag();
				cigar = samRecord.getCigarString();
				mappingQuality = samRecord.getMappingQuality();
				// Only records whose unmapped flag is false, that have a CIGAR and a mapping
				// quality above zero are paired.
				if(!isReadMapped && !cigar.equals("*") && mappingQuality>0){
					if(map.containsKey(samRecord.getReadName())){
						tempBucket = map.get(samRecord.getReadName());
						// Mates on the same contig are dropped from map; mates on different
						// contigs go to map1 while the first mate stays in map.
						if(!tempBucket.getReferenceName().equals(samRecord.getReferenceName())){//If the contigs match, we need not take then into consideration
							//We now definitely have a pair that can connect two contigs to gether.
							map1.put(samRecord.getReadName(), samRecord);
						}else{
							//Take this pair off the hash
							map.remove(samRecord.getReadName());
						}
					}else{
						// Only the first qualifying record per read name is kept here; a third
						// record with the same name goes through the branch above.
						map.put(samRecord.getReadName(), samRecord);	
					}
					
				}
				readcnt++;
			}
			//Filter the map intersection with map1
			Set<String> keys = map.keySet();
	        ArrayList<String> akeys = new ArrayList<String>(keys);
	        int ii;
	        // After this pass map and map1 hold the same read names, so map1.get below finds a
	        // record for every key.
	        for(ii=0;ii<akeys.size();ii++){
	        	temp = akeys.get(ii); 
	        	if(!map1.containsKey(temp)){
	        		map.remove(temp);
	        	}
	        }
	        System.out.println("Total number of reads are: "+readcnt+" of which, the number of relevant pairs are "+map1.size());
	        //Now identify the regions that are most commonly matched to
	      //First we find the segments that are found more often
			keys = map.keySet();
	        akeys = new ArrayList<String>(keys);
	        HashMap<String, Integer> interestingLoci = new HashMap<String, Integer>();
	        String chr = "";
	        int strt = 0;
	        int endd = 0;
	        for(ii=0;ii<akeys.size();ii++){
	        	temp = akeys.get(ii);
	        	tempBucket = map.get(temp);
	        	chr = tempBucket.getReferenceName();
	        	strt = tempBucket.getAlignmentStart();
	        	endd = tempBucket.getAlignmentEnd();
	        	// Alignment start and end are both inclusive, so a read spanning 100 to 102 adds
	        	// one count to each of three keys.
	        	for(int jj=strt;jj<=endd;jj++){
	        		// Keys join contig name and position with an underscore, so both mates of
	        		// every pair count toward the same depth table.
	        		if(interestingLoci.containsKey(chr+"_"+jj)){
	        			interestingLoci.put(chr+"_"+jj, interestingLoci.get(chr+"_"+jj)+1);
	        		}else{
	        			interestingLoci.put(chr+"_"+jj, 1);
	        		}
	        	}
	        	//Now do the same for the pairs
	        	tempBucket = map1.get(temp);
	        	chr = tempBucket.getReferenceName();
	        	strt = tempBucket.getAlignmentStart();
	        	endd = tempBucket.getAlignmentEnd();
	        	for(int jj=strt;jj<=endd;jj++){
	        		if(interestingLoci.containsKey(chr+"_"+jj)){
	        			interestingLoci.put(chr+"_"+jj, interestingLoci.get(chr+"_"+jj)+1);
	        		}else{
	        			interestingLoci.put(chr+"_"+jj, 1);
	        		}
	        	}
	        }
	        keys = interestingLoci.keySet();
	        akeys = new ArrayList<String>(keys);
	        BufferedWriter writer = new BufferedWriter(new FileWriter(tempDirectory+"/lociCnt.txt"));
	        for(ii=0;ii<akeys.size();ii++){
	        	writer.write(akeys.get(ii)+"\t"+interestingLoci.get(akeys.get(ii))+"\n");
	        }
	        writer.flush();
	        writer.close();
	        //Now to break the fasta file into its sequences.
	        HashMap<String, Double> contigLengths = new HashMap<String, Double>();
	        BufferedReader reader = new BufferedReader(new FileReader(Assembly));
	        String line = "";
	        double len = 0.0;
	        String[] elems = null;
	        while((line=reader.readLine())!=null){
	        	if(line.contains(">")){
	        		// A contig whose sequence lines total zero length is not stored here.
	        		if(len>0){
	        			contigLengths.put(chr, len);
	        		}
	        		// Only the first space-separated token after the header marker names the
	        		// contig, matching the reference names used in the alignment.
	        		chr = line.replaceAll(">", "");
	        		elems = chr.split(" ");
	        		chr =elems[0];
	        		len = 0.0;
	        	}else{
	        		len += line.length();
	        	}
	        }
	        //Add the final contig
	    	contigLengths.put(chr, len);
	    	//Now write out the contiglengths
	    	keys = contigLengths.keySet();
	        akeys = new ArrayList<String>(keys);
	    	writer = new BufferedWriter(new FileWriter(tempDirectory+"/ContigLengths.txt"));
	    	for(ii=0;ii<akeys.size();ii++){
	    		// Lengths are summed as doubles and written back as integers.
	    		writer.write(akeys.get(ii)+"\t"+(int) contigLengths.get(akeys.get(ii)).doubleValue()+"\n");
	    	}
	    	writer.flush();
	    	writer.close();
	    	//Now find the regions of this contig with the numbers to know where contigs should be stitched.
	    	// The two files written above under tempDirectory are the inputs here, so they must be
	    	// closed first.
	    	FindRegions.FindRegions(tempDirectory+"/lociCnt.txt", tempDirectory+"/ContigLengths.txt", tempDirectory+"/lociRegions.txt");
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
}
