package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * The header is read once to count sample columns from index 4 onward, then the file is reread
 * once per sample column. Each sample gets two rows of fastStructure's input: its name, five
 * placeholder columns, then one code per locus (A=1, T=2, C=3, G=4, -9 for missing), the first
 * letter of a heterozygous call on the first row and the second on the second.
 */
public class ConvertMergedAllele2FastStructure {
	public static void ConvertMergedAllele2FastStructure(String input, String output) {

		try{
			BufferedReader reader=null;
			String line="";
			String[] elems=null;
			String[] header=null;
			BufferedWriter writer=new BufferedWriter(new FileWriter(output));
			StringBuilder first=null, second=null;
			
			reader=new BufferedReader(new FileReader(input));
			line=reader.readLine();
			header=line.split("\t");
			
			for (int ii=4;ii<header.length;ii++){
				reader=new BufferedReader(new FileReader(input));
				line=reader.readLine();
				first=new StringBuilder(header[ii]+"\t0\t0\t0\t0\t0");
				second=new StringBuilder(first);
				
				while ((line=reader.readLine())!=null){
					elems=line.split("\t");
					first.append("\t"+Code(elems[ii].charAt(0)));
					second.append("\t"+Code(elems[ii].charAt(elems[ii].length()>1 ? 1 : 0)));
				}
				reader.close();
				writer.write(first+"\n"+second+"\n");
			}
			writer.flush();
			writer.close();
			
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}

	private static int Code(char base) {
		int code = "ATCG".indexOf(base)+1;
		return code == 0 ? -9 : code;
	}
}
