/*
 * Thins a tab-separated position table to roughly one row per baseGap positions on each
 * chromosome, after copying the header. Rows whose second field is not numeric are skipped.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class SampleBaseLineFile {

	public static void SampleBaseLineFile(String inputBaselineFile,String outputSampledFile,double snpDensity) {
		try
		{
			double baseGap=1000;
			if(snpDensity>1)
			{
				// Densities above 1 are rounded up first. baseGap is 1000 divided by the density,
				// rounded, so 2.5 gives 333 and 0.5 gives 2000.
				snpDensity=Math.ceil(snpDensity);
				baseGap=Math.round(1/snpDensity*1000);
			}
			else
			{
				baseGap=Math.round(1/snpDensity*1000);
			}
			BufferedReader bufferedInSequenceFile = new BufferedReader(new FileReader(inputBaselineFile));
			BufferedWriter subsampleSeq = new BufferedWriter(new FileWriter(outputSampledFile));
			String line ="";
			line = bufferedInSequenceFile.readLine();subsampleSeq.write(line + "\n");

			String[] elems = null;
			String prevChr = "";
			int currentPosition = 0;
			double lastPosition =0;
			double newPosition = 0;

			while ((line=bufferedInSequenceFile.readLine())!=null)
			{
				elems = line.split("\t"); 
				if(elems[1].matches("-?\\d+(\\.\\d+)?"))
				{

					currentPosition = Integer.parseInt(elems[1]);
					// A first field that differs from the previous row's starts a new chromosome,
					// whose first row is always kept. With gap 1000 and first position 2500, the
					// next target is 3000.
					if(!prevChr.equals(elems[0]))
					{
						lastPosition=0;
						prevChr=elems[0];
						subsampleSeq.write(line + "\n");
						newPosition = lastPosition+baseGap;
						// advance the next sampling position past the current one
						while(newPosition < currentPosition)
						{
							newPosition = newPosition+baseGap;
						}
					}

					else if (currentPosition>=newPosition)
					{
						subsampleSeq.write(line+"\n");
						newPosition = newPosition+baseGap;
						while(newPosition < currentPosition)
						{
							newPosition = newPosition+baseGap;
						}
					}
				}
			}
			subsampleSeq.flush();
			subsampleSeq.close();
			bufferedInSequenceFile.close();

		}

		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
	}
}
