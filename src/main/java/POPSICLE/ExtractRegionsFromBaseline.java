/*
 * Copies the baseline header line, then keeps only the baseline rows whose chromosome and position
 * fall inside a region of a tab-separated BED-style file.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class ExtractRegionsFromBaseline {

	
	
	public static void ExtractRegionsFromBaseline(String baselineFile, String bedFile, String output){
		
		try{
			
			BufferedReader reader = new BufferedReader(new FileReader(baselineFile));
			BufferedReader bedReader=new BufferedReader(new FileReader(bedFile));
			BufferedWriter writer=new BufferedWriter(new FileWriter(output));
			HashMap<String,Integer> map=new HashMap<String,Integer>();
			String line=bedReader.readLine();
			String[] elems=null;
			int strt=0;
			int endd=0;
			// The region file's first line is skipped, and each region marks every position from
			// start up to but not including end; for example, chr1 100 103 marks positions 100,
			// 101 and 102.
			while((line=bedReader.readLine())!=null){
				elems=line.split("\t");
				strt=Integer.parseInt(elems[1]);
				endd=Integer.parseInt(elems[2]);
				
				for(int ii=strt;ii<endd;ii++)
					map.put(elems[0]+";"+ii, 1);
			}
			
			bedReader.close();
			line=reader.readLine();
			writer.write(line+"\n");
			while((line=reader.readLine())!=null){
				elems=line.split("\t");
				if(map.containsKey(elems[0]+";"+elems[1]))
					writer.write(line+"\n");
			}
			writer.flush();
			writer.close();
			reader.close();
			
		}catch (Exception Ex){Ex.printStackTrace();}
		
	}
	
}
