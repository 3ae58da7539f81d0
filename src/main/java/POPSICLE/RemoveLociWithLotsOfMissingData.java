package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class RemoveLociWithLotsOfMissingData {

	/**
	 * Drops loci whose share of "-" entries in columns 4 onward reaches missingDataThreshold.
	 */
	public static void RemoveLociWithLotsOfMissingData(String inputPopsicleData,String outputPopsicleData,double missingDataThreshold) {
		try
		{
			String line  ="";
			BufferedReader buffRead1 = new BufferedReader(new FileReader(inputPopsicleData));
			BufferedWriter writer= new BufferedWriter(new FileWriter(outputPopsicleData));
			
			line = buffRead1.readLine();
			writer.write(line + "\n");
			
			String[] elems=null;
			String sTemp = "";
			double counter =0,temp=0,temp2=0;
			
			while ((line=buffRead1.readLine())!=null)
			{
				counter=0;
				elems=line.split("\t");
				for(int ii = 4; ii < elems.length; ii++)
				{
					sTemp=elems[ii];
					if (sTemp.equals("-"))
					{
						counter++;
					}
				}
				// For example, 2 missing out of 8 samples gives 0.25.
				temp=counter/(elems.length-4);
				if(!(temp>=missingDataThreshold))
				{
					writer.write(line + "\n");
				}
				if(temp>temp2)
				{
					temp2=temp;
				}
			}
			// Prints the highest missing share seen across all loci.
			System.out.println(temp2);
			writer.flush();
			buffRead1.close();
			writer.close();
			
		}
		catch(Exception Ex)
		{Ex.printStackTrace();}
	}

}
