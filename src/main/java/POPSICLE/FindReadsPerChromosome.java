package POPSICLE;

import java.io.File;
import java.util.HashMap;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;

public class FindReadsPerChromosome 
{
	
	/**
	 * Returns mapped reads divided by chromosome size, as strings. For example, 5000 reads over
	 * 1000000 gives "0.005". Chromosomes absent from chrSizes are left out.
	 */
	public static HashMap<String,String> FindReadsPerChromosome(File bamFile,HashMap<String,Double> chrSizes)
	{
		
		HashMap<String,String> readsPerChr = new HashMap<>();
		
		//as the bam file is sorted based on the chromosome this code doesnt check if the chromosome name 
		//has been previously called or not 
		try
		{
			SAMFileReader inputSam = new SAMFileReader(bamFile);
			String chr = "";
			int flg = 0;
			double count = 0;
			String prevChr = "";
			double chrS = 0.0;
			
			for(final SAMRecord samRecord : inputSam) 
			{
				if(samRecord.getReadUnmappedFlag())
				{
				 //we dont find the chromosome
				}
				else
				{
					chr = samRecord.getReferenceName();
					
					if(flg == 0)
					{
						flg = 1;
						prevChr = samRecord.getReferenceName();
						chr = prevChr;
					}
					
					if(prevChr.equals(chr))
					{
						count++;
					}
					else
					{
						
						if(chrSizes.containsKey(prevChr))
						{
						chrS = chrSizes.get(prevChr);
						readsPerChr.put(prevChr, (count/chrS)+"");
						}
							// The current read starts the new chromosome's run, so its count is 1.
							count = 1;
							prevChr = chr;
						
					}
					
				}
			}
			
			// The last run never meets a change of name, so it is stored here.
			if(chrSizes.containsKey(prevChr))
			{
				chrS = chrSizes.get(prevChr);
				readsPerChr.put(prevChr, (count/chrS)+"");
			}
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
		
		
		return readsPerChr;
	}

}
