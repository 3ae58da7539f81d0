/*
 * Rebuilds per-position allele tables from a directory of haplotype files, numbering each file as
 * a chromosome by its place in the listing. Each file fills two maps, one per haplotype, from
 * position to a ";"-joined string of sample alleles. Those strings are then split back per sample
 * and written to five tables: each haplotype alone, both side by side, a 0/0.5/1 dosage, and
 * homozygous-only rows.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class ConvertPhase2MergedAlleleFormat {
	public static void ConvertPhase2MergedAlleleFormat(String phaseFileDirectory, String mergedAlleleFileDirectory) {

		try{
			File[] files=new File(phaseFileDirectory).listFiles();
			BufferedReader reader=null;
			String line="";
			String[] elems=null;
			String[] elems1=null;
			String[] elems2=null;
			HashMap<String,String> map1=new HashMap<String,String>(); //hap1
			HashMap<String,String> map2=new HashMap<String,String>(); //hap2
			int flg=0;
			double cnt=0;
			String tem="";
			
			// All five writers stay open across files, so every file's rows go into the same five
			// tables.
			BufferedWriter writer1=new BufferedWriter(new FileWriter(mergedAlleleFileDirectory+"/mergedAlleleFile1.txt")); //hap1
			BufferedWriter writer2=new BufferedWriter(new FileWriter(mergedAlleleFileDirectory+"/mergedAlleleFile2.txt")); //hap2
			BufferedWriter writer3=new BufferedWriter(new FileWriter(mergedAlleleFileDirectory+"/mergedAlleleFileComb.txt")); //hap1 and hap2
			BufferedWriter writer4=new BufferedWriter(new FileWriter(mergedAlleleFileDirectory+"/mergedAlleleFileHomHet.txt")); //homozygous/heterozygous
			BufferedWriter writer5=new BufferedWriter(new FileWriter(mergedAlleleFileDirectory+"/mergedAlleleFileHomOnly.txt")); //homozygous positions only
		
			for (int ii=0;ii<files.length;ii++){
				reader=new BufferedReader(new FileReader(files[ii]));
				// The first three lines are skipped. The fourth holds space-separated positions,
				// and its first token is skipped because jj starts at 1.
				line=reader.readLine();
				line=reader.readLine();
				line=reader.readLine();
				line=reader.readLine();
				elems1=line.split(" ");
				// Clearing per file stops a repeated position from collecting the previous file's
				// alleles.
				map1.clear();
				map2.clear();
				for (int jj=1;jj<elems1.length;jj++){
					map1.put(elems1[jj],"");
					map2.put(elems1[jj],"");
				}
								
				// One more line is skipped before the allele rows begin.
				line=reader.readLine();
				// Starting at 2 makes even counts hap1 rows and odd counts hap2 rows, so rows
				// alternate hap1 then hap2 for each sample. Counts 2 and 3 mark each map's first
				// row, which replaces the empty placeholder instead of appending to it.
				cnt=2;
				while ((line=reader.readLine())!=null){
					// Splitting on the empty string gives one character per position. For example,
					// row "010" with positions 100, 250, 300 maps 100 to 0, 250 to 1 and 300 to 0.
					elems=line.split("");
					// position elems1[jj] corresponds to allele elems[jj-1]
					if (cnt%2==0){
						// put this into the hap1 map
						if (cnt==2){ // do a simple put
							for (int jj=1;jj<elems1.length;jj++){
								map1.put(elems1[jj],elems[jj-1]);
							}
						}else{
							for (int jj=1;jj<elems1.length;jj++){
								map1.put(elems1[jj],map1.get(elems1[jj])+";"+elems[jj-1]);
							}
						}
					}else{
						// put into the hap2 map
						if (cnt==3){
							for (int jj=1;jj<elems1.length;jj++){
								map2.put(elems1[jj],elems[jj-1]);
							}
						}else{
							for (int jj=1;jj<elems1.length;jj++){
								map2.put(elems1[jj],map2.get(elems1[jj])+";"+elems[jj-1]);
							}
						}
					}
					cnt++;
				}
				reader.close();
				
				if (ii==0){
					writer1.write("chr\tpos\tRef\tAlt"); writer2.write("chr\tpos\tRef\tAlt");
					writer3.write("chr\tpos\tRef\tAlt"); writer4.write("chr\tpos\tRef\tAlt");
					writer5.write("chr\tpos\tRef\tAlt");
					// After reading, cnt-2 is the number of allele rows, so (cnt-2)/2 is the
					// sample count. For example, six rows leave cnt at 8 and give samples 1 to 3.
					// The header uses only the first file's count.
					for (int jj=0;jj<(cnt-2)/2;jj++){
						writer1.write("\tsample"+(jj+1)); writer2.write("\tsample"+(jj+1));
						writer4.write("\tsample"+(jj+1)); writer5.write("\tsample"+(jj+1));
						writer3.write("\tsample"+(jj+1)+"hap1\tsample"+(jj+1)+"hap2");
					}
					writer1.write("\n"); writer2.write("\n"); writer3.write("\n");
					writer4.write("\n"); writer5.write("\n");
				}
								
				// Print out all of the hap1 and hap2 sample columns
				for (int jj=1;jj<elems1.length;jj++){
					tem=map1.get(elems1[jj]);
					elems=tem.split(";");
					tem=map2.get(elems1[jj]);
					elems2=tem.split(";");
					// Ref and Alt are fixed at 0 and 1 on every row.
					writer1.write("chr"+(ii+1)+"\t"+elems1[jj]+"\t0\t1");
					writer2.write("chr"+(ii+1)+"\t"+elems1[jj]+"\t0\t1");
					writer4.write("chr"+(ii+1)+"\t"+elems1[jj]+"\t0\t1");
					writer3.write("chr"+(ii+1)+"\t"+elems1[jj]+"\t0\t1");
					// flg becomes 1 once any sample is heterozygous, which keeps the row out of
					// the homozygous-only table. tem builds that row with hap1 alleles.
					flg=0; //for writing hom only data
					tem="chr"+(ii+1)+"\t"+elems1[jj]+"\t0\t1";
					
					for (int kk=0;kk<elems.length;kk++){
						writer1.write("\t"+elems[kk]);
						writer2.write("\t"+elems2[kk]);
						tem=tem+"\t"+elems[kk];
						writer3.write("\t"+elems[kk]+"\t"+elems2[kk]);
						
						// Dosage is the mean of the two alleles: 0 and 0 give 0, a mix gives 0.5,
						// 1 and 1 give 1. Any other symbol writes "-".
						if (elems[kk].equals("0")&&elems2[kk].equals("0")){writer4.write("\t0");}
						else if (elems[kk].equals("0")&&elems2[kk].equals("1")){writer4.write("\t0.5");flg=1;}
						else if (elems[kk].equals("1")&&elems2[kk].equals("0")){writer4.write("\t0.5");flg=1;}
						else if (elems[kk].equals("1")&&elems2[kk].equals("1")){writer4.write("\t1");}
						else{writer4.write("\t-");}
					}
					// This row carries its own newline because writer5 is not among the shared
					// newline writes below.
					if (flg==0){writer5.write(tem+"\n");}
					writer1.write("\n"); writer2.write("\n"); writer3.write("\n"); writer4.write("\n");					
				}
			}
						
			writer1.flush(); writer2.flush(); writer3.flush(); writer4.flush(); writer5.flush();
			writer1.close(); writer2.close(); writer3.close(); writer4.close(); writer5.close();
			
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
}
