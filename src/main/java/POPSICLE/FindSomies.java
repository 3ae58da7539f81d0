/*
 * Builds a chromosome-by-sample table from the BAM files in one directory and a tab-separated list
 * of chromosome sizes. Each BAM file goes to FindReadsPerChromosome for its per-chromosome read
 * density, and each density is divided by that file's mean density. The ratios build up per
 * chromosome as semicolon-joined strings in file order, so they stay aligned with the header
 * columns. Only after every file has been read are they multiplied by the ploidy and written.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * This method reads coordinate-sorted BAM files and reports the somy of every chromosome/scaffold,
 * estimated from the read depth normalised by chromosome size, in the output somy file.
 */


public class FindSomies 
{
	/**
	 * Writes one row per chromosome and one column per ".bam" file in directoryBamFiles. Each
	 * value is that chromosome's read density divided by the file's mean density, times
	 * ploidyOrganism.
	 */
	public static void FindSomies(String directoryBamFiles,String outputSomyFile,double ploidyOrganism,String sizeChromosomes)
	{
		
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(sizeChromosomes));
			String temp = "";
			String[] elems = null;
			HashMap<String, Double> chrSizes = new HashMap<>();
			
			while((temp = reader.readLine())!=null)
			{
					elems = temp.split("\t");
					// Each line must hold a name and a size in its first two tab-separated
					// columns; only chromosomes listed here can appear in the output.
					chrSizes.put(elems[0], Double.parseDouble(elems[1]));
			}
		      // Output rows follow this key set, which a HashMap does not keep in file order.
		      ArrayList<String> chromosomes = new ArrayList<>(chrSizes.keySet());
		    
			
			File bamFiles = new File(directoryBamFiles);
			File[] files = bamFiles.listFiles();
			HashMap<String,String> storage = null;
			HashMap<String,String> readsPerChr = new HashMap<>();
			double avg = 0.0;

			BufferedWriter writer = new BufferedWriter(new FileWriter(outputSomyFile));
			writer.write("chromosome");
			for(int i=0;i<files.length;i++)
			{
				// Files are taken in the order listFiles returns them; subdirectories and names
				// not ending in ".bam" add no column.
				if(files[i].isFile() && files[i].getName().endsWith(".bam"))
				{
				    storage = FindReadsPerChromosome.FindReadsPerChromosome(files[i], chrSizes);
				    avg = 0;
				    
				    for(int jj=0;jj<chromosomes.size();jj++)
				    {
				    	if(storage.containsKey(chromosomes.get(jj)))
				    	{	
				        avg += Double.parseDouble(storage.get(chromosomes.get(jj)));
				    	}
				    }
				    
				    // Mean over the chromosomes that got a density for this file, e.g. 0.02 and
				    // 0.01 give 0.015, so the first chromosome's ratio is 1.33.
				    avg = avg/storage.size();
				    
				    writer.write("\t"+files[i].getName());
				    
				    // The first BAM file starts each chromosome's string; later files append to it
				    // with ';', and a chromosome with no reads in a file gets 0.
				    if(readsPerChr.isEmpty())
				    {
				    	for(int jj=0;jj<chromosomes.size();jj++)
				    	{
				    		if(storage.containsKey(chromosomes.get(jj)))
				    		{
				    			temp = (Double.parseDouble(storage.get(chromosomes.get(jj)))/avg)+"";
				    		}
				    		else
				    		{
				    			temp = "0";
				    		}
							readsPerChr.put(chromosomes.get(jj), temp);
				    	}
				    }
				    else
				    {
				    	for(int jj=0;jj<chromosomes.size();jj++)
				    	{
				    		temp = readsPerChr.get(chromosomes.get(jj));
				    		
				    		if(storage.containsKey(chromosomes.get(jj)))
				    		{
				    			temp = temp + ";" + (Double.parseDouble(storage.get(chromosomes.get(jj)))/avg);
				    		}
				    		else
				    		{
				    			temp = temp + ";0";
				    		}
				    		
							readsPerChr.put(chromosomes.get(jj), temp);
				    	}
				    	
				    }
					
				}
			}

			writer.write("\n");
			for(int jj=0;jj<chromosomes.size();jj++)
			{
				elems = readsPerChr.get(chromosomes.get(jj)).split(";");
				for(int kk=0;kk<elems.length;kk++)
				{
					if(kk==0)
					{
						// Ploidy scaling happens only here, e.g. a ratio of 1.5 with ploidy 2 is
						// written as 3.0.
						temp = (Double.parseDouble(elems[kk])*ploidyOrganism)+"";
					}
					else
					{
						temp = temp + ";" + (Double.parseDouble(elems[kk])*ploidyOrganism);
					}
				}
				writer.write(chromosomes.get(jj)+"\t"+temp.replaceAll(";", "\t")+"\n");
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
