package Utilities;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The header is read once to count sample columns from index 4 onward, then the file is reread
 * once per sample column.
 */
public class ConvertMergedAllele2FastStructure {
	public static void ConvertMergedAllele2FastStructure(String input, String output) {

		try{
			BufferedReader reader=null;
			String line="";
			String[] elems=null;
			String[] header=null;
			
			reader=new BufferedReader(new FileReader(input));
			line=reader.readLine();
			header=line.split("\t");
			
			for (int ii=4;ii<header.length;ii++){
				reader=new BufferedReader(new FileReader(input));
				line=reader.readLine();
				
				while ((line=reader.readLine())!=null){
					elems=line.split("\t");
					
				}
			}
			
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
}
