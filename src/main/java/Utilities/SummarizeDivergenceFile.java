package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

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
			double[] average = new double[elems.length-4];
			//Initialize
			String chr = "";
			// Windows are half-open: a position p belongs to strt < p <= endd, so with interval
			// 100 the first window takes positions 2 to 100.
			int strt = 1;
			int endd = interval;
			int pos = 0;
			int flg = 0;
			while((line=reader.readLine())!=null){
				elems = line.split("\t");
				if(chr.length()==0){
					chr = elems[0];
				}
				pos = Integer.parseInt(elems[1]);
				if(chr.equals(elems[0])){
					//If the chromosomes match, then
					if(pos>strt && pos<=endd){
						for(int ii=4;ii<elems.length;ii++){
							// A dash marks a missing value and is left out of both sum and count,
							// so it does not lower the average.
							if(!elems[ii].equals("-")){
								sums[ii-4] += Double.parseDouble(elems[ii]);
								counts[ii-4] += 1;
							}
						}
						flg = 1;
					}
					else{
						//Reset the sums and the counts, if it has been more than an interval since we last captured the position
						if(flg==1){
							flg = 0;
							//Write the previous interval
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
							//Reset these
							sums = new double[elems.length-4];
							counts = new double[elems.length-4];
							for(int ii=0;ii<sums.length;ii++){
								sums[ii]=0;
								counts[ii]=0;
							}
							strt += interval;
							endd += interval;
						}else{
							//If the current position is not in the same segment as `strt`
							while(pos>(strt) && pos<=endd){
								writer.write(chr+"\t"+strt+"\t"+endd);
								for(int ii=0;ii<counts.length;ii++){
									writer.write("\t0");
								}
								strt += interval;
								endd += interval;
							}
						}
						// The row that triggered the window change is skipped and its values are
						// never added to any window.
						continue;
					}
				}else{
					//chromosome has changed
					//Write the intervals and do something about the pre-existing intervals that are not yet written down.
					writer.write(chr+"\t"+strt+"\t"+endd);//write the interval thats been partially filled
					for(int ii=0;ii<counts.length;ii++){
						if(counts[ii]>0){
							writer.write("\t"+(sums[ii]/counts[ii]));
						}else{
							writer.write("\t0");
						}
					}
					writer.write("\n");
					strt=1;
					endd=interval;
					//Set the sums and counts to zero
					sums = new double[elems.length-4];
					counts = new double[elems.length-4];
					for(int ii=0;ii<sums.length;ii++){
						sums[ii]=0;
						counts[ii]=0;
					}
					//Now for the new chromosome with the position thats been read in
					chr = elems[0];
					//Check if the data fits into any of the current intervals
					if(pos>strt && pos<=endd){
						//do nothing
					}else{
						while(pos>strt && pos<=endd){
							writer.write(chr+"\t"+strt+"\t"+endd);
							for(int ii=0;ii<counts.length;ii++){
								writer.write("\t0");
							}
							strt += interval;
							endd += interval;
						}					
					}
					//add the intervals to sums
					for(int ii=4;ii<elems.length;ii++){
						if(!elems[ii].equals("-")){
							sums[ii-4] += Double.parseDouble(elems[ii]);
							counts[ii-4] += 1;
						}
					}
					flg = 1;
					
				}
				
			}
			writer.flush();
			writer.close();
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
		
	}
}
