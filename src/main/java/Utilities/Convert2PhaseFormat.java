/*
 * Writes each sample of a tab-separated genotype file as two lines of numeric codes. For each
 * sample column from 4 on, it rereads the whole file and writes "Fam1" and the sample name to both
 * the output and a "_temp" file. It then encodes A, T, C and G as 1 to 4 and "-" as 0. The temp
 * file's single line is copied under the output line, so each sample takes two consecutive lines.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class Convert2PhaseFormat {
	public static void Convert2PhaseFormat(String mergedFile,String destinationFile){
		
		try{
			BufferedReader reader = new BufferedReader(new FileReader(mergedFile));
			BufferedWriter writer = new BufferedWriter(new FileWriter(destinationFile));
			BufferedWriter writer_temp = null;
			String line = reader.readLine();
			String[] elems = line.split("\t");
			reader.close();
			int index = 0;
			String[] elems_temp = null;
			String[] instance = null;
			for(index = 4;index < elems.length;index++){
				reader = new BufferedReader(new FileReader(mergedFile));
				line = reader.readLine();
				// The temp file is recreated for every sample, so it only ever holds the current
				// sample's second line.
				writer_temp = new BufferedWriter(new FileWriter(destinationFile+"_temp"));
				//family and sample name
				writer.write("Fam1"+" "+elems[index]);
				writer_temp.write("Fam1"+" "+elems[index]);
				//actual values		
				while((line = reader.readLine()) != null){
					elems_temp = line.split("\t");
					// A value longer than one character is split into single characters. Character
					// 0 goes to the first line and character 1 to the second.
					if(elems_temp[index].length() > 1){//heterozygous
						instance = elems_temp[index].split("");
						if(instance[0].equals("A")){
							writer.write(" 1");
						}
						else if(instance[0].equals("T")){
							writer.write(" 2");
						}
						else if(instance[0].equals("C")){
							writer.write(" 3");
						}
						else if(instance[0].equals("G")){
							writer.write(" 4");
						}
						
						if(instance[1].equals("A")){
							writer_temp.write(" 1");
						}
						else if(instance[1].equals("T")){
							writer_temp.write(" 2");
						}
						else if(instance[1].equals("C")){
							writer_temp.write(" 3");
						}
						else if(instance[1].equals("G")){
							writer_temp.write(" 4");
						}
					}
					else{//homozygous
						if(elems_temp[index].equals("A")){
							writer.write(" 1");
							writer_temp.write(" 1");
						}
						else if(elems_temp[index].equals("T")){
							writer.write(" 2");
							writer_temp.write(" 2");
						}
						else if(elems_temp[index].equals("C")){
							writer.write(" 3");
							writer_temp.write(" 3");
						}
						else if(elems_temp[index].equals("G")){
							writer.write(" 4");
							writer_temp.write(" 4");
						}
						else{
							// Any other value writes nothing to either line.
							if(elems_temp[index].equals("-")){
								writer.write(" "+0);
								writer_temp.write(" "+0);
							}
						}
					}
				}
				writer_temp.flush();
				writer_temp.close();
				
				reader.close();
				reader = new BufferedReader(new FileReader(destinationFile+"_temp"));
				line = reader.readLine();
				writer.write("\n");
				writer.write(line+"\n");
				reader.close();
			}
			writer.flush();
			writer.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
