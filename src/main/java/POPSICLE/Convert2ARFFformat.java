/*
 * Transposes a tab-separated baseline table, in which each row after the header is a site named by
 * its first two fields and each column from the fifth on is a sample, into ARFF with one numeric
 * attribute per site and one data row per sample, turning "-" into "?". Convert2ARFFformat holds
 * every sample row in memory and makes one pass. Convert2ARFFformatNew rereads the input once per
 * sample column and streams each row out.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class Convert2ARFFformat {

	public static void Convert2ARFFformat(String popsicleBaselineFile, String arffFile){
		try{
			System.out.print("Hang in there, this might take a while...");
			BufferedReader reader=new BufferedReader(new FileReader(popsicleBaselineFile));
			BufferedWriter writer=new BufferedWriter(new FileWriter(arffFile));
			String eol = System.getProperty("line.separator");
	
			String line="";
			line=reader.readLine();
			String[] elems=line.split("\t");
			int sampleIndex=0;
			// Maps each sample's zero-based position (column minus 4) to its comma-joined values
			// so far; the @DATA loop reads keys 0 to size-1.
			HashMap<Integer,String> container=new HashMap<Integer,String>();
	
			writer.write("@RELATION POPSICLE"+eol);
			int ii=0;
			String aa="";
			int flg=0;
			while((line=reader.readLine())!=null){
				elems=line.split("\t");
				writer.write("@ATTRIBUTE "+elems[0]+"_"+elems[1]+" NUMERIC"+eol);
	
				sampleIndex=0;
	
				// The first site starts each sample row with no leading comma, and later sites
				// append ",value"; for example, values 1.2, - and 0.8 build "1.2,?,0.8".
				if(flg==0){
					flg=1;
					for(ii=4;ii<(elems.length);ii++){
						aa=elems[ii];
						if(aa.equals("-"))
							container.put(sampleIndex, "?");
							else
								container.put(sampleIndex, aa);
						sampleIndex++;
					}
				}else{
					for(ii=4;ii<(elems.length);ii++){
						if(elems[ii].equals("-"))
							aa=container.get(sampleIndex)+",?";
							else
								aa=container.get(sampleIndex)+","+elems[ii];
						container.put(sampleIndex, aa);
						sampleIndex++;
	
					}
				}
			} 
			writer.write("@DATA\n");
			for(ii=0;ii<(container.size());ii++){
				line=container.get(ii);
				writer.write(line+eol);
			}
	
	
			writer.flush();
			writer.close();
			reader.close();
		}catch (Exception Ex){Ex.printStackTrace();}
	}
	
public static void Convert2ARFFformatNew(String popsicleBaselineFile, String arffFile){
		
		try{
			System.out.println("Hang in there, this might take a while...");
			BufferedReader reader=new BufferedReader(new FileReader(popsicleBaselineFile));
			BufferedWriter writer=new BufferedWriter(new FileWriter(arffFile));
			String eol = System.getProperty("line.separator");
	
			String line="";
			line=reader.readLine();
			String[] elems=line.split("\t");
			String[] header=line.split("\t");
			
	
			writer.write("@RELATION POPSICLE"+eol);
			int ii=0;
			// Column 3 only triggers the pass that writes every attribute line and @DATA, and
			// columns 4 onward each yield one data row.
			for(ii=3;ii<elems.length;ii++){
				if(ii==3){
					while((line=reader.readLine())!=null){
					elems=line.split("\t");
					writer.write("@ATTRIBUTE "+elems[0]+"_"+elems[1]+" NUMERIC"+eol);
					
					}
					writer.write("@DATA");
					reader.close();
				}else{
					System.out.println("Processing the sample "+header[ii]);
					reader=new BufferedReader(new FileReader(popsicleBaselineFile));
					line=reader.readLine();
					line=reader.readLine();
					elems=line.split("\t");
					// Each row begins with a line break because @DATA was written without one, and
					// its first value has no comma before it.
					if(!(elems[ii].equals("-")))
							writer.write(eol+elems[ii]);
							else
								writer.write(eol+"?");
					while((line=reader.readLine())!=null){
						elems=line.split("\t");
						if(!(elems[ii].equals("-")))
							writer.write(","+elems[ii]);
							else
								writer.write(","+"?");
					}
					reader.close();
				}
			}
			

			writer.flush();
			writer.close();
		}catch (Exception Ex){Ex.printStackTrace();}
	}
}
