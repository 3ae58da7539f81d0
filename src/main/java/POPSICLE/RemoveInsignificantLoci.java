/*
 * Filters a tab-separated locus table: it copies the header, then keeps each row where no single
 * base is present in too large a share of samples.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class RemoveInsignificantLoci {

	public static void RemoveInsignificantLoci(String posicleInputFile,String filteredPopsicleFile,double snpProportionThreshold) {
		try{
			BufferedReader bufferedInSequenceFile = new BufferedReader(new FileReader(posicleInputFile)); 
			BufferedWriter writer = new BufferedWriter(new FileWriter(filteredPopsicleFile));
			String line = "";
			String[] elems= null;
			String[] elems1= null;
			double totalA=0,totalT=0,totalC=0,totalG=0;
			double proportionA=0,proportionT=0,proportionC=0,proportionG=0;
			
			line = bufferedInSequenceFile.readLine();
			writer.write(line+"\n");
			
			while((line = bufferedInSequenceFile.readLine()) != null){
				elems=line.split("\t");
				totalA=0;
				totalT=0;
				totalC=0;
				totalG=0;
				// Sample fields start at the fifth column, and '-' is skipped. A field with more
				// than one ':'-separated part must hold at least four numbers, counted into A, T,
				// C and G in that order.
				for(int ii =4; ii < elems.length; ii++)
				{
					if(!elems[ii].equals("-"))
					{
						elems1=elems[ii].split(":");
						if(elems1.length>1)
						{
							// A base counts once per sample whose number is positive, whatever its
							// size.
							if(Double.parseDouble(elems1[0])>0)
							{
								totalA=totalA+1;
							}
							if(Double.parseDouble(elems1[1])>0)
							{
								totalT=totalT+1;
							}
							if(Double.parseDouble(elems1[2])>0)
							{
								totalC=totalC+1;
							}
							if(Double.parseDouble(elems1[3])>0)
							{
								totalG=totalG+1;
							}
						}
					}
				}
						// Example: at threshold 0.8, eight samples with A and two with T give A
						// 0.8, so the row is dropped. With nothing counted, sum is 0, each
						// proportion is NaN, every comparison is false, and the row is kept.
						double sum=totalA+totalT+totalC+totalG;
						proportionA=totalA/sum;
						proportionT=totalT/sum;
						proportionC=totalC/sum;
						proportionG=totalG/sum;
						// keep the locus only if no base reaches the threshold proportion
						if(!(proportionA>=snpProportionThreshold || proportionT>=snpProportionThreshold || proportionC>=snpProportionThreshold || proportionG>=snpProportionThreshold))
						{
							writer.write(line+"\n");
						}
				
			}
			
			writer.flush();
			writer.close();
		}
		catch(Exception Ex)
		{Ex.printStackTrace();}
		
	}
}
