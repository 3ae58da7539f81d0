/*
 * Filters a depth file in two passes. In that file, a line without a tab names a section and the
 * lines below it carry a numeric value in their second column. The first pass stores each
 * section's mean value in a map keyed by the section line. The second pass copies every section
 * line and keeps only the rows whose value lies within [mean / factor, mean * factor] for their
 * section.
 */
package Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class FilterRegionsUsingCoverage {
    
    static public void FilterRegionsUsingCoverage(String inputFile, double factor, String outputFile)
    {
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(inputFile));
            BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));
            
            String line = "";
            String[] elems = null;
            String currChr = "";
            
            double summ = 0;
            double cnt = 0;
            
            int flg = 0;
            
            HashMap<String,Double> map = new HashMap<String,Double>(); 
            
            while((line = reader.readLine())!=null)
            {
                elems = line.split("\t");
                if (elems.length == 1)
                {
                    // The mean of a section is stored only when the next section starts; the last
                    // section's mean is stored after the loop. If a section name appears twice,
                    // the later mean replaces the earlier one.
                    if (flg == 1) 
                        map.put(currChr,summ/cnt);
                    else
                    flg =1;
                    
                    currChr = elems[0];
                    summ = 0;
                    cnt = 0;
                }
                else
                {
                    summ += Double.parseDouble(elems[1]);
                    // cnt counts rows, so a section with no rows gets 0/0, which is NaN and fails
                    // every later comparison.
                    cnt++;
                }                
            }
            map.put(currChr,summ/cnt);
            
            reader.close();
            reader.close();
            double low = 0;
            double high = 0;
            
            reader = new BufferedReader(new FileReader(inputFile));
            
            while((line = reader.readLine())!=null)
            {
                elems = line.split("\t");
                if (elems.length == 1)
                {
                    // The lookup uses the whole line, which equals the first-pass key because
                    // section lines have a single column.
                    summ = map.get(line);
                    
                    // e.g. mean 40 with factor 2 keeps values from 20 to 80 inclusive; a factor
                    // below 1 makes low exceed high, and then nothing is kept.
                    high = summ * factor;
                    low = summ / factor;
                    writer.write(line + "\n");
                }
                else
                {
                    cnt = Double.parseDouble(elems[1]);
                    // Rows are compared against the bounds of the most recent section line seen.
                    if (cnt <= high & cnt >=low)
                    {
                        writer.write(line + "\n");
                    }
                }
            }
            writer.flush();
            reader.close();
            writer.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
}
