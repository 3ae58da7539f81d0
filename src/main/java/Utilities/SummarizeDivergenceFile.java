package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SummarizeDivergenceFile {
	public static void SummarizeDivergenceFile(final String divergenceFile, final int interval, final String outputFile){
		try{
			BufferedReader reader = new BufferedReader(new FileReader(divergenceFile));
			BufferedWriter writer = new BufferedWriter (new FileWriter(outputFile));
			String line = reader.readLine();
			//Write the header to the new file
			String[] elems = line.split("\t");
			writer.write("chr\tstrt\tend");
			// The first four columns are dropped; every later column gets its own running sum,
			// count and output average.
			for(int ii=4;ii<elems.length;ii++){
				writer.write("\t"+elems[ii]);
			}
			writer.write("\n");
			double[] sums = new double[elems.length-4];
			double[] counts = new double[elems.length-4];
			//Initialize
			String chr = "";
			// Windows are closed: a position p belongs to strt <= p <= endd, so with interval 100
			// the first window takes positions 1 to 100.
			int strt = 1;
			int endd = interval;
			int pos = 0;
			while((line=reader.readLine())!=null){
				elems = line.split("\t");
				if(chr.length()==0){
					chr = elems[0];
				}
				pos = Integer.parseInt(elems[1]);
				if(!chr.equals(elems[0])){
					//chromosome has changed: write the open window and start again at the first one
					WriteWindow(writer, chr, strt, endd, sums, counts);
					sums = new double[elems.length-4];
					counts = new double[elems.length-4];
					strt=1;
					endd=interval;
					chr = elems[0];
				}
				//write every window that ends before the current position, an empty one as 0
				while(pos>endd){
					WriteWindow(writer, chr, strt, endd, sums, counts);
					sums = new double[elems.length-4];
					counts = new double[elems.length-4];
					strt += interval;
					endd += interval;
				}
				//add the row to its window
				for(int ii=4;ii<elems.length;ii++){
					// A dash marks a missing value and is left out of both sum and count, so it
					// does not lower the average.
					if(!elems[ii].equals("-")){
						sums[ii-4] += Double.parseDouble(elems[ii]);
						counts[ii-4] += 1;
					}
				}
			}
			//the window still open when the file ends
			if(chr.length()>0){
				WriteWindow(writer, chr, strt, endd, sums, counts);
			}
			writer.flush();
			writer.close();
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
		
	}

	/**
	 * Writes one window: its chromosome, start and end, then each column's average, or 0 where it
	 * has no values.
	 */
	private static void WriteWindow(BufferedWriter writer, String chr, int strt, int endd, double[] sums, double[] counts) throws IOException{
		writer.write(chr+"\t"+strt+"\t"+endd);
		for(int ii=0;ii<counts.length;ii++){
			if(counts[ii]>0){
				// Columns with no values in the window are written as 0.
				writer.write("\t"+(sums[ii]/counts[ii]));
			}else{
				writer.write("\t0");
			}
		}
		writer.write("\n");
	}
}
