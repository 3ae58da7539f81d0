/*
 * Copies the header and keeps only loci whose samples are not dominated by one genotype class,
 * judged by each class's share of the scored samples.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class RemoveInsignificantLociBaseline {
	public static void RemoveInsignificantLociBaseline(String posicleInputFile, String filteredPopsicleFile, double threshold){//Read POPSICLE results and keep only loci where
		//no genotype class (ref, alt, het) reaches the threshold fraction of samples
		try{
			BufferedReader reader = new BufferedReader(new FileReader(posicleInputFile));
			BufferedWriter writer = new BufferedWriter(new FileWriter(filteredPopsicleFile));
			String [] elems=null;
			double ref=0, alt=0, het=0, total=0;
			String line = reader.readLine();
			writer.write(line+"\n");
			while((line=reader.readLine())!=null){
				elems = line.split("\t");
				ref=0; alt=0; het=0;
				// Sample values start at column 4. A value below 0.1 counts as ref, above 0.9 as
				// alt, anything between as het, and "-" is skipped.
				for(int idx=4; idx<elems.length; idx++){
					if(elems[idx].equals("-")){
						continue;
					}
					if(Double.parseDouble(elems[idx])<0.1){
						ref=ref+1;
					}
					else if(Double.parseDouble(elems[idx])>0.9){
						alt=alt+1;
					}
					else{
						het++;
					}
				}
				total=ref+alt+het;
				ref  = ref/total;
				alt  = alt/total;
				het = het/total;

				// With 6 ref, 3 alt and 1 het out of 10 and threshold 0.5, ref is 0.6 and the row
				// is dropped. A row with no scored samples gives NaN fractions and is kept.
				if(!(ref>=threshold) && !(alt>=threshold) && !(het>=threshold)){
					writer.write(line+"\n");
				}
			}
			writer.flush();
			writer.close();
		}
		catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
}
