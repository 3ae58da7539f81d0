/*
 * Merges tab-separated per-file variant lists in a directory with a region annotation file into
 * one table. Every chr;position key from the variant files starts with one "-" slot per file.
 * Annotation rows are expanded over their range to pick keys, and a second pass fills each file's
 * slot with that line's fifth column. Only annotated positions are written.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ConsolidateSnpEffPopsicleAnnot {
	public static void ConsolidateSnpEffPopsicleAnnot(String snpEffDirectory,String popsicleAnnotFile,String outputfile) {
		try {
			BufferedReader popsicleAnnotFileRead = new BufferedReader(new FileReader(popsicleAnnotFile));
			String line = "";
			HashMap<String,String> map = new HashMap<String,String>();
			String[] elems=null;
			int strt=0;
			int end=0;
			File snpEffDir = new File(snpEffDirectory);
			String[] files = snpEffDir.list();
			// With three files, temp becomes "-;-;-", the empty slot list each position starts
			// with.
			String temp="-";
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputfile));
			writer.write("chr"+"\t"+"position");
			writer.write("\t"+files[0]);
			for(int i=1;i<files.length;i++) {
				temp = temp+";-";
				writer.write("\t"+files[i]);
			}
			writer.write("\t"+"Annotation"+"\t"+"p-value"+"\t"+"count"+"\n");
			HashMap<String,String> output = new HashMap<String,String>();
			BufferedReader reader=null;
			for(int i=0;i<files.length;i++) {
				reader = new BufferedReader(new FileReader(snpEffDirectory+"/"+files[i]));
				while((line=reader.readLine())!=null) {
					elems=line.split("\t");
					output.put(elems[0]+";"+elems[1],temp);
				}
				reader.close();
			}
			while((line=popsicleAnnotFileRead.readLine())!=null) {
				elems=line.split("\t");
				// Only rows whose second column is numeric are used, which skips a header. Start
				// and end are inclusive, and a later row covering the same position overwrites an
				// earlier one.
				if(elems[1].matches("-?\\d+(\\.\\d+)?")) {
					strt=Integer.parseInt(elems[1]);end=Integer.parseInt(elems[2]);
					for(int i=strt;i<=end;i++) {
						if(output.containsKey(elems[0]+";"+i)) {
							// Semicolons in the annotation become colons, so the stored pair
							// splits back into annotation and p-value at write time.
							map.put(elems[0]+";"+i,elems[5].replaceAll(";", ":")+";"+elems[12]);
						}
					}
				}
			}
			popsicleAnnotFileRead.close();
			String[] elems1=null;
			for(int i=0;i<files.length;i++) {
				reader = new BufferedReader(new FileReader(snpEffDirectory+"/"+files[i]));
				while((line=reader.readLine())!=null) {
					elems=line.split("\t");
					if(map.containsKey(elems[0]+";"+elems[1])) {
						elems1= output.get(elems[0]+";"+elems[1]).split(";");
						// Slot i matches header column i because both use the same files array.
						// Lines with four or fewer fields leave "-".
						if(elems.length >4) {
							elems1[i] = elems[4];
						}
						temp="";
						for(int j=0;j<elems1.length;j++) {
							temp = temp+elems1[j]+";";
						}
						temp = temp.substring(0,temp.length()-1);
						output.put(elems[0]+";"+elems[1],temp);						
					}
				}
				reader.close();
			}
			int cnt=0;
			// Rows follow HashMap order, not chromosome or position order.
			Set keys = map.keySet();
			Iterator it = keys.iterator();
			while(it.hasNext()) {
				temp = it.next().toString();
				elems=temp.split(";");
				writer.write(elems[0]+"\t"+elems[1]);
				elems1=output.get(temp).split(";");
				cnt=0;
				for(int i=0;i<elems1.length;i++) {
					writer.write("\t"+elems1[i]);
					// For "A;-;G", cnt is 2.
					if(!elems1[i].equals("-")) {
						cnt++;
					}
				}
				elems=map.get(temp).split(";");
				for(int i=0;i<elems.length;i++) {
					writer.write("\t"+elems[i]);
				}
				writer.write("\t"+cnt+"\n");
			}
			writer.flush();writer.close();
		}
		catch(Exception Ex) {
			Ex.printStackTrace();
		}
	}
}
