/*
 * Keeps only listed SNP positions. It reads a tab-separated list (header skipped) whose first two
 * columns give chromosome and position. For every plain file in the SNP directory, it writes a
 * file of the same name to the output directory, containing the file's "#" lines plus the data
 * lines whose first two columns match a listed pair. It works one chromosome at a time, so that
 * only that chromosome's positions are held in the map. For each chromosome it rereads the list
 * and rescans every SNP file, appending matches, so output rows are grouped in the list's
 * chromosome order.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class FilterSNPsbasedonPOPSICLE {
    
    static public void FilterSNPsbasedonPOPSICLE(String popsicleFile, String directorySNPs, String outputDirectory)
    {
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(popsicleFile));
            BufferedWriter writer = null;
            
            // The first line is read and discarded as a header.
            String line = reader.readLine();
            
            String[] elems = null;
            
            HashMap<String,Integer> list = new HashMap<String, Integer>();
            
            ArrayList<String> chrs = new ArrayList<String>();
            
            // Chromosomes are collected in first-appearance order, without duplicates.
            while ((line = reader.readLine())!=null)
            {
                elems = line.split("\t");
                if (!chrs.contains(elems[0]))
                    chrs.add(elems[0]);
            }
            reader.close();
            
            File folder = new File(directorySNPs); 
            String[] files = folder.list(); 
            
            String currChr = "";
            int flg = 0;
            
            for (int kk = 0;kk < chrs.size(); kk++)
            {
                currChr = chrs.get(kk);
                
                list.clear();
                flg = 0;
        
                reader = new BufferedReader(new FileReader(popsicleFile));            
                while ((line = reader.readLine())!=null)
                {
                    elems = line.split("\t");
                    // Collection stops at the first row of another chromosome after a matching
                    // run, so a chromosome's positions are taken only from its first contiguous
                    // block in the list.
                    if (elems[0].equals(currChr))
                    {
                        // Keys have the form "chr;pos", matching how SNP lines are looked up
                        // below.
                        list.put(elems[0]+";"+elems[1],1);                    
                        flg = 1;
                    }
                    else if (flg == 1) break;
                }
                reader.close();

                // Each SNP file is reread once per chromosome, so the work grows with the number
                // of chromosomes times the total SNP file size.
                for (int ii = 0;ii < files.length;ii++)
                {            
                    File CheckFile = new File(directorySNPs + "/"+files[ii]);        
            
                    if (!CheckFile.isDirectory())
                    {           
                        reader = new BufferedReader(new FileReader(directorySNPs + "/"+files[ii]));
                        // The first chromosome truncates each output file and writes its "#"
                        // lines; later ones append only data lines.
                        if (kk == 0)
                            writer = new BufferedWriter(new FileWriter(outputDirectory + "/"+files[ii]));
                        else
                            writer = new BufferedWriter(new FileWriter(outputDirectory + "/"+files[ii],true));   

                        while((line = reader.readLine())!=null)
                        {
                            elems = line.split("\t");
                            // Any line containing "#" anywhere is treated as a header line; it is
                            // copied only on the first chromosome's pass and is never filtered.
                            if (line.contains("#"))
                            {
                                if (kk == 0)
                                    writer.write(line + "\n");
                            }
                            else if (elems.length > 1)
                            {
                                if (list.containsKey(elems[0]+";"+elems[1]))
                                {
                                    writer.write(line + "\n");
                                }
                            }
                        }
                        writer.flush();
                        writer.close();
                        reader.close();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    } 
}
