package Assembly;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMFileWriter;
import net.sf.samtools.SAMFileWriterFactory;
import net.sf.samtools.SAMRecord;

public class FindReadsEndContigs {
/**
 * contigLengths is the file that contains contigs with their lengths as each line "contigName contigLength" (seperated by TAB)
 * sizeOftheEnd is the window at the contig. END
 * bamFile is the bam formatted alignment file
 * outputBam is the output file of the reads at the end
 */
public static void FindReadsEndContigs(String bamFile, String contigLengths, int sizeOftheEnd, String outputBam) {
	try {
		HashMap<String,Integer> contigLen =  new HashMap<String,Integer>();
		String line = "", chr = "";
		int strt = 0, end = 0;
		BufferedReader reader = new BufferedReader(new FileReader(contigLengths));
		String[] elems = null;
		while((line = reader.readLine())!=null){
			elems = line.split("\t");
			contigLen.put(elems[0],Integer.parseInt(elems[1]));
		}
		SAMFileReader inputSam = new SAMFileReader(new File(bamFile));
		Iterator<SAMRecord> it = inputSam.iterator();
		SAMRecord samRecord;
		SAMFileWriter outputSam = new SAMFileWriterFactory()
				.makeSAMOrBAMWriter(inputSam.getFileHeader(), true, new File(outputBam));
		while(it.hasNext()){
			samRecord = it.next();
			if(samRecord.getReadUnmappedFlag() == false){
				chr = samRecord.getReferenceName();
				strt = samRecord.getAlignmentStart();
				end = samRecord.getAlignmentEnd();
				// This keeps reads that have either end within the first sizeOftheEnd bases.
				if((strt >= 1 && strt <= sizeOftheEnd) || (end >=1 && end <= sizeOftheEnd)){
					outputSam.addAlignment(samRecord);
				}
				// This keeps reads that lie wholly within the last sizeOftheEnd bases. With length
				// 1000 and window 100, both ends must fall in 900..1000.
				else if(strt >=contigLen.get(chr)-sizeOftheEnd && strt <= contigLen.get(chr) && end >=contigLen.get(chr)-sizeOftheEnd && 
						end <= contigLen.get(chr)){
					outputSam.addAlignment(samRecord);
				}
				
			}
		}
		outputSam.close();
		inputSam.close();
	}catch(Exception Ex){
		Ex.printStackTrace();
	}

}
}
