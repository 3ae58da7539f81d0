/*
 * Splits a tab-separated file with one header line into one "<first column>.txt" file per
 * chromosome in the output directory, assuming all rows for a chromosome are contiguous. Each
 * output file starts with the header, followed by that chromosome's rows. For fileType
 * "AlleleFile", the columns at indexes 2 and 3 are dropped from both the header and the rows; any
 * other type copies lines unchanged. Only one writer is open at a time: it is closed when the
 * first column changes, and the last one is closed after the loop. A chromosome that reappears
 * later reopens its file without append, so the file is overwritten.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class DivideMergedFiles2ChrFiles {
    
    static public void DivideMergedFiles2ChrFiles(String mergedFile,String fileType, String outputDirectory)
    {
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(mergedFile));
            BufferedWriter writer = null;
            String line = "";
            
            // The header is read once and written again at the top of every output file; for
            // AlleleFile it is also split into elems1 so its columns can be filtered.
            String header = reader.readLine();
            
            String[] elems1 = header.split("\t");
            String[] elems = null;
            String prevChr = "";
            String currChr = "";
            // flg is 0 until the first data row has opened a writer, then stays 1, so the later
            // branches can assume writer is not null.
            int flg = 0;
            
            while((line = reader.readLine())!=null)
            {
                elems = line.split("\t");
                currChr = elems[0];
                if (flg == 0)
                {
                    // The first data row opens the first chromosome's file and is written right
                    // after the header.
                    writer = new BufferedWriter(new FileWriter(outputDirectory + "/" + elems[0] + ".txt"));
                    if (fileType.equals("AlleleFile"))
                    {
                        // Keeps columns 0 and 1 and then column 4 onward; e.g. header "chr pos ref
                        // alt s1 s2" becomes "chr pos s1 s2". Data rows are trimmed the same way,
                        // so columns stay aligned.
                        writer.write(elems1[0] + "\t" + elems1[1]);
                        for (int ii = 4;ii < elems1.length;ii++)
                        {
                            writer.write("\t" + elems1[ii]);
                        }
                        writer.write("\n");                        
                        writer.write(elems[0] + "\t" + elems[1]);
                        for (int ii = 4;ii < elems.length;ii++)
                        {
                            writer.write("\t" + elems[ii]);
                        }
                        writer.write("\n");
                    } 
                    else
                    {
                        writer.write(header + "\n");
                        writer.write(line + "\n");
                    }
                    prevChr = currChr;
                    
                    flg =1;
                    continue;
                }
                // A change of chromosome flushes and closes the current file before opening the
                // next one. The row that triggered the change is written right after the new
                // header, so it is not lost.
                if (!prevChr.equals(currChr))
                {
                    writer.flush();
                    writer.close();
                    
                    writer = new BufferedWriter(new FileWriter(outputDirectory + "/" + currChr + ".txt"));
                    if (fileType.equals("AlleleFile"))
                    {
                        writer.write(elems1[0] + "\t" + elems1[1]);
                        for (int ii = 4;ii < elems1.length;ii++)
                        {
                            writer.write("\t" + elems1[ii]);
                        }
                        writer.write("\n");                        
                        writer.write(elems[0] + "\t" + elems[1]);
                        for (int ii = 4;ii < elems.length;ii++)
                        {
                            writer.write("\t" + elems[ii]);
                        }
                        writer.write("\n");
                    } 
                    else
                    {
                        writer.write(header + "\n");
                        writer.write(line + "\n");
                    }
                    prevChr = currChr;
                    continue;
                }
                
                // A row on the same chromosome as the previous row is appended to the open file
                // without a header.
                if (fileType.equals("AlleleFile"))
                {
                    writer.write(elems[0] + "\t" + elems[1]);
                    for (int ii = 4;ii < elems.length;ii++)
                    {
                        writer.write("\t" + elems[ii]);
                    }
                    writer.write("\n");                    
                }
                else
                {
                    writer.write(line + "\n");
                }
            }
            // Closes the last chromosome's file, which the loop never closes itself.
            writer.flush();
            writer.close();
        }
        catch(Exception ex)
        {
            // Any I/O or parsing error is printed and the method returns normally, possibly
            // leaving partial output files.
            ex.printStackTrace();
        }
    }
    
}
