package Solbeza;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class Convert2ARFFformat {

	public static void Convert2ARFFformat(String popsicleBaselineFile, String outputFile) {
		try {
			System.out.print("Hang in there, this might take a while...");
			// Reading the orignal file
			BufferedReader br = new BufferedReader(new FileReader(popsicleBaselineFile));
			// File to write the ARFF file
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputFile));
			String newline = System.getProperty("line.separator");
			//Get the first line of the file 
			String line = br.readLine();
			// The file must have at least a header line, or split on null throws.
			String[] row = line.split("\t");
			HashMap<Integer, String> sampleAllele = new HashMap<Integer, String>();
			int index = 0;
			// write the @ Relation
			bw.write("@RELATION POPSICLE" + newline);

			String sampleData = "";
			boolean stored = false;
			
			//Write an attribute per row and collect the alleles of every sample
			while ((line = br.readLine()) != null) {
				row = line.split("\t");	
				bw.write("@ATTRIBUTE "+row[0]+"_"+row[1]+" NUMERIC"+ newline);
				index =0;
				// The first data row seeds each sample's entry; every later row appends a comma
				// and a value, so sample order follows the column order.
				if(stored== false){
					stored = true;
				for (int i = 4; i < row.length; i++) {
					sampleData = row[i];
				// "-" marks a missing allele and is written as ARFF's missing value "?".
				if(sampleData.equals("-")){
					sampleAllele.put(index, "?");
				}else{
					sampleAllele.put(index, sampleData);
				}
				index++;}}else{
					for (int i = 4; i < row.length; i++) {
						if(row[i].equals("-")){
							sampleData = sampleAllele.get(index)+","+"?";					
						}else{
							sampleData = sampleAllele.get(index)+","+row[i];
						}
						sampleAllele.put(index, sampleData);
						index++;
					}
				}
			}
						
			
			//Write the data to the ARFF file
			bw.write("@DATA\n");
			// Keys are 0..n-1 with no gaps, so iterating by size visits every sample in order.
			for (int i = 0; i < sampleAllele.size(); i++) {
				line = sampleAllele.get(i);
				bw.write(line+ newline);
			}
			
			//flush the file and close the stream
			bw.flush();
			bw.close();
			br.close();
	
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * This reads the file once for the attributes, then once more for each sample column starting
	 * at index 4. Index 3 only writes the header.
	 */
	public static void Convert2ARFFformatNew(String popsicleBaselineFile, String outputFile) {
		try {
			System.out.println("Hang in there, this might take a while...");
			// Reading the orignal file
			BufferedReader br = new BufferedReader(new FileReader(popsicleBaselineFile));
			// File to write the ARFF file
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputFile));
			String newline = System.getProperty("line.separator");
			//Get the first line of the file 
			String line = br.readLine();
			String[] row = line.split("\t");
			// samplesName holds header columns, used only for progress messages.
			String[] samplesName = line.split("\t");
			// write the @ Relation
			bw.write("@RELATION POPSICLE" + newline);

			//Process every sample
			for(int i=3;i<row.length;i++){	
				
				if(i==3){
					while ((line = br.readLine()) != null) {	
						row = line.split("\t");
						bw.write("@ATTRIBUTE "+row[0]+"_"+row[1]+" NUMERIC"+ newline);
					}
					bw.write("@DATA");
					br.close();
				}else{
				//process for sample i-3
				System.out.println("Processing the sample " + samplesName[i]);
					br = new BufferedReader(new FileReader(popsicleBaselineFile));
				line= br.readLine();
				line= br.readLine();
				row = line.split("\t");
				// Sample i is taken from the first data row, so every row must have at least i+1
				// columns.
				if(!row[i].equals("-"))
				bw.write(newline+row[i]);
				else{
					bw.write(newline+"?");
				}
				while((line = br.readLine()) != null){
					row = line.split("\t");
					if(!row[i].equals("-")){					
					bw.write(","+row[i]);
					}else{
						bw.write(","+"?");
					}
				}
				br.close();
				
			}}
			
						
		
			
			//flush the file and close the stream
			bw.flush();
			bw.close();
	
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
