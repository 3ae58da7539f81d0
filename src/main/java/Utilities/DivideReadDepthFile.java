/*
 * Splits a depth file into one file per section. A line without a tab starts a section and names
 * its output file, and the tab-separated lines after it go into that file. The section lines
 * themselves are not written. A tab-free line containing "*" ends processing.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class DivideReadDepthFile {
    
    static public void DivideReadDepthFile(String inputFile, String outputDirectory)
    {
        try
        {
            String line = "";
            BufferedReader reader = new BufferedReader(new FileReader(inputFile));
            BufferedWriter writer = null;
            
            String[] elems = null;
            int flg = 0;
            
            // Creates the output directory and any missing parents before files are opened in it.
            new File(outputDirectory).mkdirs();
            
            while((line = reader.readLine())!=null)
            {
                elems = line.split("\t");
                // Data lines go to the current section's file, so the input must start with a
                // section line for writer to exist.
                if (elems.length != 1)
                {
                    writer.write(line + "\n");
                }        
                else
                {
                    if (line.contains("*"))
                    {
                        // A "*" line stops reading; the current section's file is still flushed
                        // and closed after the loop.
                        break;
                    }
                    else if (flg == 0)
                    {
                        writer = new BufferedWriter(new FileWriter(outputDirectory + "/" + elems[0]));
                        flg = 1;
                    }
                    else
                    {
                        // The previous section's file is closed before the next one is opened, so
                        // only one file is open at a time.
                        writer.flush();
                        writer.close();
                        writer = new BufferedWriter(new FileWriter(outputDirectory + "/" + elems[0]));
                    }
                }
            }
            writer.flush();
            writer.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }    
}
