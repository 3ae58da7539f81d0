/*
 * Combines per-file value listings from one directory into three tab-separated tables, with one
 * row per file and one column per reference. In each input file, a single-field line names a
 * reference and the lines after it carry a numeric value in their second field. A first pass
 * counts how often each reference name line appears over all files and keeps only the names seen
 * the maximum number of times. A second pass sums the values and counts the lines under each kept
 * reference, appending one ";"-separated entry per file to three maps. The output writes the sums,
 * the line counts, and each mean divided by that file's median mean and doubled.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ConcatenatedPloidyMatrix {
	public ConcatenatedPloidyMatrix(){
		
	}
	
	/**
	 * Only entries whose names contain "." are read. Both passes and the output loop walk the same
	 * files array, so the k-th such entry is the k-th entry in every map. Output goes to
	 * destinationFile, destinationFile+"Cov" and destinationFile+"ConsensusLength".
	 */
	public static void ConcatenatedPloidyMatrix(String directory,String destinationFile){
		try{
			File dir = new File(directory);
			String[] files = dir.list();
			BufferedReader reader = null;
			BufferedWriter writer = new BufferedWriter(new FileWriter(destinationFile));
			BufferedWriter writer_cov = new BufferedWriter(new FileWriter(destinationFile+"Cov"));
			BufferedWriter writer_length = new BufferedWriter(new FileWriter(destinationFile+"ConsensusLength"));
			String[] elems = null;
			HashMap<String,Integer> table = new HashMap<String,Integer>();//reference name -> number of occurrences over all files
			// table_value holds means, table_cov sums and table_length line counts, each as a
			// ";"-joined string.
			HashMap<String,String> table_value = new HashMap<String,String>();
			HashMap<String,String> table_cov = new HashMap<String,String>();
			HashMap<String,String> table_length = new HashMap<String,String>();
			String line = "";
			double value = 0.0;
			double count = 0.0;
			String ref = "";
			
			//count how often each reference appears over all files
			for(int index = 0;index < files.length;index++){
				if(files[index].contains(".")){
					reader = new BufferedReader(new FileReader(directory+"/"+files[index]));
					while((line = reader.readLine()) != null){
						elems = line.split("\t");
						if(elems.length == 1){//reference name line
							ref = elems[0];
							if(!ref.equals("*")){
								if(table.containsKey(ref)){
									table.put(ref, table.get(ref)+1);
								}
								else{
									table.put(ref, 1);
								}
							}
						}
					}
				}
			}
			int maximum = 0;
			int now = 0;
			Set<String> maximum_keySet = table.keySet();
			for(Iterator<String> maximum_keyset = maximum_keySet.iterator();maximum_keyset.hasNext();){
				now = table.get(maximum_keyset.next());
				if(now > maximum){
					maximum = now;
				}
			}
			
			//keep only the references seen the maximum number of times
			ArrayList<String> key_temp = new ArrayList<String>(table.keySet());
			int key_cnt = 0;
			// Removal runs over a copy of the keys, because removing from a HashMap while
			// iterating its own key set throws. Example: if A is counted 3 times and B twice, only
			// A remains.
			for(int index = 0;index < key_temp.size();index++){
				key_cnt = table.get(key_temp.get(index));
				if(key_cnt != maximum){
					table.remove(key_temp.get(index));
				}
			}
			
			ref = "";
			boolean exist = false;
			for(int index = 0;index < files.length;index++){
				if(files[index].contains(".")){
					reader = new BufferedReader(new FileReader(directory+"/"+files[index]));
					exist = false;
					ArrayList<String> seen = new ArrayList<String>();
					while((line = reader.readLine()) != null){
						elems = line.split("\t");
						if(elems.length == 1){//reference name line
							// A name line closes the previous reference, so its totals are stored
							// here before the counters reset. exist is false for a file's first
							// name line, which has nothing to close.
							if(exist){
								if((!ref.equals("*"))&&(table.containsKey(ref))){
									if(table_value.containsKey(ref)){	
										table_cov.put(ref, table_cov.get(ref)+value+";");
										table_length.put(ref, table_length.get(ref)+count+";");
										// Each file appends one ";"-separated entry, so entry k
										// belongs to the k-th file read.
										table_value.put(ref,table_value.get(ref)+(count > 0 ? value/count : 0)+";");
									}
									else{
										// The first file to store a reference creates its strings,
										// and later files append to them.
										if(count > 0){
											table_cov.put(ref, value+";");
											table_length.put(ref, count+";");
											table_value.put(ref, value/count+";");
										}
										else{
											// With no positions the mean is 0.
											table_cov.put(ref, value+";");
											table_length.put(ref, count+";");
											table_value.put(ref, "0;");
										}
									}
								}

							}
							ref = elems[0];//start of the next reference
							// seen records every name in this file, kept or not, so the
							// zero-filling below skips references present here.
							seen.add(ref);
							exist = true;
							count = 0;
							value = 0;
						}
						else{
							count++;
							// Column 1 of a value line is added to the running sum. A line with no
							// second field or a non-number throws, which ends the whole run in the
							// catch below.
							value = value+Double.parseDouble(elems[1]);
						}
						
					}
					
					reader.close();
					// The last reference of a file has no following name line, so it is closed
					// here, after the read loop.
					if(exist&&(!ref.equals("*"))&&(table.containsKey(ref))){//mark the end of current reference
						if(table_value.containsKey(ref)){						
							table_cov.put(ref, table_cov.get(ref)+value+";");
							table_length.put(ref, table_length.get(ref)+count+";");
							table_value.put(ref, table_value.get(ref)+(count > 0 ? value/count : 0)+";");
						}
						else{
							if(count > 0){
								table_cov.put(ref, value+";");
								table_length.put(ref, count+";");
								table_value.put(ref,value/count+";");
							}
							else{
								table_cov.put(ref, value+";");
								table_length.put(ref, count+";");
								table_value.put(ref,"0;");
							}
						}
					}
					// A kept reference that this file lacks gets 0, so entry k stays the k-th file's.
					for(String missing : table.keySet()){
						if(!seen.contains(missing)){
							table_cov.put(missing, table_cov.getOrDefault(missing, "")+"0;");
							table_length.put(missing, table_length.getOrDefault(missing, "")+"0;");
							table_value.put(missing, table_value.getOrDefault(missing, "")+"0;");
						}
					}
				}
			}
			
			Set keyset = table.keySet();
			ArrayList<String> key = new ArrayList<String>(keyset);
			Collections.sort(key);
			
			// Columns are sorted by reference name. Each header cell starts with a tab, so the
			// names line up over the value columns, after the row-label column.
			for(int index1 = 0;index1 < key.size();index1++){
				writer.write("\t"+key.get(index1));				
				writer_cov.write("\t"+key.get(index1));	
				writer_length.write("\t"+key.get(index1));	
			}
			writer.write("\n");
			writer_cov.write("\n");
			writer_length.write("\n");
			
			ArrayList<Double> table_value_ref = new ArrayList<Double>(key.size());
			double ref_value = 0;
			// entry k of each table belongs to the k-th file that was read
			int kept = -1;
			for(int index = 0;index < files.length;index++){
				if(files[index].contains(".")){
					// kept advances only for entries containing ".", matching the entry index used
					// when the maps were built.
					kept++;
					//median value over all references of this file
					ref_value = 0;
					table_value_ref = new ArrayList<Double>(key.size());
					for(int index1 = 0;index1 < key.size();index1++){
						if(table_value.containsKey(key.get(index1))){
							String[] values = table_value.get(key.get(index1)).split(";");
							if(values.length > kept){
								table_value_ref.add(index1, Double.parseDouble(values[kept]));
							}
							else{
								table_value_ref.add(index1, 0.0);
							}
						}
						else{
							table_value_ref.add(index1, 0.0);
						}
					}
					// The median is taken over this file's means for all kept references, with
					// missing entries counted as 0.0. Example: means 10, 20 and 30 give a median
					// of 20; means 10 and 20 give 15.
					Collections.sort(table_value_ref);
					
					int s = table_value_ref.size()/2;
					if(table_value_ref.size()%2 == 1){
						ref_value = table_value_ref.get(s);
					}
					else{
						ref_value = (table_value_ref.get(s-1)+table_value_ref.get(s))/2.0;
					}
					
					// The row label is the file name up to its first ".".
					elems = files[index].split("\\.");
					writer.write(elems[0]);
					writer_cov.write(elems[0]);
					writer_length.write(elems[0]);
					for(int index1 = 0;index1 < key.size();index1++){
						elems = table_value.get(key.get(index1)).split(";");
						if(kept < elems.length){
							// Each mean is divided by the median and doubled, so a reference at
							// the median prints 2.0. With means 10, 20 and 30 the row is 1.0, 2.0,
							// 3.0.
							writer.write("\t"+2*(Double.parseDouble(elems[kept])/ref_value));
						}
						else{
							writer.write("\t"+0);
						}
						
						elems = table_cov.get(key.get(index1)).split(";");
						if(kept < elems.length){
							writer_cov.write("\t"+elems[kept]);
						}
						else{
							writer_cov.write("\t"+0);
						}
						
						if(kept < elems.length){
							elems = table_length.get(key.get(index1)).split(";");
							writer_length.write("\t"+elems[kept]);
						}
						else{
							writer_length.write("\t"+0);
						}
					}
					writer.write("\n");
					writer_cov.write("\n");
					writer_length.write("\n");
				}
			}
					
			writer.flush();
			writer_cov.flush();
			writer_length.flush();
			writer.close();
			writer_cov.close();
			writer_length.close();
			
			
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
