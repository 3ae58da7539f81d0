/*
 * Rewrites a tab-separated table so that, within each row, the values from the fourth column up to
 * but not including the last become integer codes. Each code is the order of that value's first
 * appearance in the row. The first three columns are copied unchanged; the first line is copied
 * and the second is read but not written.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class IndexMixedFile 
{
	
	public static void IndexMixedFile(String MixFile,String outputIndexFile)
	{
		//indexing the mixes
		
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(MixFile));
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputIndexFile));
			String[] elems = null,elems1 = null;
			String line = reader.readLine();
			writer.write(line+"\n");
			line = reader.readLine();
			int count = 0;
			HashMap<String,Integer> map = new HashMap<>();

			while((line = reader.readLine())!=null)
			{
				elems = line.split("\t");
				count = 0;
				map.clear();
				// For example, values "x", "y", "x" become 0, 1, 0; the map is cleared for each
				// row, so codes are never shared between rows.
				for(int ij=3;ij<elems.length-1;ij++)
				{
					if(map.containsKey(elems[ij]))
					{
						
					}
					else
					{
						map.put(elems[ij], count);
						count++;
					}
				}
				writer.write(elems[0]+"\t"+elems[1]+"\t"+elems[2]);
				for(int ij=3;ij<elems.length-1;ij++)
				{
					writer.write("\t"+map.get(elems[ij]));
				}
				writer.write("\n");
			}
			writer.flush();
			writer.close();
			reader.close();
			
			
				reader = new BufferedReader(new FileReader(outputIndexFile));
				writer = new BufferedWriter(new FileWriter(outputIndexFile+"mixes"));
				line = reader.readLine();//removing the header
				elems1 = line.split("\t");
				
				while((line = reader.readLine())!=null)
				{
					
					elems = line.split("\t");
				}
				reader.close();
				writer.close();
			
				
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
	}

}
