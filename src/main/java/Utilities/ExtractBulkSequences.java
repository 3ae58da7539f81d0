/*
 * For each FASTA file, the file name up to its first dot serves both as the output name
 * "<base>.seq" and as the label that ExtractBases adds to its record headers. Every call reads the
 * same regions file.
 */
package Utilities;

import java.io.File;

/**
 * Runs ExtractBases on every file whose name ends in ".fa" or ".fasta", writing "<name>.seq" per FASTA file
 * with the same regions, flank and format.
 */
public class ExtractBulkSequences {
    
    static public void ExtractBulkSequences(String regionsFile, String sequenceDirectory, 
                                            String outputDirectory, int flank, int format)
    {
        try
        {
            File folder = new File(sequenceDirectory);
            File[] listOfFiles = folder.listFiles(); 
            String[] temp = null;
            String fname = "";
            String tt = "";
            for (int i = 0; i < listOfFiles.length; i++) 
            {
                // The suffix check is case-sensitive, so ".FA" or ".fa.gz" files are skipped.
                if (listOfFiles[i].toString().endsWith(".fa") || listOfFiles[i].toString().endsWith(".fasta"))
                {
                    tt = listOfFiles[i].toString();
                    
                    if (tt.contains("\\"))
                    tt = tt.replaceAll("\\\\", "/");
                    
                    temp = tt.split("/");
                    fname = temp[temp.length - 1];

                    // e.g. "chr1.v2.fa" gives base "chr1" and output "chr1.seq"; two FASTA files
                    // that share this prefix write to the same output path, and the later one
                    // wins.
                    temp = fname.split("\\.");
                    
                    ExtractSequences.ExtractBases(regionsFile, tt, outputDirectory + "/" + temp[0] + ".seq", flank, format, temp[0]);
                }                     
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }    
}
