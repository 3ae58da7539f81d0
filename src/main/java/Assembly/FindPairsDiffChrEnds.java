/*
 * Copies the mapped BAM records whose mate reference name differs from their own reference name
 * into a new SAM/BAM file. Along the way it prints each mapped read's reference, mate reference,
 * length and coordinates to standard output.
 */
package Assembly;

import java.io.File;
import java.util.Iterator;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMFileWriter;
import net.sf.samtools.SAMFileWriterFactory;
import net.sf.samtools.SAMRecord;

public class FindPairsDiffChrEnds {
	/**
	 * Writes the mapped reads of bamFile whose mate aligns to a different reference into outputBamFile.
	 */
	public static void FindPairsDiffChrEnds(String bamFile, String outputBamFile) {
	try {
		SAMRecord samRecord;
		SAMFileReader inputSam = new SAMFileReader(new File(bamFile));
		// The writer reuses the input header and is told the records are presorted, so records are
		// written in input order.
		SAMFileWriter outputSam = new SAMFileWriterFactory()
				.makeSAMOrBAMWriter(inputSam.getFileHeader(), true, new File(outputBamFile));
		String ref1 = "";
		String ref2 = "";
		Iterator<SAMRecord> it = inputSam.iterator();
		while (it.hasNext()) {
			samRecord = it.next();
			if (samRecord.getReadUnmappedFlag() == false) {
				System.out.println(samRecord.getReferenceName());
				System.out.println(samRecord.getMateReferenceName());
				System.out.println(samRecord.getReadLength());
				System.out.println(samRecord.getAlignmentStart());
				System.out.println(samRecord.getAlignmentEnd());
				System.out.println(samRecord.getMateAlignmentStart());
				System.out.println("\n\n");
				
				ref1 = samRecord.getReferenceName();
				ref2 = samRecord.getMateReferenceName();
				
				// Only mapped reads reach this test, but their mates may be unmapped.
				if (!ref1.equals(ref2)) {
					outputSam.addAlignment(samRecord);
				}
			}
		}

		outputSam.close();
		inputSam.close();
	} catch (Exception Ex) {
		Ex.printStackTrace();
	}

}
}
