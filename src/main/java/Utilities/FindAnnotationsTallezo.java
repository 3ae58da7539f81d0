/*
 * The annotation file is loaded whole into a map before the table is streamed, and each kept row
 * is written with its annotation text as a new first column.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

/**
 * Adds annotation text to each row of a combined tallezo table whose first column matches an
 * annotation key.
 */
public class FindAnnotationsTallezo {

	public static void FindAnnotationsTallezo(String combinedTallezoFile,String annotationFile,String outputFile) {

		try {

			BufferedReader reader = new BufferedReader(new FileReader(annotationFile));
			String[] elems = null;
			String line = "";
			HashMap<String,String> map = new HashMap<String,String>();

			while((line = reader.readLine()) != null){
				elems  = line.split("\t");
				line = "";
				// Columns after the key are each preceded by ";", so "g1<TAB>kinase<TAB>nucleus"
				// stores ";kinase;nucleus", and a repeated key keeps its last line.
				for(int ii = 1; ii < elems.length; ii++){
					line = line + ";" + elems[ii];
				}
				map.put(elems[0], line);
			}
			reader.close();

			reader = new BufferedReader(new FileReader(combinedTallezoFile));

			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
			line = reader.readLine();
			writer.write("Annotation"+"\t"+line);

			while((line = reader.readLine()) != null){

				elems = line.split("\t");
				if(map.containsKey(elems[0])){


					// Newlines are written before rows, so the output has no trailing newline;
					// unmatched rows are dropped.
					writer.write("\n"+map.get(elems[0])+"\t"+line);

				}

			}
			reader.close();

			writer.flush();
			writer.close();
		} catch (Exception Ex) {
			Ex.printStackTrace();
		}
	}

}
