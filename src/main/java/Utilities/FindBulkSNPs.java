/*
 * Runs FindSNPs on each file whose path contains ".list", writing "<name>.snp" to the SNP
 * directory, with name cut at the file name's first dot. Backslashes in the reference and list
 * paths become forward slashes, and an exception reaching this loop ends it.
 */
package Utilities;

import java.io.File;

public class FindBulkSNPs {

	public static void FindBulkSNPs(String listFilesDirectory,String referenceFile,double minimumReadsOneDirec,String snpFileDirectory,String format) {
		
		try{
			File[] files = new File(listFilesDirectory).listFiles();
			String[] temp = null;
			String filePath = "";
			referenceFile = referenceFile.replaceAll("\\\\", "/");
			for(int i=0;i<files.length;i++){
				if(files[i].toString().contains(".list")){
					filePath = files[i].toString();
					if(filePath.contains("\\")){
						filePath = filePath.replaceAll("\\\\","/");
					}
					temp = filePath.split("/");
					String fname = temp[temp.length-1];
					temp = fname.split("\\.");
					FindSNPs.FindSNPs(filePath, referenceFile, minimumReadsOneDirec, snpFileDirectory+"/"+temp[0]+".snp",format);
					}
			}
		}catch(Exception Ex){
			Ex.printStackTrace();
		}
	}
}
