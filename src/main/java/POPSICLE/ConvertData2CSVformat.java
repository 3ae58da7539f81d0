/*
 * Writes the baseline table transposed to CSV. The header is "sample" plus one column per site,
 * named from the site's first two fields. Then the input is reread once for each sample column
 * from the fifth on, giving one row per sample, and a last "filler" row follows.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class ConvertData2CSVformat {

	public static void Convert2CSVformat(String baselineFile, String outputCSV){
		
		try{

			
			BufferedReader reader = new BufferedReader(new FileReader(baselineFile));
			String line=reader.readLine();
			String[] elems=line.split("\t");
			int numColumns=elems.length;
			String eol = System.getProperty("line.separator");
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputCSV));
			writer.write("sample");
			while((line=reader.readLine())!=null){
				elems=line.split("\t");
				writer.write(","+elems[0]+"_"+elems[1]);
			}
			writer.write(eol);
			reader.close();
			for(int ii=4;ii<numColumns;ii++){
				reader = new BufferedReader(new FileReader(baselineFile));
				line=reader.readLine();
				elems=line.split("\t");
				// Each sample row starts with that sample's name, taken from the same column of
				// the header line.
				writer.write(elems[ii]);
				while((line=reader.readLine())!=null){
					
					elems=line.split("\t");
					if(elems[ii].equals("-"))
						writer.write(","+"?");
						else
							writer.write(","+elems[ii]);
				}
				writer.write(eol);
				reader.close();
			}
			
			reader = new BufferedReader(new FileReader(baselineFile));
			line=reader.readLine();
			
			// The filler row has one "?" per site line, so its width matches the header row.
			writer.write("filler");
			while((line=reader.readLine())!=null)
			writer.write(","+"?");
			
			writer.write(eol);
			reader.close();	
			 
			writer.flush();
			writer.close();
		}catch (Exception Ex){Ex.printStackTrace();}
		
	}
}
