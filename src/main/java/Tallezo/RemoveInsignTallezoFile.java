/*
 * Filters a tab-separated table whose first line is a header and whose first column holds
 * identifiers, in two stages. Rows are first filtered by their share of zero values into the
 * intermediate file outputFilteredFile + "byRowsonly.txt". That file is then read twice, once to
 * measure each column's share of zeros among the kept rows and once to write only the columns
 * under the threshold. The intermediate file stays on disk beside the output.
 */
package Tallezo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class RemoveInsignTallezoFile {

    public static void RemoveInsignTallezoFile(String tallezoFile, String outputFilteredFile, double percentMissing){
        try{
            // A threshold above 1 is read as a percentage, so 20 becomes 0.2. Exactly 1 stays 1,
            // which keeps every row that is not all zeros.
            if(percentMissing>1){
                percentMissing = percentMissing/100;
            }
            BufferedReader reader = new BufferedReader(new FileReader(tallezoFile));
            BufferedWriter writer = null;
            String line ="";
            double perc =0;
            String[] elems = null;
            if(tallezoFile.equals(outputFilteredFile)){
                System.out.print("Input and output files are the same. Please fix this");
            }
            else{
                //remove rows with many missing
                writer = new BufferedWriter(new FileWriter(outputFilteredFile + "byRowsonly.txt"));
                line = reader.readLine();
                writer.write(line);
                perc = 0;
                while((line = reader.readLine())!=null){
                    //keep only rows whose share of zeros is below percentMissing
                    elems = line.split("\t");
                    perc = 0;
                    for(int ii=1;ii<elems.length;ii++){
                        // Only the exact texts 0 and 0.0 count as zero here, so 0.00 or an empty
                        // field does not.
                        if((elems[ii].equals("0"))|| (elems[ii].equals("0.0"))){
                            perc++;
                        }
                    }
                    // With four samples and one zero the share is 0.25, which fails a threshold of
                    // 0.2. A row holding only an identifier divides 0 by 0, giving NaN, and since
                    // NaN < threshold is false that row is dropped.
                    perc/=(elems.length-1);
                    if(perc<percentMissing){
                        writer.write("\n"+line);
                    }
                }
                writer.flush();
                writer.close();
                //remove columns with many missing
                reader = new BufferedReader(new FileReader(outputFilteredFile+"byRowsonly.txt"));
                HashMap<String,Double> map = new HashMap<String,Double>();
                writer = new BufferedWriter(new FileWriter(outputFilteredFile));
                line = reader.readLine();
                String[] header = line.split("\t");
                for(int ii=1;ii<header.length;ii++){
                    map.put(header[ii], 0.0);
                }
                double leng = 0;
                while((line=reader.readLine())!=null){
                    elems = line.split("\t");
                    for(int ii=1;ii<elems.length;ii++){
                        // Zeros are found numerically in this pass, so 0.00 counts too. Any
                        // non-numeric cell throws, which ends the method in the catch with the
                        // output partly written.
                        if(Double.parseDouble(elems[ii])==0.0){
                            map.put(header[ii], map.get(header[ii])+1);
                        }
                    }
                    leng++;
                }
                reader.close();
                //turn zero counts per column into fractions
                for(int ii=1;ii<header.length;ii++){
                    // leng counts the kept data rows. If none were kept, 0/0 is NaN and every
                    // column is dropped in the write pass, leaving only the first column.
                    map.put(header[ii], map.get(header[ii])/leng);
                }
                reader = new BufferedReader(new FileReader(outputFilteredFile+"byRowsonly.txt"));
                // The header line goes through the same column test, so the kept column names stay
                // aligned with the kept values.
                while((line=reader.readLine())!=null){
                    elems = line.split("\t");
                    writer.write(elems[0]);
                    for(int ii=1;ii<elems.length;ii++){
                        if(map.get(header[ii])<percentMissing){
                            writer.write("\t"+elems[ii]);
                        }
                    }
                    writer.write("\n");
                }
                writer.flush();
                writer.close();
            }
        }catch(Exception Ex){
            Ex.printStackTrace();
        }
    }
}
