/*
 * Runs ListAlleles with the given frequency and interval on each file whose path contains
 * ".allele", writing "<name>.list" into the output directory, where name is the file name up to
 * its first dot; an exception reaching this loop stops the remaining files.
 */
package Utilities;

import java.io.File;

public class FindBulkList {

	public static void FindBulkList(String AlleleFilesDirectory,double frequency,int interval,String OutputListFilesDirectory) {
		
		try{
			File[] files = new File(AlleleFilesDirectory).listFiles();
			String[] temp = null;
			String filePath = "";
			for(int i=0;i<files.length;i++){
				if(files[i].toString().contains(".allele")){
					filePath = files[i].toString();
					if(filePath.contains("\\")){
						filePath = filePath.replaceAll("\\\\","/");
					}
					temp = filePath.split("/");
					String fname = temp[temp.length-1];
					temp = fname.split("\\.");
					ListAlleles.ListAlleles(filePath, frequency, interval, OutputListFilesDirectory+"/"+temp[0]+".list");
					}
			}
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
}
