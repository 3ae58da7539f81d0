package Utilities;

import java.io.File;

/**
 * Runs FindAlleles on every file whose name ends in ".bam" or ".sam", naming each output after
 * the text before the first dot in its file name.
 */
public class FindBulkAlleles {
public static void FindBulkAlleles(String BamFilesDirectory,int interval,String AlleleFilesDirectory) {
		
		try{
			File[] files = new File(BamFilesDirectory).listFiles();
			String[] temp = null;
			String filePath = "";
			String sampleName = "";
			for(int i=0;i<files.length;i++){
				if(files[i].toString().endsWith(".bam") || files[i].toString().endsWith(".sam")){
					filePath = files[i].toString();
					// Backslashes are turned into slashes so the file name can be split off on any
					// platform.
					if(filePath.contains("\\")){
						filePath = filePath.replaceAll("\\\\","/");
					}
					temp = filePath.split("/");
					String fname = temp[temp.length-1];
					temp = fname.split("\\.");
					sampleName = temp[0].replaceAll("\r", "").replaceAll("\n", "");
					// Step 1 writes every position, and the interval argument is not used.
					FindAlleles.FindAlleles_new(filePath, AlleleFilesDirectory+"/"+sampleName+".allele",1);
					}
			}
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
}
