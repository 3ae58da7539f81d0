package Utilities;

import java.io.File;

/**
 * Runs FindCoverageDepth on every file whose name ends in ".bam" or ".sam", writing "<name>.depth"
 * with the name cut at the first dot.
 */
public class FindBulkCoverage {
	
	public static void FindBulkCoverage(String BAMFilesDirectory,String OutputCoverageFilesDirectory,int interval) {
		
		try{
			File[] files = new File(BAMFilesDirectory).listFiles();
			String[] temp = null;
			String filePath = "";
			for(int i=0;i<files.length;i++){
				if(files[i].toString().endsWith(".bam") || files[i].toString().endsWith(".sam")){
					filePath = files[i].toString();
					if(filePath.contains("\\")){
						filePath = filePath.replaceAll("\\\\","/");
					}
					temp = filePath.split("/");
					String fname = temp[temp.length-1];
					// Names holding several dots keep only their first part, so "a.b.bam" and
					// "a.c.bam" would write to the same file.
					temp = fname.split("\\.");					
					FindCoverageDepth.FindCoverageDepth(new File(filePath),new File(OutputCoverageFilesDirectory+"/"+temp[0]+".depth"),interval);
					}
			}
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
}
