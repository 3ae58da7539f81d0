/*
 * Copies the header of a tab-separated table, then keeps only rows whose share of '-' fields from
 * the fifth column on is below missingDataThreshold, and prints the highest share seen.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class RemoveLociWithLotsOfMissingData {

	public static void RemoveLociWithLotsOfMissingData(String inputPopsicleData,String outputPopsicleData,double missingDataThreshold) {
		try
		{
			String line  ="";
			BufferedReader reader = new BufferedReader(new FileReader(inputPopsicleData));
			BufferedWriter writer= new BufferedWriter(new FileWriter(outputPopsicleData));
			
			line = reader.readLine();
			writer.write(line + "\n");
			
			String[] elems=null;
			double counter =0,missingShare=0,maxMissingShare=0;
			
			while ((line=reader.readLine())!=null)
			{
				counter=0;
				elems=line.split("\t");
				for(int ii = 4; ii < elems.length; ii++)
				{
					if (elems[ii].equals("-"))
					{
						counter++;
					}
				}
				// Example: two '-' among eight sample fields give 0.25, which is dropped at
				// threshold 0.25. The printed maximum includes dropped rows.
				missingShare=counter/(elems.length-4);
				if(!(missingShare>=missingDataThreshold))
				{
					writer.write(line + "\n");
				}
				if(missingShare>maxMissingShare)
				{
					maxMissingShare=missingShare;
				}
			}
			System.out.println(maxMissingShare);
			writer.flush();
			reader.close();
			writer.close();
			
		}
		catch(Exception Ex)
		{Ex.printStackTrace();}
	}

}
