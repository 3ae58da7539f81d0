/*
 * Runs DivideReadDepthFile on every entry in the directory whose path contains ".depth". Each
 * file's sections go into a subdirectory named after the file name up to its first dot.
 */
package Utilities;

import java.io.File;

public class DivideReadDepthBulk {
    
    static public void DivideReadDepthBulk(String ReadDepthFilesDirectory,String DivideReadDepthFileDirectory)
    {
        try
        {
            File folder = new File(ReadDepthFilesDirectory);
            File[] listOfFiles = folder.listFiles(); 
            String[] temp = null;
            String fname = "";
            String tt = "";
            for (int i = 0; i < listOfFiles.length; i++) 
            {
                if (listOfFiles[i].toString().contains(".depth"))
                {
                    tt = listOfFiles[i].toString();
                    
                    // Backslashes are turned into slashes so that splitting on "/" yields the bare
                    // file name on Windows paths as well.
                    if (tt.contains("\\"))
                    tt = tt.replaceAll("\\\\", "/");
                    
                    temp = tt.split("/");
                    fname = temp[temp.length - 1];
                    // The name is cut at its first dot; e.g. "sampleA.sorted.depth" gives the
                    // output folder "<dir>/sampleA".
                    temp = fname.split("\\.");
                    DivideReadDepthFile.DivideReadDepthFile(tt, DivideReadDepthFileDirectory + "/" + temp[0]);
                }                                                
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
}
